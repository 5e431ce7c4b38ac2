package com.dorberel.kit.sdk.creative.models;

import com.dorberel.kit.sdk.creative.media.SnapSticker;

import java.io.File;

/**
 * Stand-in (stubs/) for the share kit's content to send: a photo, a sticker and a link.
 */
public abstract class SnapContent {
    private SnapSticker snapSticker;
    private String attachmentUrl;

    public abstract File getPhotoFile();

    public void setSnapSticker(SnapSticker snapSticker) {
        this.snapSticker = snapSticker;
    }

    public SnapSticker getSnapSticker() {
        return snapSticker;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }
}
