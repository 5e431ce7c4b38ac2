/*
 * Turns each camera preview frame into a small mirrored Bitmap and passes it to a listener.
 * onPreviewFrame reads the preview size and decodes the YUV420SP bytes into ARGB ints. It copies
 * them into an RGB_565 bitmap, and rotateBitmap then shrinks, rotates and flips the result. A
 * frame that throws is logged and dropped, and the listener is not called for it.
 */
package com.torrenor.ozzy.c2m.screen.videocall;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import timber.log.Timber;

/**
 * PreviewCallback class that is used to generate Bitmap's from camera data.
 */
public class VideoCallPreviewCallback implements Camera.PreviewCallback {

  private final PreviewBitmapListener bitmapListener;

  public VideoCallPreviewCallback(PreviewBitmapListener bitmapListener) {
    this.bitmapListener = bitmapListener;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    try {
      Camera.Parameters parameters = camera.getParameters();

      int width = parameters.getPreviewSize().width;
      int height = parameters.getPreviewSize().height;

      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      int[] pResult = new int[width * height];

      // data must hold at least width*height*3/2 bytes. A shorter buffer throws an index
      // exception, which the catch below logs.
      decodeYUV420SP(pResult, data, width, height);

      bitmap.setPixels(pResult, 0, width, 0, 0, width, height);

      bitmapListener.onBitmapReceived(rotateBitmap(bitmap, -90));
    } catch (Exception e) {
      Timber.e(e.getMessage());
    }
  }

  /**
   * Resizes the bitmap to 48x64, then rotates and flips it horizontally.
   *
   * @param bitmap - bitmap object.
   * @param degree - amount of degrees to rotate.
   * @return Bitmap.
   */
  private Bitmap rotateBitmap(Bitmap bitmap, float degree) {
    Matrix matrix;

    bitmap = Bitmap.createScaledBitmap(bitmap, 48, 64, false);

    matrix = new Matrix();

    matrix.postRotate(degree);

    // After the -90 rotation the 48x64 bitmap comes out 64 wide and 48 tall, and this scale
    // mirrors it left to right.
    matrix.postScale(-1.0f, 1.0f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

    return Bitmap
        .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  private int[] decodeYUV420SP(int[] rgbBuf, byte[] yuv420sp, int width, int height) {
    final int frameSize = width * height;

    int r;
    int g;
    int b;
    int y1192;
    int uvp;
    int u;
    int v;
    int y;
    int yp = 0;
    for (int j = 0; j < height; j++) {
      // Chroma starts after the frameSize luma bytes, with one width-byte row of V,U pairs per two
      // image rows, so rows j and j+1 read the same row.
      uvp = frameSize + (j >> 1) * width;
      u = 0;
      v = 0;

      for (int i = 0; i < width; i++) {
        y = (0xff & (yuv420sp[yp])) - 16;
        if (y < 0) {
          y = 0;
        }
        if ((i & 1) == 0) {
          v = (0xff & yuv420sp[uvp++]) - 128;
          u = (0xff & yuv420sp[uvp++]) - 128;
        }

        y1192 = 1192 * y;
        r = (y1192 + 1634 * v);
        g = (y1192 - 833 * v - 400 * u);
        b = (y1192 + 2066 * u);

        // Channels are clamped to 18 bits, and the shifts keep the top 8. For example, luma byte
        // 235 with neutral chroma gives y=219 and 261048 per channel, which becomes 254 in red,
        // green and blue.
        r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
        g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
        b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

        rgbBuf[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
        yp++;
      }
    }

    return rgbBuf;
  }

  interface PreviewBitmapListener {
    void onBitmapReceived(Bitmap pBitmap);
  }
}
