// Stand-in for the media picker library's options (outside code, not served): which media may be
// picked, and whether and at what aspect the picked photo is cropped.
package vn.soltarix.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaOptions implements Parcelable {
    private final boolean canSelectPhoto;
    private final boolean canSelectVideo;
    private final boolean isCropped;
    private final boolean fixAspectRatio;
    private final int aspectX;
    private final int aspectY;
    private final String source;
    private final String contentHash;

    private MediaOptions(boolean canSelectPhoto, boolean canSelectVideo, boolean isCropped,
                         boolean fixAspectRatio, int aspectX, int aspectY, String source, String contentHash) {
        this.canSelectPhoto = canSelectPhoto;
        this.canSelectVideo = canSelectVideo;
        this.isCropped = isCropped;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.source = source;
        this.contentHash = contentHash;
    }

    public boolean canSelectPhoto() {
        return canSelectPhoto;
    }

    public boolean canSelectVideo() {
        return canSelectVideo;
    }

    public boolean isCropped() {
        return isCropped;
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    /** Where the photo comes from (e.g. "CHAT"), or null. */
    public String getSource() {
        return source;
    }

    /** The hash of the photo's content before cropping, or null when the caller keeps none. */
    public String getContentHash() {
        return contentHash;
    }

    public static class Builder {
        private boolean canSelectPhoto = true;
        private boolean canSelectVideo = false;
        private boolean isCropped;
        private boolean fixAspectRatio;
        private int aspectX = 1;
        private int aspectY = 1;
        private String source;
        private String contentHash;

        public Builder selectPhoto() {
            canSelectPhoto = true;
            canSelectVideo = false;
            return this;
        }

        // The picker opens on videos first; photos stay selectable when the options allow them.
        public Builder openWithVideo() {
            canSelectVideo = true;
            return this;
        }

        public Builder canSelectBothPhotoVideo() {
            canSelectPhoto = true;
            canSelectVideo = true;
            return this;
        }

        public Builder setIsCropped(boolean isCropped) {
            this.isCropped = isCropped;
            return this;
        }

        public Builder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public Builder setAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setContentHash(String contentHash) {
            this.contentHash = contentHash;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(canSelectPhoto, canSelectVideo, isCropped, fixAspectRatio, aspectX, aspectY, source, contentHash);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canSelectPhoto ? 1 : 0);
        dest.writeInt(canSelectVideo ? 1 : 0);
        dest.writeInt(isCropped ? 1 : 0);
        dest.writeInt(fixAspectRatio ? 1 : 0);
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeString(source);
        dest.writeString(contentHash);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            return new MediaOptions(in.readInt() == 1, in.readInt() == 1, in.readInt() == 1,
                    in.readInt() == 1, in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };
}
