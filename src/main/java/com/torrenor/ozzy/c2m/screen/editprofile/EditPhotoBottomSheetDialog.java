package com.torrenor.ozzy.c2m.screen.editprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.gallery.MediaGalleryActivity;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Bottom sheet with view, profile-picture and delete actions for one photo in a list. Every action
 * except cancel reports photoPosition to an optional listener and then calls dismiss().
 */
public class EditPhotoBottomSheetDialog extends BottomSheetDialogFragment {

    private int photoPosition;
    private ArrayList<String> photos;

    private OnChangeProfilePicOptionSelectedListener changeProfilePicListener;
    private OnMakeProfilePicOptionSelectedListener makeProfilePicListener;
    private OnDeleteOptionSelectedListener deleteListener;


    /**
     * The keys "position" and "photos" must match the ones read back in onCreate. The position is not
     * checked against the list's size.
     */
    public static EditPhotoBottomSheetDialog newInstance(int position, ArrayList<String> photos){
        EditPhotoBottomSheetDialog dialog = new EditPhotoBottomSheetDialog();
        Bundle args = new Bundle();

        args.putInt("position", position);
        args.putStringArrayList("photos", photos);
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            Bundle args = getArguments();
            // A missing "position" key reads as 0, and the buttons treat that as the first photo.
            photoPosition = args.getInt("position");
            photos = args.getStringArrayList("photos");
        }catch (Exception e){
            // To cancel the dialog if there is an issue with the args provided
            dismiss();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.photo_edit_dialog_layout, container, false);

        Button displayBtn = view.findViewById(R.id.photo_edit_display_button);
        displayBtn.setOnClickListener(this::openMediaGallery);

        Button profilePicBtn = view.findViewById(R.id.photo_edit_make_pp_button);
        profilePicBtn.setOnClickListener(this::onProfilePicButtonClicked);

        // Example: one photo at position 0 relabels this button, and three photos at position 0
        // disable it. Any other position leaves it enabled.
        if(isSingleProfilePhoto()){
            profilePicBtn.setText(R.string.change_profile_photo);
        }
        else if(!isNotFirstPhoto()){
            profilePicBtn.setEnabled(false);
        }

        Button deleteBtn = view.findViewById(R.id.photo_edit_delete_button);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are optional. With none set, the click still ends in dismiss().
                if(deleteListener != null){
                    deleteListener.onDeleteOptionSelected(photoPosition);
                }
                dismiss();
            }
        });
        // Delete is disabled only when the list holds exactly one entry. An empty list still
        // enables it.
        if(!hasMultiplePhotos()){
            deleteBtn.setEnabled(false);
        }

        Button cancelBtn = view.findViewById(R.id.photo_edit_cancel_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }


    private void openMediaGallery(View v){
        try{
            // getContext() may return null. In that case no activity starts, but dismiss() below still runs.
            Context context = getContext();
            if(context != null){
                Intent intent = new Intent(context, MediaGalleryActivity.class);

                // Open the gallery at the selected position
                intent.putExtra("media_gallery_list_extra", photos.toString());
                intent.putExtra("media_gallery_list_source_extra", MediaGalleryActivity.MediaSource.PROFILE);
                intent.putExtra("media_gallery_nick_extra", SharedPrefUtils.getUserName());
                intent.putExtra("media_gallery_start_index_extra", photoPosition);

                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                context.startActivity(intent);
            }
        }catch (Exception e){

        }

        // Close the dialog even if we've failed to go to the next activity
        dismiss();
    }


    private void onProfilePicButtonClicked(View v){
        // This uses the same test that set the label in onCreateView. A button labelled for changing reports
        // to the change listener, and any other to the make listener.
        if(isSingleProfilePhoto()){
            if(changeProfilePicListener != null){
                changeProfilePicListener.onChangeProfilePicOptionSelected(photoPosition);
            }
        }
        else{
            if(makeProfilePicListener != null){
                makeProfilePicListener.onMakeProfilePicOptionSelected(photoPosition);
            }
        }
        dismiss();
    }


    private boolean isNotFirstPhoto(){
        // Position 0 is the only one treated as first. The list size is not consulted.
        return photoPosition != 0;
    }


    private boolean isSingleProfilePhoto(){
        return photoPosition == 0 && photos.size() == 1;
    }


    private boolean hasMultiplePhotos(){
        // This is true for any size other than one, including zero.
        return photos.size() != 1;
    }


    public void setChangeProfilePicListener(OnChangeProfilePicOptionSelectedListener listener) {
        this.changeProfilePicListener = listener;
    }

    public void setDeleteListener(OnDeleteOptionSelectedListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setMakeProfilePicListener(OnMakeProfilePicOptionSelectedListener listener) {
        this.makeProfilePicListener = listener;
    }

    public interface OnChangeProfilePicOptionSelectedListener {
        void onChangeProfilePicOptionSelected(int position);
    }

    public interface OnDeleteOptionSelectedListener {
        void onDeleteOptionSelected(int position);
    }

    public interface OnMakeProfilePicOptionSelectedListener {
        void onMakeProfilePicOptionSelected(int position);
    }
}
