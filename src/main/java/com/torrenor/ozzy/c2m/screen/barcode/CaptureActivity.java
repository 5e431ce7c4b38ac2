/*
 * Scans QR codes from the camera or from a gallery image and opens the profile of the user the
 * code names. It also shows the user's own QR code for sharing. The activity runs in one of two
 * states: DECODE shows the live preview and viewfinder, and PREVIEW pauses decoding and shows the
 * user's own code. The camera needs both permission (request code 125) and a surface. initCamera()
 * builds the CameraManager, and initCamera(SurfaceHolder) opens the driver right away if a surface
 * exists, or later from surfaceCreated. A decoded text, whether from handleDecode or a picked
 * image (request code 126), is reduced to a username and looked up over the API before
 * ProfileActivity starts. A permission grant relaunches the activity, and a denial falls back to
 * PREVIEW.
 */
package com.torrenor.ozzy.c2m.screen.barcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.barcode.AmbientLightManager;
import com.torrenor.ozzy.c2m.barcode.BeepManager;
import com.torrenor.ozzy.c2m.barcode.CaptureActivityHandler;
import com.torrenor.ozzy.c2m.barcode.FinishListener;
import com.torrenor.ozzy.c2m.barcode.InactivityTimer;
import com.torrenor.ozzy.c2m.barcode.ViewfinderView;
import com.torrenor.ozzy.c2m.barcode.camera.CameraManager;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.share.ShareChooserFragment;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.QrCodeUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

/**
 * This activity opens the camera and scans QR codes on a background thread, drawing a
 * viewfinder to help the user place the code correctly. It can also show the user's own
 * QR code for sharing.
 */
public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback {

    /**
     * Intent extra naming where the scanner was opened from. onCreate logs it once as an analytics
     * event when camera permission is already held, then clears it. restartItself passes any value
     * that is still set on to the relaunched instance.
     */
    public static final String EXTRA_SOURCE = "source";
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. initCamera() reads it to open the camera
     * at once or wait for the callback, and onPause removes the callback only while it is false.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;

    private CameraManager cameraManager;

    private TextView barcodeInformationTextView;
    private ProgressBar progressBar;
    private View previewLayerView;
    /**
     * Reset to null on every initCamera() call and passed unchanged to the decoding handler,
     * together with decodeFormats.
     */
    private String characterSet;
    private Collection<BarcodeFormat> decodeFormats;

    // Handling Activity states
    private State state = State.DECODE;
    /**
     * True once initCamera() has run in the current resume cycle, and cleared by onPause.
     * onStateChanged reads it to choose between the live preview and the no-camera background, and
     * the switchState methods read it so the camera is not set up twice.
     */
    private boolean cameraInit = false;

    // Mode switches
    private TextView changeModeTextView;
    private ImageView barcodeStateImageView;
    private ImageView changeModeImageView;

    // Share QR mode
    private ImageView qrCodeImageView;

    // Capture mode
    private ImageView qrCodeNoCameraBg;

    /**
     * Set by handleDecode and cleared by resetStatusView. While it is non-null, the Back key
     * restarts scanning instead of leaving.
     */
    private Result lastResult;
    private String extraSource;
    private QrCodeUtils qrCodeUtils;
    /**
     * Holds a decode result until a handler exists. decodeOrStoreSavedBitmap delivers it as soon
     * as initCamera(SurfaceHolder) has created the handler.
     */
    private Result savedResultToShow;
    /**
     * True while the go-to-settings dialog is open. onResume runs again when the system permission
     * prompt closes, and this flag stops it from asking again behind the dialog.
     */
    private boolean hasCameraPermissionDialog = false;

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null until initCamera(SurfaceHolder) creates the handler, and again after onPause
     * drops it.
     */
    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Window window = getWindow();
        // Keeps the display awake while the user holds the camera on a code.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.capture);
        if (getIntent().hasExtra(EXTRA_SOURCE)) {
            extraSource = getIntent().getStringExtra(EXTRA_SOURCE);
        } else {
            extraSource = null;
        }

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);

        progressBar = (ProgressBar) findViewById(R.id.barcode_progress);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        // Without camera permission the activity starts in PREVIEW, so opening it shows the user's
        // own code and no permission prompt. The source event is logged only when permission is
        // already granted.
        if (!hasMissingPermissions(new String[]{"android.permission.CAMERA"})) {
            if(extraSource != null) {
                try {
                    AnalyticsUtils.logEvent("QR Camera Open", new JSONObject().put("source", extraSource));
                    extraSource = null;
                } catch (JSONException e) {
                    Timber.d(e.getMessage());
                }
            }
        } else {
            state = State.PREVIEW;
        }

        // Runs after state is settled, because onStateChanged chooses the visible views from it.
        initStateBasedLayouts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera opens only in DECODE and only while the settings dialog is not showing. If
        // permission is missing, requestPermission starts the system prompt and returns false, and
        // the outcome arrives in onRequestPermissionsResult.
        if (state == State.DECODE && !hasCameraPermissionDialog) {
            // Camera may not be initiated.
            if (requestPermission(new String[]{"android.permission.CAMERA"}, 125)) {
                initCamera();
            }
        }
    }

    private void initCamera() {
        // A new CameraManager is built on every call and handed to the viewfinder. onPause closes
        // its driver.
        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);

        handler = null;
        lastResult = null;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        resetStatusView();

        beepManager.updatePrefs();
        ambientLightManager.start(cameraManager);

        inactivityTimer.onResume();
        decodeFormats = null;
        characterSet = null;

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }

        // Set even when opening the camera is still waiting for surfaceCreated. It hides the
        // no-camera background that onStateChanged shows while this flag is false.
        cameraInit = true;
        if(qrCodeNoCameraBg != null) {
            qrCodeNoCameraBg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // The decoding handler is stopped and dropped before the camera driver closes. Because
        // handler is then null, initCamera(SurfaceHolder) builds a new one on the next open.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }

        // With no surface, the callback added in initCamera() is still pending. Removing it keeps
        // a later surfaceCreated from opening the camera while the activity is paused.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        // Cleared so the next resume, or the next switch to DECODE, sets the camera up again.
        cameraInit = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timer is shut down only here. onPause merely pauses it.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Creates QrCodeUtils on first use, and onActivityResult relies on that instance for gallery
     * decoding. The user's code image loads asynchronously into qrCodeImageView, and a null bitmap
     * leaves the view unchanged.
     */
    private void getShareQrImage()  {
        if(qrCodeUtils == null) {
            qrCodeUtils = new QrCodeUtils();
        }
        qrCodeUtils.getQrCodeImage(false, new QrCodeUtils.QrImageReceivedListener() {
            @Override
            public void onQrImageReceived(@Nullable Bitmap qrCodeBitmap) {
                if(qrCodeBitmap != null) {
                    qrCodeImageView.setImageBitmap(qrCodeBitmap);
                }
            }
        });
    }

    /**
     * Shows the share chooser as a dialog fragment tagged "qr", with type 0 in its arguments.
     */
    private void openSharePopup() {
        ShareChooserFragment shareChooserFragment = new ShareChooserFragment();
        Bundle args = new Bundle();
        args.putInt("extra_type", 0);
        shareChooserFragment.setArguments(args);
        shareChooserFragment.show(getSupportFragmentManager(), "qr");
    }

    /**
     * Finds the mode-dependent views and wires the three buttons. The first button checks state
     * when it is clicked: it opens the gallery picker in DECODE and the share popup in PREVIEW.
     */
    private void initStateBasedLayouts() {
        barcodeStateImageView = (ImageView) findViewById(R.id.open_and_scan_image_view);

        // Open and scan from gallery button
        ((RelativeLayout)findViewById(R.id.qr_open_share_button_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(state == State.DECODE) {
                    choosePictureToDecode();
                } else if(state == State.PREVIEW) {
                    openSharePopup();
                }
            }
        });

        barcodeInformationTextView = (TextView) findViewById(R.id.barcode_explanation_text_view);

        // Close button
        ((RelativeLayout)findViewById(R.id.qr_close_button_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Change scan/view mode
        ((RelativeLayout)findViewById(R.id.change_mode_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchState();
            }
        });
        changeModeTextView = (TextView) findViewById(R.id.change_mode_text_view);
        changeModeImageView = (ImageView) findViewById(R.id.change_mode_image_view);

        previewLayerView = findViewById(R.id.preview_layer_view);

        // For user's QR image when viewed
        qrCodeImageView = (ImageView) findViewById(R.id.qr_code_image_view);

        qrCodeNoCameraBg = (ImageView) findViewById(R.id.qr_code_no_camera_background);

        // Comes after every lookup above, because onStateChanged uses these views without null
        // checks; only viewfinderView is checked.
        getShareQrImage();
        onStateChanged();
    }

    /**
     * Toggles the state. Switching to DECODE sets up the camera only if it is not ready and
     * permission is held. Otherwise a prompt starts and the no-camera background stays visible
     * until the result arrives.
     */
    private void switchState() {
        if(state == State.DECODE) {
            state = State.PREVIEW;
        } else {
            state = State.DECODE;
            if(!cameraInit) {
                if(requestPermission(new String[]{"android.permission.CAMERA"}, 125)) {
                    initCamera();
                }
            }
        }
        onStateChanged();
    }

    /**
     * Sets the given state instead of toggling it. The permission-denied paths pass PREVIEW, which
     * skips the camera branch and only updates the views.
     */
    private void switchState(State state) {
        this.state = state;
        if(this.state == State.DECODE) {
            if(!cameraInit) {
                if(requestPermission(new String[]{"android.permission.CAMERA"}, 125)) {
                    initCamera();
                }
            }
        }
        onStateChanged();
    }

    /**
     * Applies the current state to the views. In DECODE, an existing handler restarts decoding and
     * the viewfinder comes back. In PREVIEW, decoding pauses and the preview layer is shown over a
     * live camera, or the no-camera background is shown when the camera is not ready.
     */
    private void onStateChanged() {
        if(state == State.DECODE) {
            qrCodeNoCameraBg.setVisibility(View.GONE);
            if(!cameraInit) {
                qrCodeNoCameraBg.setVisibility(View.VISIBLE);
            } else {
                if(handler != null) {
                    handler.restartDecode();
                }
                qrCodeNoCameraBg.setVisibility(View.GONE);
            }

            // Bottom text
            barcodeInformationTextView.setText(R.string.scan_qr_code);
            // Open and scan for QR image
            barcodeStateImageView.setImageResource(R.drawable.ic_open_gallery_for_qr);
            // Change to QR mode text
            changeModeTextView.setText(R.string.my_qr_code);
            // Change to QR mode image
            changeModeImageView.setImageResource(R.drawable.ic_to_your_qr_code);
            // Hide the preview layer
            previewLayerView.setVisibility(View.GONE);
            // Hide the custom QR image
            qrCodeImageView.setVisibility(View.GONE);
            // Bring back code selection box
            if(viewfinderView != null) {
                viewfinderView.setVisibility(View.VISIBLE);
            }
        } else if(state == State.PREVIEW) {
            if(handler != null) {
                handler.pauseDecode();
            }
            if(!cameraInit) {
                qrCodeNoCameraBg.setVisibility(View.VISIBLE);
                previewLayerView.setVisibility(View.GONE);
            } else {
                qrCodeNoCameraBg.setVisibility(View.GONE);
                previewLayerView.setVisibility(View.VISIBLE);
            }
            // Show the custom QR image
            qrCodeImageView.setVisibility(View.VISIBLE);

            // Bottom text
            barcodeInformationTextView.setText(R.string.share_qr_code);
            // Share QR image
            barcodeStateImageView.setImageResource(R.drawable.ic_share_qr);
            // Change to scan mode text
            changeModeTextView.setText(R.string.scan_qr_code);
            // Change to scan mode image
            changeModeImageView.setImageResource(R.drawable.ic_scan_qr);
            // Hide scan frame
            if(viewfinderView != null) {
                viewfinderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the media picker for a single uncropped photo with a 1:1 aspect ratio under request
     * code 126. onActivityResult reads the chosen file path from the "image_edit_photo_path"
     * extra.
     */
    private void choosePictureToDecode() {
        MediaOptions options = new MediaOptions.Builder()
                .selectPhoto()
                .setIsCropped(false)
                .setFixAspectRatio(true)
                .setAspectX(1)
                .setAspectY(1)
                .setMediaType("qr")
                .build();
        MediaPickerActivity.open(CaptureActivity.this, 126, options);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the system's default action for it does not run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            // The volume keys switch the torch on and off instead of changing the volume. They are
            // consumed even when no camera exists yet.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (cameraManager != null) {
                    cameraManager.setTorch(true);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (cameraManager != null) {
                    cameraManager.setTorch(false);
                }
                return true;
            // After a decode, Back restarts scanning at once with a 0 ms delay. With no pending
            // result it falls through to the superclass handling.
            case KeyEvent.KEYCODE_BACK:
                if (lastResult != null) {
                    restartPreviewAfterDelay(0L);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a result to the handler as a decode_succeeded message, or keeps it until a handler
     * exists. initCamera(SurfaceHolder) calls this with nulls after creating the handler, which
     * sends any stored result. With no handler, a null argument clears the stored result.
     */
    private void decodeOrStoreSavedBitmap(Bitmap bitmap, Result result) {
        // Bitmap is not used
        if (handler == null) {
            savedResultToShow = result;
        } else {
            if (result != null) {
                savedResultToShow = result;
            }
            if (savedResultToShow != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, savedResultToShow);
                handler.sendMessage(message);
            }
            // Cleared after sending so the same result is not posted twice.
            savedResultToShow = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera(SurfaceHolder) then throws
        // IllegalStateException for it.
        if (holder == null) {
            Timber.d("*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag makes repeated surfaceCreated calls open the camera only once.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next initCamera() waits for a new surface instead of using this destroyed
        // one.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A barcode has been found, so open the profile it points to.
     *
     * @param result The contents of the barcode.
     */
    public void handleDecode(Result result) {
        // Records activity on the inactivity timer and keeps the result so Back can restart
        // scanning.
        inactivityTimer.onActivity();
        lastResult = result;
        handleDecodeInternally(result);
    }

    /**
     * Hides the viewfinder while the username lookup runs. Text that yields no username shows an
     * invalid-code toast, and camera scans are tagged "auto" for analytics.
     */
    private void handleDecodeInternally(Result result) {
        viewfinderView.setVisibility(View.GONE);

        String userName = QrCodeUtils.Companion.getUsernameFromQrCode(result.getText());

        if (userName != null) {
            checkAndOpenProfile(userName, "auto");
        } else {
            Toast.makeText(CaptureActivity.this, R.string.invalid_qr_code, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests only the permissions not yet granted and returns true when none were missing, so
     * callers open the camera immediately only on true. For example, with CAMERA already granted
     * the missing array is empty, nothing is requested and the result is true.
     */
    @SuppressLint("NewApi")
    private boolean requestPermission(@NonNull String[] permissions, int requestCode) {
        String[] missingPermissions = PermissionsUtil.getMissingPermissionsStringArray(this, permissions);
        boolean shouldReqPermission = missingPermissions.length > 0;
        if (shouldReqPermission) {
            requestPermissions(missingPermissions, requestCode);
        }
        return !shouldReqPermission;
    }

    private boolean hasMissingPermissions(@NonNull String[] permissions) {
        return PermissionsUtil.getMissingPermissionsStringArray(this, permissions).length > 0;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Collects every denied permission. A denied permission for which no rationale should be
        // shown sends the user to the settings dialog. When nothing is denied, including an empty
        // grantResults array, code 125 relaunches the activity, which then starts in DECODE. Any
        // other denial with code 125 falls back to PREVIEW.
        ArrayList<String> missingPermissions = new ArrayList<>();
        boolean userSelectedNeverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permissions[i]);
                if(!shouldShowRequestPermissionRationale(permissions[i])) {
                    userSelectedNeverAsk = true;
                }
            }
        }

        if(userSelectedNeverAsk) {
            hasCameraPermissionDialog = true;
            showPermissionAlertDialog();
        } else if (missingPermissions.size() == 0) {
            if (requestCode == 125) {
                restartItself();
            }
        } else {
            if(requestCode == 125) {
                switchState(State.PREVIEW);
            }
        }
    }

    /**
     * The message joins two string resources, and the dialog cannot be dismissed without a button.
     * Cancel returns to PREVIEW. The other button opens this app's system settings page under
     * request code 1000, which onActivityResult handles. Both buttons clear
     * hasCameraPermissionDialog.
     */
    private void showPermissionAlertDialog() {
        String message = getString(R.string.permission_text) + getString(R.string.permission_camera);
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If we cannot open, then switch back to the preview mode
                        switchState(State.PREVIEW);
                        hasCameraPermissionDialog = false;
                    }
                })
                .setPositiveButton(getText(R.string.permission_goto_settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 1000);
                        hasCameraPermissionDialog = false;
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from settings, permission is checked again: a grant relaunches the activity,
        // and anything else falls back to PREVIEW.
        if (requestCode == 1000) {
            if (!hasMissingPermissions(new String[]{"android.permission.CAMERA"})) {
                restartItself();
            } else {
                switchState(State.PREVIEW);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 126) {
            String filePath = data.getExtras().getString("image_edit_photo_path");
            String decodedQrCode = qrCodeUtils.decodeSingleQrCodeFromFile(filePath);
            String givenUserNameInQr = decodedQrCode == null ? null : QrCodeUtils.Companion.getUsernameFromQrCode(decodedQrCode);
            if (givenUserNameInQr != null) {
                checkAndOpenProfile(givenUserNameInQr, "gallery");
            } else {
                Toast.makeText(CaptureActivity.this, R.string.invalid_qr_code, Toast.LENGTH_LONG).show();
            }
            System.gc();
        }
    }

    /**
     * Finishes this instance and starts CaptureActivity again with SINGLE_TOP, so onCreate
     * reevaluates permission and state. An unlogged source extra is carried over.
     */
    private void restartItself() {
        Intent i = new Intent(getApplicationContext(), CaptureActivity.class);
        if(extraSource != null) {
            i.putExtra(EXTRA_SOURCE, extraSource);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        finish();
        startActivity(i);
    }

    /**
     * Shows the progress bar and asks the API, asynchronously, for the user with this name. If
     * "user_info" has at least one entry, the first entry's "nick" opens ProfileActivity with
     * CLEAR_TOP, the scan is logged with its source, and this activity finishes. An empty list
     * shows an invalid-username toast and restarts scanning after 500 ms. A non-success response
     * shows a generic error and logs the response.
     */
    private void checkAndOpenProfile(@NonNull final String nick, @NonNull final String source) {
        progressBar.setVisibility(View.VISIBLE);

        Call<JSONObject> openProfileCall = C2MApplication.getInstance().getApiService().realName(nick);
        openProfileCall.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if(response.isSuccessful()) {
                    JSONObject json;
                    try {
                        json = response.body();
                        progressBar.setVisibility(View.GONE);

                        // A null body or a missing "user_info" key throws into the catch below,
                        // which only logs. The progress bar is already hidden by then.
                        JSONArray jsonArray = json.getJSONArray("user_info");

                        if (jsonArray.length() > 0) {
                            String userName = jsonArray.getJSONObject(0).getString("nick");

                            Intent profileIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                            profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            profileIntent.putExtra("username", userName);
                            profileIntent.putExtra("extra_open_source", "chat_url");
                            startActivity(profileIntent);

                            AnalyticsUtils.logEvent("QR Code Scan", new JSONObject().put("method", source));

                            finish(); // Close CaptureActivity
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.invalid_username, nick), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            restartPreviewAfterDelay(500);
                        }
                    } catch (Exception ex) {
                        Timber.e(ex);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.err_register_default, Toast.LENGTH_LONG).show();
                    ServerUtils.logApiError(response);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // On a network failure the progress bar is hidden, a generic error is shown and
                // scanning restarts after 500 ms.
                try {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.err_register_default, Toast.LENGTH_LONG).show();
                    restartPreviewAfterDelay(500);
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }
        });
    }

    /**
     * Opens the camera on the given surface and creates the decoding handler if there is none. If
     * the camera is already open, as when surfaceCreated arrives after an earlier open, it returns
     * early. An IOException or RuntimeException while opening shows the error dialog.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Timber.d("initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                // Receives the decodeFormats and characterSet values reset in initCamera(), plus
                // this activity and the camera manager.
                handler = new CaptureActivityHandler(this, decodeFormats, null, characterSet, cameraManager, true);
            }
            decodeOrStoreSavedBitmap(null, null);
        } catch (IOException ioe) {
            Timber.d(ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Timber.d("Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    /**
     * Shows an error dialog with the app name as its title. Both the OK button and cancellation
     * are routed to a FinishListener bound to this activity.
     */
    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * Posts restart_preview to the handler after the delay and shows the viewfinder again, undoing
     * the hide in handleDecodeInternally. Without a handler, only the view is reset. Back passes 0
     * ms and the lookup paths pass 500 ms.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetStatusView();
    }

    /**
     * Clearing lastResult returns the Back key to its normal behavior.
     */
    private void resetStatusView() {
        viewfinderView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    /**
     * Forwards redraw requests to the viewfinder view.
     */
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * DECODE scans through the camera. PREVIEW pauses decoding and shows the user's own QR code
     * for sharing.
     */
    public enum State {
        DECODE, PREVIEW
    }

}
