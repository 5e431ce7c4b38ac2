// Stand-in for the media picker library's host interface (outside code, not served): the activity
// that shows the picker's fragments hands them its image loader.
package vn.soltarix.mediapicker.activities;

import vn.soltarix.mediapicker.imageloader.MediaImageLoader;

public interface FragmentHost {
    MediaImageLoader getImageLoader();
}
