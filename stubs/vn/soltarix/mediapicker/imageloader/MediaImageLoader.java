// Stand-in for the media picker library's image loader interface (outside code, not served).
package vn.soltarix.mediapicker.imageloader;

import android.net.Uri;
import android.widget.ImageView;

public interface MediaImageLoader {
    void displayImage(Uri uri, ImageView imageView);
}
