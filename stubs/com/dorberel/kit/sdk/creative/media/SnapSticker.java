package com.dorberel.kit.sdk.creative.media;

import java.io.File;

/**
 * Stand-in (stubs/) for the share kit's sticker laid over the photo: its image, size and place.
 */
public class SnapSticker {
    private final File file;
    private float width;
    private float height;
    private float posX;
    private float posY;

    SnapSticker(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }
}
