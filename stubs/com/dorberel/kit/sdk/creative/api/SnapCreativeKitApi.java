package com.dorberel.kit.sdk.creative.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorberel.kit.sdk.creative.models.SnapContent;

import java.util.ArrayList;

/**
 * Stand-in (stubs/) for the share kit's sending API: hands the photo, the sticker laid over it (if
 * any) and the link to attach to the camera-messaging app by an ordinary share intent, and reports
 * a failure when that app is not installed.
 */
public class SnapCreativeKitApi {
    static final String CAMERA_APP_PACKAGE = "com.dorberel.android";

    private final Context context;

    public SnapCreativeKitApi(Context context) {
        this.context = context;
    }

    public void sendWithCompletionHandler(SnapContent content, SnapCreativeKitCompletionCallback callback) {
        ArrayList<Uri> images = new ArrayList<>();
        images.add(Uri.fromFile(content.getPhotoFile()));
        if (content.getSnapSticker() != null) images.add(Uri.fromFile(content.getSnapSticker().getFile()));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setPackage(CAMERA_APP_PACKAGE)
                .setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images)
                .putExtra(Intent.EXTRA_TEXT, content.getAttachmentUrl())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onSendFailed(SnapCreativeKitSendError.SNAPCHAT_NOT_INSTALLED);
            return;
        }
        callback.onSendSuccess();
    }
}
