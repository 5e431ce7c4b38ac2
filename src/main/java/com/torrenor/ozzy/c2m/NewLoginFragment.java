/*
 * Runs the login screen, which offers username and password login and Facebook login. Both paths
 * end in doLogin, which sets loginCalled and asks the hosting activity's service to connect. The
 * result comes back as a local connection-status broadcast, which is received only between
 * onResume and onPause and acted on only once loginCalled is set. The showProgress flag tracks the
 * progress overlay and blocks repeated clicks, Facebook launches and back navigation while a login
 * is pending. Facebook results reach the registered callback only because onActivityResult passes
 * them to callbackManager.
 */
package com.torrenor.ozzy.c2m;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewLoginFragment extends Fragment {
    private static final String TAG = "NewLoginFragment";
    /**
     * Created when the field is initialized, so it exists before onCreateView registers the
     * Facebook callback on it; onActivityResult feeds it the Facebook login result.
     */
    CallbackManager callbackManager =  CallbackManager.Factory.create();

    EditText loginUsername, loginPassword;
    TextView errorText;
    ImageView errorImage;
    ImageButton loginButton;
    MenuItem homeMenu;
    private View mProgressContainer;
    /**
     * True while the progress overlay is shown. Facebook clicks, home navigation and the keyboard
     * Done action are ignored while it is set. hideLoginFailed, showConnectionErrorToast and
     * showToast reset it.
     */
    boolean showProgress;

    /**
     * Set by doLogin and cleared on every onResume, so status broadcasts are handled only for a
     * login this fragment has started since it last resumed.
     */
    boolean loginCalled;

    LoginButton fbLoginButton;
    MenuItem facebookLoginMenu;

    Context mApplicationContext;


    /**
     * Preference keys for stored registration credentials. onResume reads them to prefill the
     * fields, and a CONNECTED status removes them.
     */
    public static final String REGISTER_USERNAME_KEY = "register_username_key";
    public static final String REGISTER_PASSWORD_KEY = "register_password_key";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The application context is used for preferences and for LocalBroadcastManager, so
        // onResume and onPause register and unregister on the same manager instance.
        mApplicationContext =  getActivity().getApplicationContext();
        getActivity().setTitle(R.string.login);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // on receive connection status broadcast
            if(action.equals(C2MXMPP.CONNECTION_STATUS_BROADCAST) && loginCalled){
                Bundle bData = intent.getExtras();
                // The status is read from the extras as a C2MXMPP.ConnectionStatus enum under the
                // CONNECTION_STATUS key.
                C2MXMPP.ConnectionStatus connectionStatus = (C2MXMPP.ConnectionStatus)bData.get(C2MXMPP.CONNECTION_STATUS);

                // getActivity is needed below to start activities and to finish, so nothing
                // happens once the fragment is detached. Statuses not listed in the switch are
                // ignored.
                if(isAdded()){
                    switch (connectionStatus){
                        case CONNECTED:
                            // After a successful connection the stored registration credentials
                            // are removed, so they no longer prefill the fields.
                            PreferenceManager.getDefaultSharedPreferences(mApplicationContext).edit().remove(REGISTER_USERNAME_KEY).remove(REGISTER_PASSWORD_KEY).apply();
                            Intent goToMainActivity = new Intent(getActivity(), MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a
                            // fresh task, so the login activity cannot be reached with Back.
                            goToMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(goToMainActivity);
                            getActivity().finish();
                            break;
                        case CONNECTION_FAILED:
                            // showToast hides the progress overlay and clears showProgress, so the
                            // user can try again.
                            showToast(context, R.string.connection_error);
                            break;
                        case LOGIN_FAILED:
                            showLoginFailed();
                            break;
                        case NO_NETWORK:
                            showToast(context, R.string.no_network);
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.facebook_login_menu, menu);

        // The Facebook item gets a custom action view. Clicks on that view are sent to the hidden
        // LoginButton from the layout.
        facebookLoginMenu = menu.findItem(R.id.fb);

        // onCreateView may not have run yet, so the button is configured here only when it already
        // exists.
        if(fbLoginButton != null){
            fbLoginButton.setFragment(this);
            fbLoginButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email"));
            // The layout's LoginButton stays hidden, and the menu item is the visible way to start
            // Facebook login.
            fbLoginButton.setVisibility(View.GONE);
        }

        facebookLoginMenu.setActionView(R.layout.menu_item_facebook_login);
        facebookLoginMenu.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!showProgress){
                    fbLoginButton.performClick();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // Clicks that reach this item go to the LoginButton as well. The call to super is
            // still made, so the event is not consumed here.
            case R.id.fb:
                if(!showProgress){
                    fbLoginButton.performClick();
                }
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                // Home closes the activity only when no login is in progress. It returns true
                // either way, so the event is always consumed.
                if(!showProgress){
                    getActivity().finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_login, container, false);

        // showKeyboard acts only when a view in the activity already has focus.
        showKeyboard();

        fbLoginButton = (LoginButton) view.findViewById(R.id.fb_login_button);
        // Binding the button to this fragment routes the login result to this fragment's
        // onActivityResult.
        fbLoginButton.setFragment(this);
        fbLoginButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "email"));
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the overlay and hides the keyboard once per attempt. showProgress stops a
                // second click from doing it again.
                if(!showProgress){
                    mProgressContainer.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    showProgress = true;
                }
            }
        });
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // onSuccess can arrive without the click listener having shown progress, so the
                // overlay is shown here if needed.
                if(!showProgress){
                    mProgressContainer.setVisibility(View.VISIBLE);
                    showProgress = true;
                }

                // The Facebook access token is sent to the backend here, and later reused as the
                // XMPP password with an "fb-" prefix.
                final String fbToken = loginResult.getAccessToken().getToken();

                if(facebookLoginMenu != null){
                    // Disabling the menu item stops Facebook login from being started again while
                    // the backend request is pending.
                    facebookLoginMenu.setEnabled(false);
                }
                AsyncHttpClient client = new AsyncHttpClient();
                // The token travels as the access_token query parameter, and Uri.Builder
                // percent-encodes it.
                String url = Uri.parse("https://api.messenger-app.example/b/fb_handle")
                        .buildUpon()
                        .appendQueryParameter("access_token", fbToken)
                        .build().toString();

                client.get(url, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try{
                            // if facebook user already exists, try logging with fb token
                            if(response.getString("status").equals("LOGGEDIN")){
                                doLogin(response.getString("username"), "fb-"+fbToken);
                            }
                            // REGISTER means no account exists yet. PickUserNameActivity gets the
                            // token, plus the email when the response's email value is not the
                            // text "null".
                            if(response.getString("status").equals("REGISTER")){
                                Intent intent = new Intent(getActivity(), PickUserNameActivity.class);
                                intent.putExtra("fb_extra_access_token", fbToken);
                                if(!response.getString("email").equals("null")){
                                    intent.putExtra("c2m_register_email_extra", response.getString("email"));
                                }
                                startActivity(intent);
                            }
                        }catch (Exception ex){

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // On failure, showConnectionErrorToast hides the overlay and clears
                        // showProgress, but only while the fragment is attached.
                        if(isAdded()){
                            showConnectionErrorToast();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException ex) {
                // Facebook SDK errors are handled the same way as a failed backend request.
                if(isAdded()){
                    showConnectionErrorToast();
                }
            }
        });

        loginUsername = (EditText) view.findViewById(R.id.username_input);
        loginPassword  = (EditText) view.findViewById(R.id.password_input);
        loginButton = (ImageButton) view.findViewById(R.id.login_button);

        // The button image shows whether both fields are non-empty. The TextWatcher recomputes it
        // after every edit.
        setButtonColor();

        loginUsername.setTypeface(Typeface.DEFAULT);
        loginPassword.setTypeface(Typeface.DEFAULT);

        loginPassword.setTransformationMethod(new PasswordTransformationMethod());

        errorText = (TextView) view.findViewById(R.id.err_text);
        errorImage = (ImageView) view.findViewById(R.id.err_image);
        errorText.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);

        mProgressContainer = view.findViewById(R.id.login_progressContainer);
        // INVISIBLE rather than GONE keeps the overlay's layout space reserved.
        mProgressContainer.setVisibility(View.INVISIBLE);

        showProgress = false;

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error, hides the progress overlay and clears showProgress.
                hideLoginFailed();
                setButtonColor();
            }
        };

        loginUsername.addTextChangedListener(textWatcher);
        loginPassword.addTextChangedListener(textWatcher);

        loginUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Switch to User real name
                if (!hasFocus && !loginUsername.getText().toString().trim().equals("")) {

                    loginButton.setEnabled(false);

                    String url = Uri.parse("https://api.messenger-app.example/b/real_name").buildUpon()
                            .appendQueryParameter("u", loginUsername.getText().toString())
                            .build().toString();

                    AsyncHttpClient client = new AsyncHttpClient();
                    client.get(url, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            if(isAdded()){
                                loginButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // The button is re-enabled before parsing, so a malformed response
                                // cannot leave it disabled.
                                loginButton.setEnabled(true);

                                JSONArray info = response.getJSONArray("user_info");
                                JSONObject user = (JSONObject) info.get(0);
                                String userName = user.getString("nick");

                                // Setting the text fires the TextWatcher, which clears any error
                                // and updates the button image.
                                loginUsername.setText(userName);

                            } catch (Exception e) {
                                Log.e("LoginFragment", "Exception: ", e);
                            }
                        }
                    });
                }
            }
        });

        TextView forgotPass = (TextView) view.findViewById(R.id.forgotPass);

        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgotIntent = new Intent(getActivity(), NewForgotPasswordActivity.class);
                startActivity(forgotIntent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();

                // The emptiness check uses the untrimmed text, and trimming happens afterwards. A
                // password of "  " passes the check and is sent as "".
                if (!loginUsername.getText().toString().equals("") &&
                        !loginPassword.getText().toString().equals("")) {

                    if (!showProgress) {
                        mProgressContainer.setVisibility(View.VISIBLE);
                        showProgress = true;
                    }

                    doLogin(
                            loginUsername.getText().toString().trim(),
                            loginPassword.getText().toString().trim()
                    );

                } else {
                    Toast.makeText(getActivity(), getText(R.string.enter_user_pass_toast), Toast.LENGTH_LONG).show();
                }
            }
        });

        loginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key on the password field acts like the login button, unless
                // a login is already in progress.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // IME_ACTION_DONE
                    if(!showProgress){
                        loginButton.performClick();
                    }
                }
                // Returning false leaves the event unconsumed, so the default handling for the
                // Done action still runs.
                return false;
            }
        });

        return view;
    }

    /**
     * Uses the window token of the focused view. Any exception, such as when no activity is
     * attached, is ignored.
     */
    void  hideKeyboard() {
        try{
            // Only when a view has focus
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception ex){

        }
    }

    void showKeyboard() {
        try{
            // Only when a view has focus
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT is a request that the input method may decline.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }catch (Exception ex){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(C2MXMPP.CONNECTION_STATUS_BROADCAST);

        // The receiver is registered only while resumed. Status broadcasts sent while paused are
        // missed.
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, intentFilter);
        loginCalled = false;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        String registerUsername = sp.getString(REGISTER_USERNAME_KEY, null);
        String registerPassword = sp.getString(REGISTER_PASSWORD_KEY, null);

        // Fields are prefilled only when a stored registration username exists.
        if(registerUsername != null){
            loginUsername.setText(registerUsername);
            loginPassword.setText(registerPassword);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This forwarding is what lets the FacebookCallback registered in onCreateView run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Shows the error image and text and hides the overlay. showProgress ends up false, so new
     * actions are allowed.
     */
    public void showLoginFailed(){
        showProgress = true;

        errorImage.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        mProgressContainer.setVisibility(View.INVISIBLE);

        showKeyboard();

        showProgress = false;
    }

    public void hideLoginFailed(){
        errorImage.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        mProgressContainer.setVisibility(View.INVISIBLE);

        showProgress = false;
    }

    private void doLogin(String user, String pass){
        // Set before connecting, so the receiver accepts the status broadcast that follows.
        loginCalled = true;

        if(!showProgress){
            mProgressContainer.setVisibility(View.VISIBLE);
            showProgress = true;
        }

        // The host must be a NewLoginActivity. Its service's connect starts the login, and the
        // outcome arrives only as a CONNECTION_STATUS broadcast.
        NewLoginActivity activity = (NewLoginActivity) getActivity();
        activity.getmService().connect(user, pass);
    }

    private void showConnectionErrorToast() {
        try{
            // Connection error
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            mProgressContainer.setVisibility(View.INVISIBLE);
            showProgress = false;
        }catch (Exception e) {
            // Failures here, such as getActivity returning null after detach, are only logged.
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The enabled image is used only when both fields contain at least one character.
     */
    void setButtonColor(){
        try{
            if(loginUsername.getText().length() > 0 && loginPassword.getText().length() > 0){
                loginButton.setImageResource(R.drawable.login_button_enabled);
            }else{
                loginButton.setImageResource(R.drawable.login_button);
            }
        }catch (Exception ex){
            Log.e(TAG, ex.toString());
        }
    }

    void showToast(Context context, int resource){
        mProgressContainer.setVisibility(View.GONE);
        showProgress = false;

        Toast.makeText(context, context.getText(resource), Toast.LENGTH_LONG).show();
    }
}
