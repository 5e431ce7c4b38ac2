/*
 * Shows a local photo before it is sent, lets the user crop it, and returns the chosen file to the
 * hosting activity as its result. The path comes from the arguments on first creation and from
 * saved state afterwards, together with any cropped path, so a crop survives recreation. Crop
 * opens PhotoCropActivity on the original file and stores the path it returns. Send reports the
 * cropped path if one exists, otherwise the original, with an isCropped flag, and cancel reports
 * RESULT_CANCELED.
 */
package com.torrenor.ozzy.c2m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import vn.soltarix.mediapicker.activities.PhotoCropActivity;

public class GalleryPhotoPreviewFragment extends Fragment {

    public static final String EXTRA_FILE_PATH = "extra_file_path";
    public static final String INSTANCE_STATE_FILE_PATH = "instance_state_file_path";
    private static final String INSTANCE_STATE_CROPPED_FILE_PATH = "instance_state_cropped_file_path";

    /**
     * Request code matched in onActivityResult to recognise the crop result.
     */
    static final int PHOTO_CROP_REQUEST_CODE = 0;

    private String filePath;
    /**
     * Null until a crop succeeds; once set, it is used instead of filePath for display and for the
     * send result.
     */
    private String croppedFilePath;
    ImageView imageView;
    Context mApplicationContext;

    public static GalleryPhotoPreviewFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FILE_PATH, filePath);
        GalleryPhotoPreviewFragment f = new GalleryPhotoPreviewFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for building the crop intent inside click handlers.
        mApplicationContext = getActivity().getApplicationContext();
        // Saved state takes precedence over the arguments so a restored fragment keeps the cropped
        // path, which the arguments never hold.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(INSTANCE_STATE_FILE_PATH);
            croppedFilePath = savedInstanceState.getString(INSTANCE_STATE_CROPPED_FILE_PATH);
        } else {
            filePath = getArguments().getString(EXTRA_FILE_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(INSTANCE_STATE_FILE_PATH, filePath);
        outState.putString(INSTANCE_STATE_CROPPED_FILE_PATH, croppedFilePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_photo_preview, container, false);

        imageView = (ImageView) view.findViewById(R.id.gallery_photo_preview_photo);
        // Local paths get a file scheme for the image loader. EXIF data is considered so the
        // stored orientation is applied when decoding.
        ImageLoader.getInstance().displayImage("file://" + (croppedFilePath != null ? croppedFilePath : filePath), imageView,
                new DisplayImageOptions.Builder().considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build());

        LinearLayout cancelButton = (LinearLayout) view.findViewById(R.id.gallery_photo_preview_cancel);
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                }
        );
        LinearLayout cropButton = (LinearLayout) view.findViewById(R.id.gallery_photo_preview_crop);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoCropIntent = new Intent(mApplicationContext,
                        PhotoCropActivity.class);
                // Cropping always starts from the original file, not from an earlier crop, so each
                // new crop replaces croppedFilePath.
                photoCropIntent.putExtra("extra_media_uri", filePath);
                startActivityForResult(photoCropIntent, PHOTO_CROP_REQUEST_CODE);
            }
        });
        LinearLayout sendButton = (LinearLayout) view.findViewById(R.id.gallery_photo_preview_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // The result carries one path plus a flag telling whether it is the cropped or the
                // original file.
                boolean isCropped = croppedFilePath != null;
                data.putExtra("filePath", isCropped ? croppedFilePath : filePath);
                data.putExtra("isCropped", isCropped);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CROP_REQUEST_CODE:
                // Any result other than RESULT_OK keeps the earlier crop, if there was one. The
                // cropped path is read from the "filePath" extra and shown at once with the same
                // options as onCreateView.
                if (resultCode == Activity.RESULT_OK) {
                    // Photo has been cropped
                    Bundle extras = data.getExtras();
                    croppedFilePath = extras.getString("filePath");
                    ImageLoader.getInstance().displayImage("file://" + croppedFilePath, imageView,
                            new DisplayImageOptions.Builder().considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build());
                }
                break;
        }
    }

}
