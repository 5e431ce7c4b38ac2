package app.di;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The disk cache story videos play through. SimpleCache allows one instance per folder, which
 * the component's singleton scope keeps.
 */
public final class MediaCacheProvider {

    private static final long MAX_CACHE_BYTES = 100L * 1024 * 1024;

    private MediaCacheProvider() {
    }

    public static SimpleCache provideMediaCache(Context context) {
        return new SimpleCache(new File(context.getCacheDir(), "media"),
                new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES), new ExoDatabaseProvider(context));
    }
}
