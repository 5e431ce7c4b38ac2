/*
 * Measures the time from a controller's submit to its final image and reports the difference in
 * milliseconds to an optional listener. onSubmit records the start and onFinalImageSet records the
 * end, so submit must come first for the reported value to span one load.
 */
package image.loading;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.debug.listener.ImageLoadingTimeListener;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/** A class that records timing information regarding display of the last image. */
@Nullsafe(Nullsafe.Mode.STRICT)
public class ImageLoadTimer extends BaseControllerListener {

  /**
   * Both timestamps hold -1 until their callback first runs, and each later call overwrites them,
   * so only the latest image is timed.
   */
  private long startTimeMillis = -1;
  private long finalImageTimeMillis = -1;
  @Nullable private ImageLoadingTimeListener listener;

  public ImageLoadTimer(@Nullable ImageLoadingTimeListener listener) {
    this.listener = listener;
  }

  @Override
  public void onFinalImageSet(
      String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
    finalImageTimeMillis = System.currentTimeMillis();
    // Reading the field once makes the null check and the call use the same reference.
    ImageLoadingTimeListener listener = this.listener;
    if (listener != null) {
      // Example: submit at 1000 and final image at 1250 report 250.
      listener.onFinalImageSet(finalImageTimeMillis - startTimeMillis);
    }
  }

  @Override
  public void onSubmit(String id, Object callerContext) {
    startTimeMillis = System.currentTimeMillis();
  }
}
