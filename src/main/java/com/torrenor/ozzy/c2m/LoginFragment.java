/*
 * Login screen that signs the user in either with a typed username and password or through a
 * Facebook session, and then opens two XMPP connections before handing off to MainActivity. Both
 * routes end in doLogin, which saves the credentials and a newly generated anonymous pair to
 * default shared preferences and starts NickXMPPAsyncTask. That task reads the saved credentials
 * back and connects. On success it stores the connection in MainActivity's static field and chains
 * AnonXMPPAsyncTask, which stores a second connection, starts MainActivity and finishes this
 * activity. On failure all four saved keys are cleared. Facebook session changes arrive through
 * UiLifecycleHelper, so every lifecycle callback here must be forwarded to it.
 */
package com.torrenor.ozzy.c2m;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

import org.apache.http.Header;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;

public class LoginFragment extends Fragment {

    private static final String TAG = "LoginFragment";
    /**
     * Created in onCreate; the other lifecycle overrides forward to it unconditionally, so it must
     * exist before any of them run.
     */
    private UiLifecycleHelper uiHelper;
    /**
     * Routes every Facebook session state change to onSessionStateChange, which only acts on
     * opened and closed states.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    EditText loginUsername;
    EditText loginPassword;
    Button loginButton;
    ImageView mProfileImage;
    ScrollView mScrollView;
    public static final String FACEBOOK_TOKEN = "facebook_token";
    /**
     * Made visible while a login request or connection is in flight and hidden again on failure;
     * null until onCreateView has run, hence the null check in onResume.
     */
    private View mProgressContainer;

    public LoginFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is built with the callback before uiHelper.onCreate so any restored session
        // reports its state to onSessionStateChange.
        uiHelper = new UiLifecycleHelper(getActivity(),callback);
        uiHelper.onCreate(savedInstanceState);
    }

    @Override
        public void onResume() {
        super.onResume();
        uiHelper.onResume();
        String register_username =  PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("register_username_key",null);
        String register_password =  PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("register_password_key",null);

        // Credentials left under the register keys trigger an automatic login. Both keys are
        // removed before doLogin, so each stored pair is used at most once even if the fragment
        // resumes again.
        if (register_username != null) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
            .remove("register_username_key")
            .remove("register_password_key")
            .apply();
            if (mProgressContainer != null) {
                mProgressContainer.setVisibility(View.VISIBLE);
            }
            doLogin(register_username,register_password);

        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the result of the Facebook login screen never reaches the
        // session, and onSessionStateChange would not fire.
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mScrollView = (ScrollView) view.findViewById(R.id.login_scrollview);
        mProgressContainer = view.findViewById(R.id.login_progressContainer);
        // Hidden at start; login paths show it and failure paths hide it again.
        mProgressContainer.setVisibility(View.INVISIBLE);

        // Initialise Button
        Button registerButton = (Button) view.findViewById(R.id.login_register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerPagerIntent = new Intent(getActivity(), RegisterPagerActivity.class);
                startActivity(registerPagerIntent);
            }
        });
        mProfileImage = (ImageView) view.findViewById(R.id.login_profile_image);
        // Default picture, passed through Utils.getCroppedBitmap before display; the same default
        // is restored if loading a user's picture fails.
        Bitmap profileTemp = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.profile_image_login_me_temp);
        mProfileImage.setImageBitmap(Utils.getCroppedBitmap(profileTemp));


        Button forgotPass = (Button) view.findViewById(R.id.forgotPass);
        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgotPasswordIntent = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(forgotPasswordIntent);

            }
        });


        // Initialise other variables
        loginUsername = (EditText) view.findViewById(R.id.login_username);
        loginPassword = (EditText) view.findViewById(R.id.login_password);
        loginPassword.setTypeface(Typeface.DEFAULT);
        loginPassword.setTransformationMethod(new PasswordTransformationMethod());
        loginButton = (Button) view.findViewById(R.id.login_login_button);
        loginButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //HIDE SOFT KEYBOARD
                        try {
                            // Keyboard hiding is best effort: any exception is ignored so it never
                            // blocks the login attempt below.
                            View currentView = getActivity().getCurrentFocus();
                            if (currentView != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } catch (Exception e) {}

                        // Both fields must be non-empty, otherwise only a toast appears and
                        // nothing starts. Text is not trimmed, so a single space counts as
                        // non-empty.
                        if ((!loginUsername.getText().toString().equals("")) && (!loginPassword.getText().toString().equals(""))) {
                            mProgressContainer.setVisibility(View.VISIBLE);
                            doLogin(loginUsername.getText().toString(),loginPassword.getText().toString());
                        } else {
                            Toast.makeText(getActivity(),getText(R.string.enter_user_pass_toast), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        loginUsername.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // When the username field loses focus with text in it, the server is asked
                        // for the matching nick. The login button stays disabled until the request
                        // succeeds or fails, so a login cannot start with a username that is about
                        // to be replaced.
                        if ((!hasFocus) && (!loginUsername.getText().toString().equals(""))) {
                            loginButton.setEnabled(false);
                            Uri.Builder loadRealNameUri = Uri.parse("http://x.chatservice.example:8888/b/real_name").buildUpon();
                            // appendQueryParameter encodes the typed username, so spaces or
                            // symbols in it do not break the query string.
                            loadRealNameUri.appendQueryParameter("u",loginUsername.getText().toString());
                            String loadRealNameUrl = loadRealNameUri.build().toString();
                            AsyncHttpClient client = new AsyncHttpClient();
                            client.get(loadRealNameUrl, new JsonHttpResponseHandler() {
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                            loginButton.setEnabled(true);
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            try {
                                                // Re-enabled first, so the button becomes usable
                                                // even if parsing below throws.
                                                loginButton.setEnabled(true);
                                                // Takes the nick from the first element of the
                                                // user_info array. An empty array or a missing field
                                                // throws, which is only logged below, and the typed
                                                // text is left unchanged.
                                                String realUsername = ((JSONObject) response.getJSONArray("user_info").get(0)).getString("nick");
                                                // The typed text is overwritten with the server's
                                                // nick, so a later login uses that nick.
                                                loginUsername.setText(realUsername);

                                                // The picture address is built from the nick. On
                                                // success the loaded drawable is cropped in place;
                                                // on error the default picture is cropped and shown
                                                // instead, with any exception ignored.
                                                Picasso.with(getActivity())
                                                        .load("http://cdn.chatservice.example/uploads/" + realUsername + "_biggest.jpg")
                                                        .into(mProfileImage, new com.squareup.picasso.Callback() {
                                                            @Override
                                                            public void onSuccess() {
                                                                Bitmap profileTemp = ((BitmapDrawable) mProfileImage.getDrawable()).getBitmap();
                                                                mProfileImage.setImageBitmap(Utils.getCroppedBitmap(profileTemp));
                                                            }

                                                            @Override
                                                            public void onError() {
                                                                try {
                                                                    Bitmap profileTemp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.profile_image_login_me_temp);
                                                                    mProfileImage.setImageBitmap(Utils.getCroppedBitmap(profileTemp));
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        });

                                            } catch (Exception e) {
                                                Log.e("LoginFragment", "Exception: ", e);
                                            }
                                        }
                                    }

                            );
                        }
                    }
                }
        );

        LoginButton authButton = (LoginButton) view.findViewById(R.id.fb_login_button);
        // Tying the button to this fragment sends the login result to this fragment's
        // onActivityResult, which passes it to uiHelper.
        authButton.setFragment(this);
        // Set permissions
        authButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email"));

        loginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When the editor action id equals 6, a tap on the login button is simulated, so
                // the same empty-field check applies. Returning false leaves the default editor
                // handling in place.
                if (actionId == 6) {
                    loginButton.performClick();
                }
                return false;
            }
        });



        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void doLogin (String username, String password) {
        String anonPassword;
        String anonNick;

        // A new anonymous password is generated on every login, and the anonymous nick is obtained
        // from it, so earlier anonymous credentials are replaced.
        anonPassword = C2M.generateAnonPassword();
        anonNick = C2M.getAnonNickFromPassword(anonPassword);

        // apply() updates the in-memory preferences at once and writes to disk later, so the task
        // started below already reads these values.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString(C2M.PREF_USERNAME_KEY, username)
                .putString(C2M.PREF_PASSWORD_KEY, password)
                .putString(C2M.PREF_ANONUSERNAME_KEY, anonNick)
                .putString(C2M.PREF_ANONPASSWORD_KEY, anonPassword)
                .apply();

        // Start the connection
        NickXMPPAsyncTask nickXMPPAsyncTask = new NickXMPPAsyncTask();
        // The task takes no parameters; it reads the username and password back from preferences.
        nickXMPPAsyncTask.execute();
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        Log.i(TAG,"session=" +session);
        // An opened session's access token is sent to the server. A LOGGEDIN status logs in with
        // the returned username and "fb-" plus the token as password. A REGISTER status hides the
        // progress view and opens registration with the returned email. Any other status leaves
        // the progress view showing.
        if (state.isOpened()) {
            Log.i(TAG, "Logged in...");

            final String access_token = session.getAccessToken();

            mProgressContainer.setVisibility(View.VISIBLE);

            AsyncHttpClient client = new AsyncHttpClient();
            // A persistent cookie store keeps any cookies set by this request across app restarts.
            PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity().getApplicationContext());
            client.setCookieStore(myCookieStore);
            client.get("https://chatservice.example/user/fb/handle/" + access_token,new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // JSON errors are swallowed, so a malformed success response leaves the
                    // progress view visible.
                    try{
                        // If login is completed, now do XMPP login
                        if (response.getString("status").equals("LOGGEDIN")) {
                            doLogin(response.getString("username"),"fb-" + access_token);
                        }
                        // If registration is required, now do Registration
                        if (response.getString("status").equals("REGISTER")) {
                            mProgressContainer.setVisibility(View.INVISIBLE);
                            Intent registerIntent = new Intent(getActivity(), RegisterPagerActivity.class);
                            // Populate the extra for the activity
                            registerIntent.putExtra("email",response.getString("email"));
                            startActivity(registerIntent);
                        }
                    } catch (Exception e) {}
                }

                // Called when the error body is JSON; the String overload below covers other
                // bodies. Both only hide the progress view.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    mProgressContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mProgressContainer.setVisibility(View.INVISIBLE);
                }

            });

        } else if (state.isClosed()) {
            Log.i(TAG,"Logged out...");
        }

    }
    /**
     * Opens the second connection with the anonymous credentials saved by doLogin. It is started
     * only after NickXMPPAsyncTask succeeds.
     */
    private class AnonXMPPAsyncTask extends AsyncTask<Void, Void, XMPPTCPConnection> {

        @Override
        protected XMPPTCPConnection doInBackground(Void... params) {
            String username, password;
            XMPPTCPConnection nickXMPPConnection = null;
            // If the fragment is detached, getActivity() returns null and the task returns a null
            // connection without trying to connect.
            Context context = getActivity();
            if (context != null) {
                username = PreferenceManager.getDefaultSharedPreferences(context).getString(C2M.PREF_ANONUSERNAME_KEY, null);
                password = PreferenceManager.getDefaultSharedPreferences(context).getString(C2M.PREF_ANONPASSWORD_KEY, null);
                nickXMPPConnection = C2M.createXMPPTCPConnection(username, password, context.getApplicationContext());
            }
            return nickXMPPConnection;
        }

        @Override
        protected void onPostExecute(XMPPTCPConnection nickXMPPConnection) {
            // Stored before the attachment check, so the static field is set even when the
            // fragment is gone and no activity is started.
            MainActivity.anonXMPPConnection = nickXMPPConnection;

            if (getActivity() == null) {
                return;
            }
            // MainActivity is started and this activity finished, so back navigation does not
            // return to the login screen.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Opens the connection with the saved username and password. Its result decides whether the
     * anonymous connection is attempted or the saved credentials are discarded.
     */
    private class NickXMPPAsyncTask extends AsyncTask<Void, Void, XMPPTCPConnection> {

        @Override
        protected XMPPTCPConnection doInBackground(Void... params) {
            String username, password;
            XMPPTCPConnection nickXMPPConnection = null;
            if (getActivity() != null) {
                username = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(C2M.PREF_USERNAME_KEY,null);
                password = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(C2M.PREF_PASSWORD_KEY,null);
                nickXMPPConnection = C2M.createXMPPTCPConnection(username, password,getActivity().getApplicationContext());
            }
            return nickXMPPConnection;
        }

        @Override
        protected void onPostExecute(XMPPTCPConnection nickXMPPConnection) {
            // A null connection means the fragment was detached or the connection could not be
            // created.
            if (nickXMPPConnection != null) {
                Log.i(TAG,"NickAsync login success");
                MainActivity.nickXMPPConnection = nickXMPPConnection;

                AnonXMPPAsyncTask anonXMPPAsyncTask = new AnonXMPPAsyncTask();
                anonXMPPAsyncTask.execute();
            } else {
                // If connection was not established, do not proceed to MainActivity
                mProgressContainer.setVisibility(View.INVISIBLE);
                // The incorrect-credentials toast appears only when C2M.PASSWORD_ERROR is set. It
                // is reset here so a later failure of another kind does not show the same message.
                if (C2M.PASSWORD_ERROR) {
                    Toast.makeText(getActivity(), getText(R.string.user_pass_incorrect_toast), Toast.LENGTH_LONG).show();
                    C2M.PASSWORD_ERROR = false;
                }
                // All four keys are cleared so failed credentials are not reused. A new attempt
                // goes through doLogin again.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .remove(C2M.PREF_USERNAME_KEY)
                        .remove(C2M.PREF_PASSWORD_KEY)
                        .remove(C2M.PREF_ANONUSERNAME_KEY)
                        .remove(C2M.PREF_ANONPASSWORD_KEY)
                        .apply();
            }
        }



    }



}
