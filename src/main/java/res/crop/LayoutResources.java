/*
 * Holds a single integer layout resource ID constant; not instantiable.
 */
package res.crop;

public final class LayoutResources {
    private LayoutResources() {
    }

    public static final int crop_image_view = 2131558454;
}
