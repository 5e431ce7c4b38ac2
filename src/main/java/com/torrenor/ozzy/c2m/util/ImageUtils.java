/*
 * Builds Fresco image requests and drawee controllers and offers a few image helpers. The public
 * setImage and getImageRequest overloads only fill defaults and pass through to setImage and
 * buildRequest. String URLs are turned into a Uri by parseUri, and file paths are wrapped with
 * Uri.fromFile. setImage hands the view's current controller to the builder, so Fresco can reuse
 * it instead of starting over. The file also has preset resize sizes, cache eviction, a colour for
 * anonymous nicks and EXIF-based rotation of bitmaps.
 */
package com.torrenor.ozzy.c2m.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;

import java.io.File;
import java.io.IOException;

/**
 * Loads images into Fresco drawee views. A placeholder of 0 keeps the view's own placeholder,
 * and null resize options or postprocessor leave the image as decoded.
 */
public class ImageUtils {

    /**
     * Square edge in pixels for squareResizeOptions. The decoder scales the image down towards 480
     * by 480 instead of keeping it at full size.
     */
    private static final int SQUARE_SIZE = 480;
    private static final int MY_STORY_SIZE = 200;
    /**
     * Grey that getAnonColorCode returns whenever the nick cannot be read.
     */
    private static final String ANON_DEFAULT_COLOR = "#C5C5C5";

    public static ResizeOptions squareResizeOptions() {
        return ResizeOptions.forSquareSize(SQUARE_SIZE);
    }

    public static ResizeOptions fullScreenResizeOptions() {
        // The system resources give the full display size in pixels without needing a Context.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return ResizeOptions.forDimensions(metrics.widthPixels, metrics.heightPixels);
    }

    public static ResizeOptions myStoryResizeOptions() {
        return ResizeOptions.forSquareSize(MY_STORY_SIZE);
    }

    public static void setImageURL(DraweeView<GenericDraweeHierarchy> view, String url) {
        setImage(view, parseUri(url), null, 0, null);
    }

    public static void setImageURL(DraweeView<GenericDraweeHierarchy> view, String url, ResizeOptions resizeOptions) {
        setImage(view, parseUri(url), resizeOptions, 0, null);
    }

    public static void setImageURL(DraweeView<GenericDraweeHierarchy> view, String url, int placeholderResId) {
        setImage(view, parseUri(url), null, placeholderResId, null);
    }

    public static void setImageURL(DraweeView<GenericDraweeHierarchy> view, String url, ResizeOptions resizeOptions, int placeholderResId) {
        setImage(view, parseUri(url), resizeOptions, placeholderResId, null);
    }

    public static void setImageURL(DraweeView<GenericDraweeHierarchy> view, String url, ResizeOptions resizeOptions, Postprocessor postprocessor) {
        setImage(view, parseUri(url), resizeOptions, 0, postprocessor);
    }

    public static void setImageURI(DraweeView<GenericDraweeHierarchy> view, Uri uri, ResizeOptions resizeOptions, int placeholderResId) {
        setImage(view, uri, resizeOptions, placeholderResId, null);
    }

    /**
     * Same as the overload above. Only the order of the last two arguments differs.
     */
    public static void setImageURI(DraweeView<GenericDraweeHierarchy> view, Uri uri, int placeholderResId, ResizeOptions resizeOptions) {
        setImage(view, uri, resizeOptions, placeholderResId, null);
    }

    public static void setImageFile(DraweeView<GenericDraweeHierarchy> view, String filePath) {
        setImage(view, Uri.fromFile(new File(filePath)), null, 0, null);
    }

    public static void setImageFile(DraweeView<GenericDraweeHierarchy> view, String filePath, ResizeOptions resizeOptions) {
        setImage(view, Uri.fromFile(new File(filePath)), resizeOptions, 0, null);
    }

    private static void setImage(DraweeView<GenericDraweeHierarchy> view, Uri uri, ResizeOptions resizeOptions,
                                 int placeholderResId, Postprocessor postprocessor) {
        // A placeholder of 0 leaves the hierarchy alone. A non-zero placeholder stays set on the
        // hierarchy for later loads that pass 0.
        if (placeholderResId != 0 && view.hasHierarchy())
            view.getHierarchy().setPlaceholderImage(placeholderResId);
        // A null Uri builds a controller with no image request, so nothing is fetched.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(uri == null ? null : buildRequest(uri, resizeOptions, null, postprocessor))
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    public static ImageRequest getImageRequest(String url) {
        return buildRequest(parseUri(url), null, null, null);
    }

    public static ImageRequest getImageRequest(Uri uri) {
        return buildRequest(uri, null, null, null);
    }

    public static ImageRequest getImageRequest(String url, ResizeOptions resizeOptions) {
        return buildRequest(parseUri(url), resizeOptions, null, null);
    }

    public static ImageRequest getImageRequest(String url, RequestListener listener, ResizeOptions resizeOptions) {
        return buildRequest(parseUri(url), resizeOptions, listener, null);
    }

    public static ImageRequest getImageRequest(String url, ResizeOptions resizeOptions, Postprocessor postprocessor) {
        return buildRequest(parseUri(url), resizeOptions, null, postprocessor);
    }

    private static ImageRequest buildRequest(Uri uri, ResizeOptions resizeOptions, RequestListener listener,
                                             Postprocessor postprocessor) {
        // An empty or null URL gives no request. The String overloads of getImageRequest then
        // return null.
        if (uri == null)
            return null;
        // Null resize options, listener or postprocessor leave the builder's defaults in place.
        return ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .setRequestListener(listener)
                .setPostprocessor(postprocessor)
                .build();
    }

    /**
     * A path starting with "/" is a local file; null or an empty string gives null.
     */
    public static Uri parseUri(String url) {
        // Null or empty input has no source to load.
        if (url == null || url.isEmpty())
            return null;
        // For example, "/sdcard/a.jpg" becomes a file Uri. Anything else, such as a string with a
        // scheme, is parsed as it stands.
        if (url.startsWith("/"))
            return Uri.fromFile(new File(url));
        return Uri.parse(url);
    }

    /**
     * Drops the image from the memory and disk caches, so the next load fetches it again.
     */
    public static void removeFromCache(String url) {
        Uri uri = parseUri(url);
        // With no Uri there is nothing to evict, so the call is skipped.
        if (uri != null)
            Fresco.getImagePipeline().evictFromCache(uri);
    }

    public static Uri getRoundedAppIcon() {
        return UriUtil.getUriForResourceId(R.mipmap.app_launcher_round);
    }

    /**
     * The two characters after the first "-" of an anonymous nick, read as a hex number, pick a
     * colour of C2M.anonColors; any other nick gets grey.
     */
    public static int getAnonColorCode(String nick) {
        String colorHex = ANON_DEFAULT_COLOR;
        try {
            // For example, the nick "anon-3f9a" splits to "3f9a". Its first two characters give
            // "#3f", which decodes as hex to 63, and with n colours the index is 63 % n. A nick
            // with no "-" throws here, and so does one with fewer than two characters after it, a
            // null nick or non-hex characters. All of these are caught, so the grey default stays.
            int index = Integer.decode("#" + nick.split("-")[1].substring(0, 2)) % C2M.anonColors.length;
            colorHex = C2M.anonColors[index];
        } catch (Exception ignored) {
        }
        return Color.parseColor(colorHex);
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the image file it was decoded from.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String imagePath) {
        // A null bitmap or path comes back unchanged.
        if (bitmap == null || imagePath == null)
            return bitmap;
        int orientation;
        try {
            orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // If the EXIF data cannot be read, the bitmap is kept as decoded.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Rotations use postRotate. Mirrors use preScale with -1 on one axis.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            // Normal orientation, a missing tag and the combined flip-and-rotate values all return
            // the input bitmap itself.
            default:
                return bitmap;
        }
        // Filtering is on, so rotated pixels are smoothed. For 90 and 270 the result's width and
        // height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
