// Stand-in for the media picker's application image loader (outside code, not served): shows the
// picked file in the view.
package imageloader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import vn.soltarix.mediapicker.imageloader.MediaImageLoader;

public class ApplicationMediaImageLoader implements MediaImageLoader {
    private final Context context;

    public ApplicationMediaImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void displayImage(Uri uri, ImageView imageView) {
        imageView.setImageURI(uri);
    }
}
