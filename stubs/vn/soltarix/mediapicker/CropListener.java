// Stand-in for the media picker library's crop callback (outside code, not served).
package vn.soltarix.mediapicker;

public interface CropListener {
    void onSuccess(MediaItem item);

    /** isNewFile: the crop wrote a new file (the original is left as it was). */
    void onSuccess(MediaItem item, boolean isNewFile);

    void onCancel(MediaItem item);
}
