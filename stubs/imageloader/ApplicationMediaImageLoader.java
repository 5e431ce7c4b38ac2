// Stand-in for the media picker's application image loader (outside code, not served): shows the
// picked file (decoded from its path) in the view.
package imageloader;

import android.content.Context;
import android.graphics.BitmapFactory;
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
        imageView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }
}
