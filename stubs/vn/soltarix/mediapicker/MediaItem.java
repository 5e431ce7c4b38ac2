// Stand-in for the media picker library's picked item (outside code, not served): a photo or video
// file, and the file a crop wrote, if any.
package vn.soltarix.mediapicker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    private final int type;
    private final String pathOrigin;
    private String pathCropped;

    public MediaItem(int type, String pathOrigin) {
        this.type = type;
        this.pathOrigin = pathOrigin;
    }

    public int getType() {
        return type;
    }

    public String getPathOrigin(Context context) {
        return pathOrigin;
    }

    /** The cropped file's path, or the original's when nothing was cropped. */
    public String getPathCropped(Context context) {
        return pathCropped != null ? pathCropped : pathOrigin;
    }

    public void setPathCropped(String pathCropped) {
        this.pathCropped = pathCropped;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(pathOrigin);
        dest.writeString(pathCropped);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            MediaItem item = new MediaItem(in.readInt(), in.readString());
            item.pathCropped = in.readString();
            return item;
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
