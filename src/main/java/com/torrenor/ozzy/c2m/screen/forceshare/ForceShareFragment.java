/*
 * Makes the user set a profile photo and a bio before leaving this step. The view loads any
 * existing profile photo and checks storage permissions before opening a square-cropping media
 * picker. It checks the picked image for a face and uploads it through a presigned-URL chain; a
 * finished load or a successful upload sets photoUploaded. The continue button needs that flag and
 * a non-blank bio, sends the bio, logs analytics and then starts ForceShareProfileReadyActivity in
 * a cleared task. Callbacks may arrive after the view is gone, so the bio reply and the photo
 * upload result check isAdded, and the connection-error helper swallows exceptions.
 */
package com.torrenor.ozzy.c2m.screen.forceshare;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.PermissionPopupFragment;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FaceDetectorUtil;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.ScalingUtilities;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

import timber.log.Timber;

import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

public class ForceShareFragment extends C2MFragment {

    /**
     * Argument key under which newInstance stores the username.
     */
    public static final String EXTRA_USERNAME = "username";

    /**
     * Support FragmentManager taken from the host activity in onCreate; the permission popup is
     * shown on it.
     */
    private FragmentManager mFragmentManager;
    private String mUsername, mPassword;
    private View innerCircleView;
    private SimpleDraweeView mProfilePicture;
    private ImageView emptyImageView;
    /**
     * Application context captured in onCreate; toasts and the face detector use it.
     */
    private Context mApplicationContext;
    private EditText bioText;
    /**
     * Gate for the continue button. It becomes true when Fresco finishes loading the existing
     * photo or a new upload succeeds, and nothing here sets it back to false.
     */
    private boolean photoUploaded = false;
    /**
     * Layout that takes focus away from the bio field before the keyboard is hidden.
     */
    private LinearLayout mFocusLayout;
    private FrameLayout mProgressContainer;
    private User mUser = new User();
    /**
     * Result of the last face check in onActivityResult, reported as has_face when the bio is
     * sent.
     */
    private boolean hasFace = false;
    /**
     * Set when the user accepts the no-face dialog and picks again; together with hasFace it
     * triggers the Photo Suggestion Accept event.
     */
    private boolean profilePhotoSuggestionAccepted = false;

    /**
     * Packs the username into the arguments Bundle under EXTRA_USERNAME.
     */
    public static ForceShareFragment newInstance(String username) {
        Bundle args = new Bundle();
        args.putString(EXTRA_USERNAME, username);
        ForceShareFragment fragment = new ForceShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The username comes from shared preferences; it fills the header text and builds the
        // profile photo URL below.
        mUsername = SharedPrefUtils.getUserName();
        mPassword = SharedPrefUtils.getPassword();

        View v = inflater.inflate(R.layout.fragment_force_share, container, false);


        TextView userneme_tv = (TextView) v.findViewById(R.id.force_share_username_textview);
        userneme_tv.setText(mUsername);

        emptyImageView = (ImageView) v.findViewById(R.id.force_share_empty_image_view);
        innerCircleView = v.findViewById(R.id.force_share_pic_circle_inner);

        mProfilePicture = (SimpleDraweeView) v.findViewById(R.id.force_share_profile_image);
        // Requests the current profile photo with full-screen resize options, so a user who
        // already has a photo passes the photo check without uploading.
        ImageRequest imageRequest = ImageUtils.getImageRequest(UserUtils.getProfilePhotoUrl(mUsername), ImageUtils.fullScreenResizeOptions());
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        // A finished load alone satisfies the continue handler; a failed load
                        // below only logs and leaves the flag as it was.
                        photoUploaded = true;
                        if (emptyImageView != null) {
                            emptyImageView.setVisibility(View.GONE);
                            innerCircleView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        Timber.e("Fresco ImageLoad Fail");
                    }
                })
                .build();
        mProfilePicture.setController(controller);

        LinearLayout mChangePhotoButton = (LinearLayout) v.findViewById(R.id.force_share_photo_button);
        // Shared by the change-photo button and the picture itself. mFocusLayout is assigned
        // further down in this method, which works because onClick only runs after onCreateView
        // has returned.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFocusLayout.requestFocus();
                KeyboardUtils.hideSoftKeyboard(bioText);
                // changePhoto runs here only when checkAndRequestPermissions returns true;
                // otherwise onRequestPermissionsResult opens the picker for this request code once
                // every result is granted.
                if (checkAndRequestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, PermissionsUtil.P_CHANGE_PHOTO_REQUEST_CODE)) {
                    changePhoto();
                }
            }
        };
        mChangePhotoButton.setOnClickListener(listener);
        mProfilePicture.setOnClickListener(listener);


        final TextInputLayout last_name_input = (TextInputLayout) v.findViewById(R.id.input_layout_bio);

        bioText = (EditText) v.findViewById(R.id.bio_input);
        // When focused, the field hint is cleared and the layout shows the bio label. When
        // unfocused, the field gets its placeholder back and the label stays only if text was
        // typed. An empty field therefore never shows both hints at once.
        bioText.setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                bioText.setHint("");
                last_name_input.setHint(getText(R.string.me_bio));
                KeyboardUtils.showSoftKeyboard(getActivity().getCurrentFocus());
            } else {
                bioText.setHint(R.string.tell_something_about_yourself);
                last_name_input.setHint(bioText.getText().toString().length() > 0 ? getText(R.string.me_bio) : "");
            }
        });

        TextView continueBut = (TextView) v.findViewById(R.id.force_share_continue_button);
        continueBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFocusLayout.requestFocus();
                KeyboardUtils.hideSoftKeyboard(bioText);
                // The photo is checked before the bio, so a user missing both sees only the photo
                // message.
                if (!photoUploaded) {
                    displayToastInCenter(R.string.profile_picture_needed);
                    return;
                }
                // The bio is trimmed, so a bio of only spaces such as "   " becomes empty and gets
                // the bio_needed toast instead of a request.
                String bio = bioText.getText().toString().trim();
                if (!bio.isEmpty()) {
                    mProgressContainer.setVisibility(View.VISIBLE);
                    apiService.updateBio(bio)
                            .enqueue(new Callback<org.json.JSONObject>() {
                                @Override
                                public void onResponse(Call<org.json.JSONObject> call, retrofit2.Response<org.json.JSONObject> response) {
                                    // The reply can arrive after the fragment is detached;
                                    // returning early keeps view and activity calls off it.
                                    // Otherwise the progress hides for both success and error
                                    // replies.
                                    if (!isAdded()) return;
                                    mProgressContainer.setVisibility(View.GONE);
                                    if (response.isSuccessful()) {
                                        try {
                                            // Analytics run before the screen change; an exception
                                            // from either is only logged, and the user stays on
                                            // this screen.
                                            logPhotoSuggestionEvents();
                                            showProfileReadyFragment();
                                        } catch (Exception e) {
                                            Timber.d(e.getMessage());
                                        }
                                    } else {
                                        // An error reply is only logged; the progress is already
                                        // hidden, so continue can be pressed again.
                                        ServerUtils.logApiError(response);
                                    }
                                }

                                @Override
                                public void onFailure(Call<org.json.JSONObject> call, Throwable t) {
                                    // The toast helper also hides the progress container.
                                    showConnectionErrorToast();
                                }
                            });
                } else {
                    displayToastInCenter(R.string.bio_needed);
                }
            }

        });

        mFocusLayout = (LinearLayout) v.findViewById(R.id.force_share_dummy);
        // Starts with focus on the dummy layout rather than on the bio field.
        mFocusLayout.requestFocus();

        mProgressContainer = (FrameLayout) v.findViewById(R.id.force_share_progressContainer);

        AnalyticsUtils.logEvent("Profile Picture And Bio View");

        try {
            // Server event tagged with the nick and device id, with an empty callback; an
            // exception while building or sending the call is only logged.
            C2MApplication.getInstance().getApiRequests().logEventWithNick("profile_picture_and_bio_view", SharedPrefUtils.getUserName(), Utils.getDeviceId()).enqueue(new EmptyCallback<>());
        } catch (Exception e) {
            Timber.d("send event error");
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here, before any view exists, for the toast and face-detector calls later.
        mApplicationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();

        try {
            // Any exception from setting the theme is ignored.
            getActivity().setTheme(R.style.NoActionBar);
        } catch (Exception e) {
        }

        setHasOptionsMenu(true);

        String nick = SharedPrefUtils.getUserName();
        // The nick comes from the same preference as the username shown in the header.
        mUser.setNick(nick);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            int color = ContextCompat.getColor(activity, R.color.primary_color);
            // setStatusBarColor exists from API 21. The window must draw system bar backgrounds
            // and must not have a translucent status bar for the color to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PermissionsUtil.P_OPEN_GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The picker returns the edited file's path in the image_edit_photo_path extra;
            // results for other codes or without RESULT_OK are ignored.
            final String filePath = data.getExtras().getString("image_edit_photo_path");
            // A photo with a face uploads at once. A photo without one gets the suggestion dialog,
            // posted 500 ms later through a Handler on this thread.
            boolean hasFace = FaceDetectorUtil.detectFace(mApplicationContext, filePath);
            if (hasFace) {
                this.hasFace = true;
                compressAndUploadProfilePhoto(filePath);
            } else {
                this.hasFace = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showChangePhotoAlertDialog(filePath);
                    }
                }, 500);
            }
        }
    }

    private void showChangePhotoAlertDialog(final String filePath) {
        // The dialog is not cancelable, so it closes only through a button. The negative button
        // uploads the faceless photo anyway. The positive button records acceptance and reopens
        // the picker, whose result goes through onActivityResult and the face check again.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.face_suggestion_title)
                .setMessage(R.string.face_suggestion_message)
                .setCancelable(false)
                .setNegativeButton(R.string.face_suggestion_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        compressAndUploadProfilePhoto(filePath);
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        profilePhotoSuggestionAccepted = true;
                        changePhoto();
                    }
                })
                .show();
    }

    private void compressAndUploadProfilePhoto(String filePath) {
        // Uploads the compressed copy, not the picked file; System.gc afterwards is only a request
        // to the VM.
        String compressedPhotoPath = ScalingUtilities.compressImage(filePath);
        doUpload(compressedPhotoPath);
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Collects the denied permissions. A denied permission for which no rationale should be
        // shown counts as permanently denied.
        ArrayList<String> notGrantedPermission = new ArrayList<>();
        boolean hasPermanentlyDenied = false;
        boolean shouldContinue = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermission.add(permissions[i]);
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    hasPermanentlyDenied = true;
                }
                shouldContinue = false;
            }
        }
        // A permanent denial opens PermissionPopupFragment with the denied names under
        // permission_type. Otherwise the picker opens only if every result was granted and the
        // code is the change-photo one. For example, READ granted and WRITE denied with rationale
        // still allowed gives neither popup nor picker. An empty grantResults leaves
        // shouldContinue true, so the picker opens.
        if (hasPermanentlyDenied && notGrantedPermission.size() > 0) {
            PermissionPopupFragment permissionPopupFragment = new PermissionPopupFragment();
            Bundle args = new Bundle();
            args.putStringArrayList("permission_type", notGrantedPermission);
            permissionPopupFragment.setArguments(args);
            permissionPopupFragment.show(mFragmentManager, "ForceShareFragment");
        } else {
            if (shouldContinue && requestCode == PermissionsUtil.P_CHANGE_PHOTO_REQUEST_CODE) {
                changePhoto();
            }
        }
    }

    private void doUpload(String filePath) {
        try {
            // The progress shows here and is hidden by pictureCallback, or by the catch below if
            // building the request throws.
            mProgressContainer.setVisibility(View.VISIBLE);
            final String nick = SharedPrefUtils.getUserName();
            final String password = SharedPrefUtils.getPassword();
            final MultipartBody.Part multipartBody = ServerUtils.getMultipartBody(filePath);
            // Final step of the chain. Failures from the earlier steps are also routed here, so
            // this callback hides the progress and reports errors for the whole chain.
            final Callback<JSONObject> pictureCallback = new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            // A failed cache removal is only logged, so it does not stop the
                            // success path.
                            ImageUtils.removeFromCache(UserUtils.getProfilePhotoUrl(nick));
                        } catch (Exception e) {
                            Timber.d(e.getMessage());
                        }
                        // Set before the isAdded check; the view updates after that check are
                        // skipped once the fragment is detached.
                        photoUploaded = true;
                        if (!isAdded())
                            return;
                        mProgressContainer.setVisibility(View.INVISIBLE);
                        displayToastInCenter(R.string.photo_change_success);
                        // Loads the new photo from the same nick-based URL with square resize
                        // options.
                        ImageUtils.setImageURL(mProfilePicture, UserUtils.getProfilePhotoUrl(nick), ImageUtils.squareResizeOptions());
                        if (emptyImageView != null) {
                            emptyImageView.setVisibility(View.GONE);
                            innerCircleView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An error reply, including a failed storage upload forwarded from the
                        // middle step, only hides the progress and shows no toast.
                        mProgressContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    showConnectionErrorToast();
                    mProgressContainer.setVisibility(View.GONE);
                }
            };
            // The picture goes up as the API takes it: a presigned target, the file, then its name.
            apiService.fetchPresignedUrl(".jpg").enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                    try {
                        // The body must hold fields.presigned_url, with its url and its own
                        // fields, plus fields.file_name. A missing key or a null body, as on an
                        // error reply, throws into the catch below and is reported as a failure.
                        JSONObject fields = response.body().getJSONObject("fields");
                        JSONObject presignedUrl = fields.getJSONObject("presigned_url");
                        String fileName = fields.getString("file_name");
                        // The presigned form fields go with the multipart file to the returned
                        // url. The server is told the file_name only after that upload succeeds.
                        apiService.uploadFileToS3(presignedUrl.getString("url"), presignedUrl.getJSONObject("fields"), multipartBody, filePath)
                                .enqueue(new Callback<JSONObject>() {
                                    @Override
                                    public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                                        if (!response.isSuccessful()) {
                                            pictureCallback.onResponse(call, response);
                                            return;
                                        }
                                        apiService.presignedUploadProfilePicture(fileName).enqueue(pictureCallback);
                                    }

                                    @Override
                                    public void onFailure(Call<JSONObject> call, Throwable t) {
                                        // Failures pass a null Call; pictureCallback.onFailure
                                        // does not read it.
                                        pictureCallback.onFailure(null, t);
                                    }
                                });
                    } catch (Exception e) {
                        pictureCallback.onFailure(null, e);
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    pictureCallback.onFailure(null, t);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown before any request is enqueued, for example while building the
            // multipart body, end here: the progress is hidden and the connection toast shown.
            if (mProgressContainer != null) {
                mProgressContainer.setVisibility(View.GONE);
            }
            showConnectionErrorToast();
        }
    }

    private void logPhotoSuggestionEvents() {
        try {
            // JSONObject.put can throw JSONException; that and any logging error are only written
            // to Timber.
            JSONObject properties = new JSONObject()
                    .put("has_face", hasFace);
            AnalyticsUtils.logEvent("Profile Photo Upload", properties);

            // Logged only when the final photo had a face and the user had taken the suggestion to
            // pick again. A face photo on the first try, or a faceless photo after accepting, logs
            // only the upload event.
            if (this.hasFace && this.profilePhotoSuggestionAccepted) {
                AnalyticsUtils.logEvent("Photo Suggestion Accept");
            }
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    private void changePhoto() {
        // Photo only, cropped to a fixed 1:1 aspect. The picker reports back to onActivityResult
        // under P_OPEN_GALLERY_REQUEST_CODE because this fragment is passed as the caller.
        MediaOptions options = new MediaOptions.Builder()
                .selectPhoto()
                .setIsCropped(true)
                .setFixAspectRatio(true)
                .setAspectX(1)
                .setAspectY(1)
                .build();
        MediaPickerActivity.open(this, PermissionsUtil.P_OPEN_GALLERY_REQUEST_CODE, options);
    }

    private void showConnectionErrorToast() {
        // Exceptions are swallowed, so a failure callback that arrives after the view is gone does
        // not throw. The progress is set INVISIBLE rather than GONE.
        try {
            displayToastInCenter(R.string.chat_fragment_connection_error);
            mProgressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            return;
        }
    }

    private void showProfileReadyFragment() {
        // Clears the global new-registration flag before leaving. NEW_TASK with CLEAR_TASK removes
        // the task's existing activities, so back does not return to this screen.
        C2M.NEW_REGISTER = false;
        Intent intent = new Intent(getActivity(), ForceShareProfileReadyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void displayToastInCenter(int stringId) {
        // Long toast centred on screen, built on the application context captured in onCreate.
        Toast toast = Toast.makeText(mApplicationContext, stringId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
