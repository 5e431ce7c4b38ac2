package com.dorberel.kit.sdk;

import android.content.Context;

import com.dorberel.kit.sdk.creative.api.SnapCreativeKitApi;
import com.dorberel.kit.sdk.creative.media.SnapMediaFactory;

/**
 * Stand-in (stubs/) for the share kit's entry point, outside code that is not served. It hands
 * out the sending API and the media factory the share screens use.
 */
public final class SnapCreative {
    private SnapCreative() {
    }

    public static SnapCreativeKitApi getApi(Context context) {
        return new SnapCreativeKitApi(context);
    }

    public static SnapMediaFactory getMediaFactory(Context context) {
        return new SnapMediaFactory();
    }
}
