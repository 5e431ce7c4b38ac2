package app.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;

/**
 * DisplayUtils
 *
 * @package app.camera
 */
public class DisplayUtils {

    /** Convert dp value to pixel */
    public static int dpToPx(Context context, int dp)
    {
        // The cast truncates toward zero. For example, 3 dp at density 1.5 gives 4.5, which
        // becomes 4 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the display's natural orientation as a Configuration orientation constant.
     * @param context context used to reach the window manager and configuration
     * @return Configuration.ORIENTATION_LANDSCAPE or Configuration.ORIENTATION_PORTRAIT
     */
    public static int getDisplayOrientation(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration conf = context.getResources().getConfiguration();

        // Determine display's natural orientation
        int rotation = wm.getDefaultDisplay().getRotation();

        // If the config reports landscape at 0°/180°, or portrait at 90°/270°, the unrotated
        // display must be landscape.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                conf.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                conf.orientation == Configuration.ORIENTATION_PORTRAIT))
        {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        else
        {
            // Any other combination, including undefined orientations, is treated as portrait.
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }
}
