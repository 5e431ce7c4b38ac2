/*
 * Integer resource ID constants grouped as static fields; the private constructor keeps the class
 * from being instantiated.
 */
package res.crop;

public final class IdResources {
    private IdResources() {
    }

    public static final int CropOverlayView = 2131361796;
    public static final int ImageView_image = 2131361798;
    public static final int centerInside = 2131361994;
    public static final int fitCenter = 2131362411;
    public static final int off = 2131362843;
    public static final int on = 2131362845;
    public static final int onTouch = 2131362846;
}
