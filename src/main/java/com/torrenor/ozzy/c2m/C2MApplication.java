package com.torrenor.ozzy.c2m;

import android.content.Context;

import app.api.ApiRequests;
import app.di.ApiServiceProvider;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.liulishuo.filedownloader.FileDownloader;
import com.torrenor.ozzy.c2m.billing.BillingDataSource;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.service.api.APIService;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.hilt.android.HiltAndroidApp;

/**
 * The application. BaseApplication builds the Hilt component and fills the three injected fields
 * before super.onCreate, so they are set by the time any activity starts.
 */
@HiltAndroidApp
public class C2MApplication extends BaseApplication {

    private static C2MApplication instance;

    // Written by C2MApplicationMembersInjector, so none of these may be private.
    @Inject
    AppUser activeUser;

    @Inject
    ApiRequests apiService;

    @Inject
    BillingDataSource billingDataSource;

    private HttpProxyCacheServer proxy;

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    public enum TrackerName {
        GLOBAL_TRACKER
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // Fresco on the JVM's own code: system library loading, buffer memory, the Java transcoder.
        NativeLoader.initIfUninitialized(new SystemDelegate());
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build());
        // Messaging and the splash's token request need the default FirebaseApp (the app id in strings_firebase.xml).
        FirebaseApp.initializeApp(this);
        // Chat media and share images download through FileDownloader; notifications need their channels.
        FileDownloader.setup(this);
        C2MHelper.createNotificationChannels();
        // The flags saved at the last run (or overridden) apply before anything connects.
        FeatureFlagUtils.handleSavedFeatures();
    }

    public static C2MApplication getInstance() {
        return instance;
    }

    // The same instance under the name some callers use.
    public static C2MApplication k() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * One proxy per process, made on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        C2MApplication app = (C2MApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    // Videos go through the same proxy as songs.
    public static HttpProxyCacheServer getVideoProxy(Context context) {
        return getProxy(context);
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            trackers.put(trackerId, new Tracker(trackerId.name()));
        }
        return trackers.get(trackerId);
    }

    /**
     * The REST interface itself; getApiRequests wraps the same one.
     */
    public APIService getApiService() {
        return ApiServiceProvider.provideRetrofitService();
    }

    public ApiRequests getApiRequests() {
        return apiService;
    }

    public ApiRequests getApiInterface() {
        return apiService;
    }

    public ApiRequests getApi() {
        return apiService;
    }

    /**
     * The server reports no plus account: the plus-only filters are dropped, and purchases the
     * store still holds are offered again, so a subscription the server has not seen can be sent.
     */
    public void handleNonPlusAccount() {
        SharedPrefUtils.removeFilter();
        SharedPrefUtils.removeStoryFilter();
        billingDataSource.restorePurchases();
    }
}
