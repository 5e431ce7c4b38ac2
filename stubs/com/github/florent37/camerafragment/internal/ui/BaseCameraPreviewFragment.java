// Stand-in for CameraFragment's camera screen (outside code, not served). The camera is a device
// that is not here: the preview is a black view; the switches only move the state (front/back,
// flash off/on/auto, photo/video) and report it to the state listener. A capture writes what the
// device would, to the file the code names: in photo mode a plain frame (<directory>/<name>.jpg),
// in video mode the first call starts recording and the second writes a clip of that length (on
// Android's clock, at least a second, made by Debian's ffmpeg) to <directory>/<name>.mp4; both result listeners hear it.
// While a recording runs, the text listener is shown its duration ("mm:ss", each second on Android's clock), hidden when it stops.
package com.github.florent37.camerafragment.internal.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.florent37.camerafragment.CameraFragmentApi;
import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentControlsAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextAdapter;

public class BaseCameraPreviewFragment extends Fragment implements CameraFragmentApi {

    private static final String ARG_CONFIGURATION = "camera_fragment_configuration";

    private CameraFragmentStateAdapter stateListener = new CameraFragmentStateAdapter();
    private boolean front;
    private int flashMode;
    private boolean video;
    private CameraFragmentResultListener resultListener;
    /** When the recording started (SystemClock.elapsedRealtime), 0 while none runs. */
    private long recordingSince;
    private CameraFragmentVideoRecordTextAdapter textListener = new CameraFragmentVideoRecordTextAdapter();
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable recordTime = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - recordingSince;
            long seconds = elapsed / 1000;
            textListener.setRecordDurationText(String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            // The next tick is due at the recording's next whole second, so a late tick does not delay the rest.
            clock.postDelayed(this, 1000 - elapsed % 1000);
        }
    };

    public static class Companion {
        public static Fragment newInstance(Fragment fragment, Configuration configuration) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_CONFIGURATION, configuration);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preview = new View(inflater.getContext());
        preview.setBackgroundColor(0xFF000000);
        return preview;
    }

    @Override
    public void onDestroy() {
        clock.removeCallbacks(recordTime);
        super.onDestroy();
    }

    @Override
    public void takePhotoOrCaptureVideo(CameraFragmentResultListener captureListener, String directoryPath, String fileName) {
        if (video && recordingSince == 0) {
            recordingSince = SystemClock.elapsedRealtime();
            textListener.setRecordDurationTextVisible(true);
            recordTime.run();
            return;
        }
        new java.io.File(directoryPath).mkdirs();
        try {
            if (video) {
                long seconds = Math.max(1, (SystemClock.elapsedRealtime() - recordingSince) / 1000);
                recordingSince = 0;
                clock.removeCallbacks(recordTime);
                textListener.setRecordDurationTextVisible(false);
                String path = directoryPath + "/" + fileName + ".mp4";
                String duration = "duration=" + seconds;
                Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:" + duration,
                        "-f", "lavfi", "-i", "sine=frequency=440:" + duration, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                        "-shortest", "-y", path).redirectErrorStream(true).start();
                ffmpeg.getInputStream().readAllBytes();
                if (ffmpeg.waitFor() != 0) return;
                captureListener.onVideoRecorded(path);
                if (resultListener != null) resultListener.onVideoRecorded(path);
            } else {
                String path = directoryPath + "/" + fileName + ".jpg";
                Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
                frame.eraseColor(front ? Color.rgb(40, 120, 200) : Color.rgb(200, 120, 40));
                java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                byte[] bytes = jpeg.toByteArray();
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
                    out.write(bytes);
                }
                captureListener.onPhotoTaken(bytes, path);
                if (resultListener != null) resultListener.onPhotoTaken(bytes, path);
            }
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void switchCameraTypeFrontBack() {
        front = !front;
        if (front) stateListener.onCurrentCameraFront();
        else stateListener.onCurrentCameraBack();
    }

    @Override
    public void switchActionPhotoVideo() {
        video = !video;
        if (video) stateListener.onCameraSetupForVideo();
        else stateListener.onCameraSetupForPhoto();
    }

    @Override
    public void toggleFlashMode() {
        flashMode = (flashMode + 1) % 3;
        if (flashMode == 0) stateListener.onFlashOff();
        else if (flashMode == 1) stateListener.onFlashOn();
        else stateListener.onFlashAuto();
    }

    // Stops the camera preview (the screen keeps the fragment). No camera here, so nothing to stop.
    public void stopPreview() {
    }

    @Override
    public void setStateListener(CameraFragmentStateAdapter stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setControlsListener(CameraFragmentControlsAdapter controlsListener) {
    }

    @Override
    public void setTextListener(CameraFragmentVideoRecordTextAdapter textListener) {
        this.textListener = textListener;
    }

    @Override
    public void setResultListener(CameraFragmentResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
