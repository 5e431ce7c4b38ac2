package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import java.io.File;

/**
 * What the device's camera hands a CameraView after a capture, through the view's own engine
 * callbacks (the host has no camera).
 */
public final class CameraFrames {

    private CameraFrames() {
    }

    public static void picture(CameraView view, byte[] jpeg, int width, int height) {
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.isSnapshot = true;
        stub.data = jpeg;
        stub.format = PictureFormat.JPEG;
        stub.size = new Size(width, height);
        stub.facing = Facing.BACK;
        view.mCameraCallbacks.dispatchOnPictureTaken(stub);
    }

    public static void video(CameraView view, File clip) {
        VideoResult.Stub stub = new VideoResult.Stub();
        stub.isSnapshot = true;
        stub.file = clip;
        stub.facing = Facing.BACK;
        view.mCameraCallbacks.dispatchOnVideoTaken(stub);
    }
}
