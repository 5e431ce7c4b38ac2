/*
 * Styleable resource data: an array of attribute IDs plus index constants into it. Each index
 * names one position, e.g. CropImageView_scaleType is 5, the sixth entry.
 */
package res.crop;

public final class StyleableResources {
    private StyleableResources() {
    }

    public static final int[] CropImageView = { 2130968643, 2130968644, 2130969046, 2130969087, 2130969125, 2130969511 };
    public static final int CropImageView_aspectRatioX = 0;
    public static final int CropImageView_aspectRatioY = 1;
    public static final int CropImageView_fixAspectRatio = 2;
    public static final int CropImageView_guidelines = 3;
    public static final int CropImageView_imageResource = 4;
    public static final int CropImageView_scaleType = 5;
}
