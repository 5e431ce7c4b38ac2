/*
 * Lets the signed-in user edit their profile screen: bio, badge visibility, birthday, profile
 * photo and the Instagram link. onCreate must run first, because it reads the nick, password,
 * screen width and application context that onCreateView and the request handlers use.
 * onCreateView builds the views and starts two server requests, one for bio, badges and Instagram
 * state and one for the birthday; their async handlers fill the views only while the fragment is
 * attached. User actions (badge taps, the save menu item, the date picker callback, the media
 * picker result) each send their own request and update shared fields such as currentBio,
 * mBadgeSettings and mBirthday. A local broadcast receiver, registered in onResume and
 * unregistered in onPause, flips the Instagram button between its connect and disconnect states.
 */
package com.torrenor.ozzy.c2m;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;

/**
 * Implements OnDateSetListener so that onDateSet can take a picked year, month and day, send it to
 * the server and show it once the server confirms.
 */
public class EditProfileFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    private static final String TAG = "EditProfileFragment";
    private ImageView mProfilePicture;
    private View mProgressContainer;
    private TextView mBioText;
    /**
     * Created empty in the constructor; onCreate sets its nick from preferences and the bio
     * request sets its bio.
     */
    private User mUser;
    /**
     * Read once in onCreate and used by the birthday and bio requests; the other requests read the
     * password from preferences again at call time.
     */
    private String mPassword;
    DialogFragment datePicker;
    /**
     * Request code passed to MediaPickerActivity.open and matched in onActivityResult together
     * with RESULT_OK.
     */
    static final int GALLERY_REQUEST_CODE = 0;
    /**
     * Matched in onActivityResult against both the request code and the result code, so the
     * returning activity must also set its result code to 1.
     */
    static final int CHANGE_BIO_REQUEST = 1; // The request code
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult resumes the photo
     * change only for this code.
     */
    static final int CHANGE_PHOTO_PERMISSION_REQUEST = 2;
    /**
     * Birthday string as the server sent it, or as built by onDateSet; it is handed to
     * DatePickerFragment.newInstance each time the picker opens.
     */
    String mBirthday;
    RecyclerView badgesList;
    FragmentManager mFragmentManager;
    TextView mBirthdateTextView;
    /**
     * Set to the screen width in pixels in onCreate and applied as the height of the picture and
     * upload areas, so both come out square on a full-width layout.
     */
    int pictureHeight;
    Context mApplicationContext;
    ScrollView mScrollView;
    /**
     * Focus target used by hideKeyboard, so that the bio field loses focus before the keyboard is
     * hidden.
     */
    LinearLayout mFocusLayout;
    LinearLayout instagramConnectButton;
    /**
     * Null until onCreateOptionsMenu runs, which is why the bio text watcher checks it before
     * toggling visibility.
     */
    MenuItem mBioMenuItem;
    private TextView bioCharacterCounter;
    /**
     * Bio as last known to be saved on the server; the text watcher compares the field against it
     * to decide whether the save item is shown.
     */
    String currentBio = "";
    ArrayList<Badge> badges = new ArrayList<>();
    /**
     * Set only after the fetched bio has been put into the field, so the programmatic setText does
     * not trigger the scroll in the text watcher.
     */
    boolean bioFetched = false;
    BadgeAdapter badgeAdapter;
    /**
     * Badge settings object from the server, holding "0" or "1" strings under plus, points,
     * connected_count and follower_count; null until the bio request succeeds.
     */
    JSONObject mBadgeSettings;

    /**
     * Turns single taps on RecyclerView rows into onItemClick calls with the adapter position,
     * while leaving scrolling to the RecyclerView.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
    {
        private OnItemClickListener mListener;
        GestureDetector mGestureDetector;

        public interface OnItemClickListener
        {
            public void onItemClick(View view, int position);
        }

        public RecyclerItemClickListener(Context context, OnItemClickListener listener)
        {
            super();
            mListener = listener;
            // onSingleTapUp returns true, so the detector's onTouchEvent reports true only on the
            // up event of a tap; drags and long presses give false and no click.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
        {
            // Finds the row under the touch point; a touch on empty space yields null and no
            // click.
            View childView = view.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e))
            {
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Always false, so the listener never takes over the gesture and the RecyclerView
            // keeps handling scrolls itself.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }

        @Override
        public void onRequestDisallowInterceptTouchEvent (boolean disallowIntercept) { }
    }

    /**
     * Reacts to the two Instagram actions it is registered for in onResume; the disconnect action
     * is sent by this fragment after the server confirms a disconnect.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "instagram_connected":
                    setInstagramButton(true);
                    break;

                case "instagram_disconnected":
                    setInstagramButton(false);
            }
        }
    };

    /**
     * Creates the User up front so onCreate can set its nick before any view or request uses it.
     */
    public EditProfileFragment() {
        mUser = new User();
    }

    /**
     * Depends on onCreate having set mApplicationContext, pictureHeight, the user nick and
     * mPassword; it wires listeners and fires the bio and birthday requests, whose handlers fill
     * views later.
     */
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        mScrollView = (ScrollView) view.findViewById(R.id.edit_profile_scrollview);
        mFocusLayout = (LinearLayout) view.findViewById(R.id.edit_profile_dummy);

        badgesList = (RecyclerView) view.findViewById(R.id.edit_profile_badges);
        // Horizontal, non-reversed layout so the badges sit in one scrolling row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        badgesList.setLayoutManager(layoutManager);
        // A tap on a badge toggles its visibility setting locally and sends the whole settings
        // object to the server.
        badgesList.addOnItemTouchListener(new RecyclerItemClickListener(mApplicationContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                try {
                    hideKeyboard();
                    Badge b = badges.get(position);
                    // The badge is identified by its drawable id, which is mapped to the settings
                    // key; an unknown drawable leaves the key empty and getString then throws into
                    // the catch below.
                    int badgeType = b.imageResourceId;
                    String fieldName = "";
                    switch (badgeType) {
                        case R.drawable.plus_account_badge:
                            fieldName = "plus";
                            break;

                        case R.drawable.c2_points_badge:
                            fieldName = "points";
                            break;

                        case R.drawable.connected_with_badge:
                            fieldName = "connected_count";
                            break;

                        case R.drawable.follower_count_badge:
                            fieldName = "follower_count";
                            break;
                    }
                    // If mBadgeSettings is still null because the fetch has not completed, this
                    // throws and the tap is only logged.
                    String setting = mBadgeSettings.getString(fieldName);
                    // Toggle rule: "0" becomes "1" and enables the badge; any other value becomes
                    // "0" and disables it. For example a stored "1" turns into "0" and sets
                    // disabled to true.
                    mBadgeSettings.remove(fieldName);
                    if (setting.equals("0")) {
                        mBadgeSettings.put(fieldName, "1");
                        b.disabled = false;
                    } else {
                        mBadgeSettings.put(fieldName, "0");
                        b.disabled = true;
                    }
                    // Redraws the row so the changed disabled flag shows at once, before the
                    // server answers.
                    badgeAdapter.notifyDataSetChanged();
                    // Update settings on server
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
                    String nick = prefs.getString(C2M.PREF_USERNAME_KEY, "");
                    String pass = prefs.getString(C2M.PREF_PASSWORD_KEY, "");
                    // Sends the full settings object as a JSON string query parameter, not just
                    // the changed key.
                    Uri.Builder builder = Uri.parse("https://api.chatapp.example/b/set_badge_settings").buildUpon();
                    builder.appendQueryParameter("nick", nick);
                    builder.appendQueryParameter("password", pass);
                    builder.appendQueryParameter("settings", mBadgeSettings.toString());
                    String nickSettings = builder.build().toString();
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The response is not examined; the local toggle stands whatever the server
                    // answers.
                    client.get(nickSettings, new JsonHttpResponseHandler());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }));
        mProgressContainer = view.findViewById(R.id.edit_profile_progressContainer);

        mProfilePicture = (ImageView) view.findViewById(R.id.edit_profile_profile_picture);
        ViewGroup.LayoutParams layoutParamsProfilePicture = mProfilePicture.getLayoutParams();
        // Uses the screen width from onCreate as height, giving a square picture area.
        layoutParamsProfilePicture.height = pictureHeight;
        mProfilePicture.setLayoutParams(layoutParamsProfilePicture);
        // The picture URL is built from the nick plus a fixed suffix; doUpload builds the same URL
        // to clear its cache after an upload.
        ImageLoader.getInstance().displayImage("http://cdn.chatapp.example/uploads/" + mUser.getNick() + "_biggest.jpg", mProfilePicture);

        mBioText = (TextView) view.findViewById(R.id.edit_profile_bio);
        bioCharacterCounter = (TextView) view.findViewById(R.id.edit_profile_bio_counter);
        // Scrolls the counter into view when the bio field gains focus.
        mBioText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollToBioCharacterCounter();
                }
            }
        });
        // Also scrolls on click, because tapping a field that already has focus produces no new
        // focus change.
        mBioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBioCharacterCounter();
            }
        });

        mBioText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Show the save item only when the bio differs from the saved one
                if (mBioMenuItem != null) {
                    // For example, with currentBio "hi" and the field now "hi!", the save item
                    // appears; deleting the "!" hides it again.
                    if (!currentBio.equals(mBioText.getText().toString())) {
                        mBioMenuItem.setVisible(true);
                    } else {
                        mBioMenuItem.setVisible(false);
                    }
                }
                // Shows the length against 300, e.g. "42/300"; this only displays the count and
                // does not cap input.
                bioCharacterCounter.setText(charSequence.length() + "/300");

                // Make sure the counter is visible, if keyboard is open
                if (bioFetched) {
                    scrollToBioCharacterCounter();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // First request: fetches bio, badge counts, badge settings, plus status and Instagram
        // media for the current user.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        final String nick = prefs.getString(C2M.PREF_USERNAME_KEY, "");
        String pass = prefs.getString(C2M.PREF_PASSWORD_KEY, "");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Uri.parse("https://api.chatapp.example/b/get_me_bio_with_idle").buildUpon()
                .appendQueryParameter("nick", nick)
                .appendQueryParameter("password", pass)
                .build().toString();
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The response can arrive after the fragment is detached; every view and
                    // resource use below depends on this check.
                    if (isAdded()){
                        mUser.setBio(response.getString("bio"));
                        // currentBio is set before setText, so the text watcher sees the field
                        // equal to it and keeps the save item hidden.
                        currentBio = mUser.getBio();
                        mBioText.setText(mUser.getBio());
                        bioFetched = true;

                        Badge c2PointsBadge = new Badge();
                        c2PointsBadge.imageResourceId = R.drawable.c2_points_badge;
                        c2PointsBadge.textResouceId = R.plurals.c2_points;
                        // getInt throws if a count is missing, which aborts the rest of this block
                        // after the bio has already been shown.
                        c2PointsBadge.count = response.getInt("points");

                        Badge connectedWithBadge = new Badge();
                        connectedWithBadge.imageResourceId = R.drawable.connected_with_badge;
                        connectedWithBadge.textResouceId = R.plurals.conversation_count;
                        connectedWithBadge.count = response.getInt("connected_count");

                        Badge followerCountBadge = new Badge();
                        followerCountBadge.imageResourceId = R.drawable.follower_count_badge;
                        followerCountBadge.textResouceId = R.plurals.follower_count;
                        followerCountBadge.count = response.getInt("follower_count");

                        mBadgeSettings = response.getJSONObject("badge_settings");
                        // A badge is disabled when its setting is exactly "0".
                        connectedWithBadge.disabled = mBadgeSettings.getString("connected_count").equals("0");
                        followerCountBadge.disabled = mBadgeSettings.getString("follower_count").equals("0");
                        c2PointsBadge.disabled = mBadgeSettings.getString("points").equals("0");

                        // Cleared before refilling, so a repeated response does not duplicate
                        // badges.
                        badges.clear();
                        // The plus badge, when present, comes first; the click handler maps by
                        // drawable id, so it does not depend on this order.
                        if (response.getBoolean("plus")) {
                            // Add plus account badge
                            Badge plusBadge = new Badge();
                            plusBadge.imageResourceId = R.drawable.plus_account_badge;
                            // Uses a plain text label instead of a plural resource and count like
                            // the other badges.
                            plusBadge.text = getText(R.string.plus_member).toString();
                            plusBadge.disabled = mBadgeSettings.getString("plus").equals("0");
                            badges.add(plusBadge);
                        }
                        badges.add(c2PointsBadge);
                        badges.add(connectedWithBadge);
                        badges.add(followerCountBadge);

                        // A fresh adapter is created per response; the click handler calls
                        // notifyDataSetChanged on whichever one is current.
                        badgeAdapter = new BadgeAdapter(badges, mApplicationContext);
                        badgesList.setAdapter(badgeAdapter);

                        // Set Instagram button
                        setInstagramButton(!response.isNull("instagram_media"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception:", e);
                }
            }
        });

        mBirthdateTextView = (TextView) view.findViewById(R.id.edit_profile_birthday);
        // Handles the birthday response; the value "None" means no birthday is set.
        final JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String result = response.getString("birthday");
                    mBirthday = result;
                    // With "None" no click listener is attached, so the field cannot open the date
                    // picker; e.g. "2001-01-01" attaches the listener and shows a formatted date.
                    if (!result.equals("None")) {
                        if (isAdded()) {
                            // Set listener for editing
                            View.OnClickListener editBirthdateListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideKeyboard();
                                    // mBirthday is read at click time, so a date saved through
                                    // onDateSet is what the picker opens with next.
                                    datePicker = DatePickerFragment.newInstance(mBirthday);
                                    datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
                                }
                            };

                            mBirthdateTextView.setOnClickListener(editBirthdateListener);
                            setBirthdate(result);
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Exception : " + e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // This onFailure overload shows the connection-error toast, which also hides the
                // progress view.
                super.onFailure(statusCode, headers, res, t);
                showConnectionErrorToast();
            }
        };

        Uri.Builder builder = Uri.parse("https://api.chatapp.example/b/get_birthday").buildUpon();
        // Uses the nick and password captured in onCreate rather than reading preferences again.
        builder.appendQueryParameter("nick", mUser.getNick());
        builder.appendQueryParameter("password", mPassword);
        String url2 = builder.build().toString();
        // Reuses the client created for the bio request; both requests run concurrently and their
        // order of completion is not fixed.
        client.get(url2, handler);

        // On API 23 and later the storage permission is checked at runtime; if it is missing, the
        // prompt is shown and changePhoto runs later from onRequestPermissionsResult.
        View.OnClickListener changePhoto = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                boolean hasPermission=false;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        hasPermission = true;
                    } else {
                        requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, CHANGE_PHOTO_PERMISSION_REQUEST);
                    }
                } else {
                    // Below API 23 the permission is granted at install, so the picker opens
                    // directly.
                    hasPermission = true;
                }

                if (hasPermission) {
                    changePhoto();
                }
            }
        };


        LinearLayout uploadPhotoLayout = (LinearLayout) view.findViewById(R.id.edit_profile_upload_profile_picture);
        ViewGroup.LayoutParams layoutParamsUploadPhotoLayout = uploadPhotoLayout.getLayoutParams();
        // Same square sizing as the picture so the upload tap area covers it.
        layoutParamsUploadPhotoLayout.height = pictureHeight;
        uploadPhotoLayout.setLayoutParams(layoutParamsUploadPhotoLayout);
        uploadPhotoLayout.setOnClickListener(changePhoto);

        // Only looked up here; its look and click action are set by setInstagramButton once the
        // bio request or a broadcast arrives.
        instagramConnectButton = (LinearLayout) view.findViewById(R.id.edit_profile_instagram_connect_button);


        return view;
    }

    /**
     * Shows the button and replaces its background, label and click listener for the given state;
     * each call overwrites the previous listener, so it can be called repeatedly as the state
     * flips.
     */
    void setInstagramButton(boolean isConnected) {
        instagramConnectButton.setVisibility(View.VISIBLE);
        if (isConnected) {
            instagramConnectButton.setBackgroundResource(R.drawable.c2m_red_button);
            ((TextView) instagramConnectButton.findViewById(R.id.edit_profile_instagram_connect_button_text)).setText(R.string.disconnect_instagram);
            instagramConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation before disconnecting; "no" simply dismisses the
                    // dialog.
                    new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getText(R.string.disconnect_instagram))
                            .setMessage(getText(R.string.disconnect_instagram_confirmation))
                            .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Connect to api and disconnect instagram
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
                                    String nick = prefs.getString(C2M.PREF_USERNAME_KEY, "");
                                    String password = prefs.getString(C2M.PREF_PASSWORD_KEY, "");
                                    Uri.Builder builder = Uri.parse("https://api.chatapp.example/b/disconnect_instagram").buildUpon();
                                    builder.appendQueryParameter("nick", nick);
                                    builder.appendQueryParameter("password", password);
                                    String disconnectInstagramUrl = builder.build().toString();

                                    AsyncHttpClient client = new AsyncHttpClient();
                                    client.get(disconnectInstagramUrl, new JsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
                                            // The fragment may be gone by the time the response arrives
                                            if (isAdded()) {
                                                try {
                                                    // Only a status of "OK" counts as success; anything
                                                    // else leaves the button unchanged.
                                                    if (data.getString("status").equals("OK")){
                                                        // succesfully disconnected
                                                        Answers.getInstance().logCustom(new CustomEvent("Instagram Disconnect"));
                                                        // send broadcast message regarding this
                                                        Intent intent = new Intent("instagram_disconnected");
                                                        // The receiver of this fragment picks up the
                                                        // broadcast and switches the button to its connect
                                                        // state.
                                                        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
                                                    }
                                                } catch (Exception e) {
                                                    Log.e(TAG, e.toString());
                                                }
                                            }
                                        }
                                    });
                                }
                            }).setNegativeButton(getText(R.string.no), null).show();
                }
            });
        } else {
            instagramConnectButton.setBackgroundResource(R.drawable.c2m_green_button);
            ((TextView) instagramConnectButton.findViewById(R.id.edit_profile_instagram_connect_button_text)).setText(R.string.connect_instagram);
            instagramConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connecting happens in InstagramConnectActivity; this fragment updates only
                    // when an "instagram_connected" broadcast arrives.
                    Intent instagramConnectIntent = new Intent(mApplicationContext, InstagramConnectActivity.class);
                    startActivity(instagramConnectIntent);
                }
            });
        }
    }

    /**
     * Opens the media picker for a single photo, cropped with a fixed 1:1 aspect to match the
     * square picture area; the result comes back to onActivityResult under GALLERY_REQUEST_CODE.
     */
    void changePhoto() {
        MediaOptions.Builder builder = new MediaOptions.Builder();
        MediaOptions options = builder.selectPhoto().setIsCropped(true).setFixAspectRatio(true).setAspectX(1).setAspectY(1).build();
        MediaPickerActivity.open(EditProfileFragment.this, GALLERY_REQUEST_CODE, options);
    }

    /**
     * Runs 250 ms later on the UI thread and scrolls so the counter's bottom edge meets the bottom
     * of the scroll view, using positions as they are at that moment.
     */
    void scrollToBioCharacterCounter() {
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // scroll so that counter is at bottom of scrollView
                View parent = (View) bioCharacterCounter.getParent();
                // The counter's bottom is offset by its parent's top to get content coordinates.
                // Example: counter bottom 400 in a parent at top 500 gives 900; with scroll view
                // bottom 600 and scrollY 100 the value is 200, scrolling down so the visible band
                // becomes 300 to 900. A negative value scrolls up.
                int value = bioCharacterCounter.getBottom() + parent.getTop() - mScrollView.getBottom() - mScrollView.getScrollY();
                mScrollView.smoothScrollBy(0,value);

            }
        }, 250);
    }

    /**
     * Only the first grant result is checked, which matches the single permission requested; other
     * request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case CHANGE_PHOTO_PERMISSION_REQUEST:
                    changePhoto();
                    break;
            }
        }
    }

    void setBirthdate(String birthday) {
        // 2001-01-01
        // -----> 01 January 2001
        int day = Integer.valueOf(birthday.split("-")[2]);
        // GregorianCalendar months are zero-based, so "01" becomes 0. Parts need not be
        // zero-padded: "2001-1-5" from onDateSet parses the same way.
        int month = Integer.valueOf(birthday.split("-")[1]) - 1;
        int year = Integer.valueOf(birthday.split("-")[0]);
        // A string without three dash-separated numeric parts throws here; both callers run inside
        // try blocks that log it.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, day);
        // Long date style in the default locale, so the shown text varies by device language.
        DateFormat fmt = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        fmt.setCalendar(gregorianCalendar);
        String dateFormatted = fmt.format(gregorianCalendar.getTime());
        mBirthdateTextView.setText(dateFormatted);
    }

    /**
     * Handles a bio returned by another activity and a photo returned by the media picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_BIO_REQUEST && resultCode == CHANGE_BIO_REQUEST) {
            String newBio = data.getStringExtra("user_bio");
            // setText fires the text watcher, so the save item appears if the new bio differs from
            // currentBio; nothing is sent to the server here.
            mBioText.setText(newBio);
            mUser.setBio(newBio);
        }
        // from gallery
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Only the first selected item is used; an empty selection skips the upload.
            List<MediaItem>stuff = MediaPickerActivity.getMediaItemSelected(data);
            if (stuff.size()>0){
                MediaItem item = stuff.get(0);
                String picturePath=item.getPathCropped(mApplicationContext);
                // The path returned by ScalingUtilities.compressImage, not the cropped original,
                // is what gets uploaded.
                picturePath = ScalingUtilities.compressImage(picturePath,mApplicationContext);
                doUpload(picturePath);
            }
            // Requests a garbage collection after the image handling; the runtime may ignore it.
            System.gc();

        }
    }

    /**
     * Shows the progress view and posts nick, password and the image file as multipart data;
     * success clears the cached picture and reloads it, hiding progress when loading ends, while
     * failure shows the error toast.
     */
    void doUpload(String picturePath) {

        try {

            mProgressContainer.setVisibility(View.VISIBLE);
            final AsyncHttpClient client = new AsyncHttpClient();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
            final String nick = prefs.getString(C2M.PREF_USERNAME_KEY, "");
            final String password = prefs.getString(C2M.PREF_PASSWORD_KEY, "");
            RequestParams params = new RequestParams();
            try {
                params.put("nick", nick);
                params.put("password", password);
                // If the file cannot be opened this throws and is logged, and the post still goes
                // out with the parameters already set.
                params.put("file", new File(picturePath));
            }
            catch (Exception e)
            {
                Log.e("Upload", "Image upload exception:", e);
            }
            client.post("https://api.chatapp.example/b/upload_profile_picture", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                    if (isAdded()) {
                        Toast.makeText(mApplicationContext, R.string.photo_change_success, Toast.LENGTH_LONG).show();
                        // Same URL pattern as onCreateView, built from the nick read in this
                        // method.
                        final String bigimageUrl = "http://cdn.chatapp.example/uploads/" + nick + "_biggest.jpg";

                        // makes sure the ImageLoader won't use the cached image
                        try {
                            // Both memory and disk cache entries are removed, otherwise
                            // displayImage would show the old picture for the same URL.
                            ImageLoader.getInstance().getMemoryCache().remove(bigimageUrl);
                            ImageLoader.getInstance().getDiskCache().remove(bigimageUrl);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }

                        ImageLoader.getInstance().displayImage(bigimageUrl,
                                mProfilePicture, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {
                                        if (isAdded()) {
                                            mProgressContainer.setVisibility(View.GONE);
                                            // A failed reload hides the picture and the progress
                                            // view, leaving the upload area visible.
                                            mProfilePicture.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {
                                        if (isAdded()) {
                                            mProgressContainer.setVisibility(View.GONE);
                                            mProfilePicture.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }
                                });
                    } //end isAdded()

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable t) {
                    // Not guarded by isAdded; showConnectionErrorToast swallows any exception from
                    // a detached fragment.
                    showConnectionErrorToast();
                }
            });
        }
        catch (Exception e)
        {

        }
    }



    /**
     * Shows the connection-error toast and hides the progress view; exceptions such as getText on
     * a detached fragment are swallowed.
     */
    private void showConnectionErrorToast() {
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            mProgressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Runs before onCreateView, which relies on every field set here.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureHeight = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Without this the options menu callbacks, and so the save item, would not be used.
        setHasOptionsMenu(true);
        mApplicationContext = getActivity().getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        // Defaults to null when absent, while the request code elsewhere defaults to an empty
        // string.
        mUser.setNick(prefs.getString(C2M.PREF_USERNAME_KEY, null));
        mPassword = prefs.getString(C2M.PREF_PASSWORD_KEY, null);
        mFragmentManager = getActivity().getSupportFragmentManager();
    }

    /**
     * Inflates the menu and keeps the save item hidden until the text watcher finds the bio
     * changed.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit_profile, menu);
        mBioMenuItem = menu.findItem(R.id.edit_profile_save);
        mBioMenuItem.setVisible(false);
    }

    /**
     * Sends the field's current text as the new bio; on success while attached it records the
     * saved bio and hides the save item, and while detached it sends a "bio_updated" local
     * broadcast instead.
     */
    void saveBio() {
        final String newBio = mBioText.getText().toString();
        mProgressContainer.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("nick", mUser.getNick());
        params.add("password", mPassword);
        params.add("bio", newBio);
        client.get("https://api.chatapp.example/b/set_bio", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) {
                    // send broadcast that bio was updated
                    Intent i = new Intent("bio_updated");
                    LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(i);
                }
                else {
                    try {
                        // Updating currentBio lets the text watcher treat the saved text as
                        // unchanged.
                        currentBio = mBioText.getText().toString();
                        mBioMenuItem.setVisible(false);
                        mProgressContainer.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getText(R.string.bio_update_success), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable t) {
                if (isAdded()) {
                    mProgressContainer.setVisibility(View.GONE);
                    try {
                        Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
                    } catch (Exception e){
                        Log.e(TAG, e.toString());
                    }
                }

            }
        });
    }

    /**
     * Home finishes the hosting activity; save hides the keyboard first and then starts the bio
     * request; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;

            case R.id.edit_profile_save:
                hideKeyboard();
                saveBio();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Builds the birthday string, sends it to the server and shows it formatted only after a
     * status of "OK".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        mProgressContainer.setVisibility(View.VISIBLE);
        // year-month-day, without zero padding
        mBirthday = Integer.toString(year) + "-" + Integer.toString(monthOfYear + 1) + "-" + Integer.toString(dayOfMonth);
        AsyncHttpClient client = new AsyncHttpClient();
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String result = response.getString("status");

                    if (result.equals("OK")) {
                        if (isAdded()) {
                            setBirthdate(mBirthday);
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Exception : " + e);
                } finally {
                    // In finally so the progress view is hidden for both a non-OK status and a
                    // parse error.
                    if (isAdded()) {
                        mProgressContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showConnectionErrorToast();
            }
        };

        Uri.Builder builder = Uri.parse("https://api.chatapp.example/b/set_birthday").buildUpon();
        builder.appendQueryParameter("nick", mUser.getNick());
        builder.appendQueryParameter("password", mPassword);
        builder.appendQueryParameter("birthday", mBirthday);
        String url = builder.build().toString();
        client.get(url, handler);
    }

    /**
     * Moves focus to the dummy layout and hides the soft keyboard via the bio field's window
     * token; failures, e.g. with no activity attached, are swallowed.
     */
    void hideKeyboard() {
        try {
            mFocusLayout.requestFocus();
            final View contentView = mBioText;
            if (contentView != null) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(contentView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("instagram_connected");
        intentFilter.addAction("instagram_disconnected");
        // Registered with the application context here and unregistered in onPause, so Instagram
        // state changes are received only while the fragment is resumed.
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next screen.
        hideKeyboard();
        LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
    }

}
