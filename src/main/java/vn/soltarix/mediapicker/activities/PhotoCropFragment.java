package vn.soltarix.mediapicker.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;
import java.io.FileOutputStream;

import timber.log.Timber;
import vn.soltarix.mediapicker.CropListener;
import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.imageloader.MediaImageLoader;

/**
 * Shows the photo and, on done, writes its centre cropped to the options' aspect ratio (the whole
 * photo when the ratio is not fixed) to a new file. The crop goes to the CropListener that hosts
 * this fragment (the parent fragment's activity or the activity): onSuccess(item, isNewFile) when
 * the caller keeps a content hash, else onSuccess(item).
 */
@AndroidEntryPoint
public class PhotoCropFragment extends Hilt_PhotoCropFragment {

    static final String EXTRA_MEDIA_ITEM = "extra_media_item";

    private MediaItem mediaItem;
    private MediaOptions options;

    public static PhotoCropFragment newInstance(MediaItem item, MediaOptions options) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_MEDIA_ITEM, item);
        args.putParcelable(MediaPickerActivity.EXTRA_MEDIA_OPTIONS, options);
        PhotoCropFragment fragment = new PhotoCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mediaItem = getArguments().getParcelable(EXTRA_MEDIA_ITEM);
        options = getArguments().getParcelable(MediaPickerActivity.EXTRA_MEDIA_OPTIONS);
        View view = inflater.inflate(R.layout.fragment_photo_crop, container, false);
        ImageView photo = view.findViewById(R.id.photo_crop_image);
        Uri uri = Uri.fromFile(new File(mediaItem.getPathOrigin(getContext())));
        // A host may have no loader (the image editor returns none); the view then reads the file.
        MediaImageLoader imageLoader = ((FragmentHost) requireActivity()).getImageLoader();
        if (imageLoader != null) {
            imageLoader.displayImage(uri, photo);
        } else {
            photo.setImageURI(uri);
        }
        view.findViewById(R.id.photo_crop_cancel).setOnClickListener(v -> cropListener().onCancel(mediaItem));
        view.findViewById(R.id.photo_crop_done).setOnClickListener(v -> crop());
        return view;
    }

    private CropListener cropListener() {
        return (CropListener) requireActivity();
    }

    private void crop() {
        Bitmap source = BitmapFactory.decodeFile(mediaItem.getPathOrigin(getContext()));
        if (source == null) {
            cropListener().onCancel(mediaItem);
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (options.isFixAspectRatio() && options.getAspectX() > 0 && options.getAspectY() > 0) {
            // Widest centred rectangle of aspectX:aspectY that fits the photo.
            if ((long) width * options.getAspectY() > (long) height * options.getAspectX()) {
                width = (int) ((long) height * options.getAspectX() / options.getAspectY());
            } else {
                height = (int) ((long) width * options.getAspectY() / options.getAspectX());
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        File file = new File(requireContext().getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Timber.d(e);
            cropListener().onCancel(mediaItem);
            return;
        }
        mediaItem.setPathCropped(file.getPath());
        if (options.getContentHash() != null) {
            cropListener().onSuccess(mediaItem, true);
        } else {
            cropListener().onSuccess(mediaItem);
        }
    }
}
