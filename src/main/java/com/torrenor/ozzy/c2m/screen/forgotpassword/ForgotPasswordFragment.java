/*
 * Forgot-password screen: the user types into one field, and the send button's image switches
 * between enabled and plain drawables depending on whether the text is empty. Tapping send hides
 * the keyboard, shows a progress overlay and calls apiService.forgotPassword with the trimmed
 * text. The JSON "status" in a successful response is mapped to one of three toasts. HTTP errors
 * are logged, and network failures show a connection-error toast; in both cases the overlay is
 * hidden again. Opening the view logs an analytics event and a server-side view event, and the
 * action bar's home item closes the activity.
 */
package com.torrenor.ozzy.c2m.screen.forgotpassword;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.api.ApiRequests;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.service.api.APIService;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ForgotPasswordFragment extends Hilt_ForgotPasswordFragment {
    private Context mApplicationContext;

    private EditText forgotPasswordEditText;
    private ImageButton forgotPasswordButton;
    private View mProgressContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected is called for the home item.
        setHasOptionsMenu(true);
        mApplicationContext = getActivity().getApplicationContext();
        getActivity().setTitle(R.string.forgot_my_password);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_forgot_password, container, false);

        // Animate size changes of the root layout
        LayoutTransition transition = new LayoutTransition();
        // CHANGING is off by default in LayoutTransition; enabling it animates size changes inside
        // the root layout over 200 ms.
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.setDuration(200);
        ((LinearLayout) view.findViewById(R.id.forgot_password_root)).setLayoutTransition(transition);

        forgotPasswordEditText = (EditText) view.findViewById(R.id.forgotpass_input);
        mProgressContainer = view.findViewById(R.id.forgot_password_progressContainer);
        // INVISIBLE rather than GONE keeps the overlay's space, so showing and hiding it does not
        // move other views.
        mProgressContainer.setVisibility(View.INVISIBLE);

        forgotPasswordButton = (ImageButton) view.findViewById(R.id.forgotPassword_send_button);
        // Run once before any typing so the button matches the initial text.
        setButtonColor();

        SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                setButtonColor();
            }

        };

        forgotPasswordEditText.addTextChangedListener(simpleTextWatcher);

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                }

                mProgressContainer.setVisibility(View.VISIBLE);

                // The input is trimmed first, so "  bob " is sent as "bob".
                apiService.forgotPassword(
                        forgotPasswordEditText.getText().toString().trim())
                        .enqueue(new Callback<JSONObject>() {
                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                if (response.isSuccessful()) {
                                    try {
                                        // Statuses other than these three show no toast but still
                                        // fall through to hiding the overlay.
                                        switch (response.body().getString("status")) {
                                            case "OK":
                                                Toast.makeText(mApplicationContext, R.string.forgot_password_ok, Toast.LENGTH_LONG).show();
                                                break;
                                            case "err_username_not_found":
                                                Toast.makeText(mApplicationContext, R.string.err_username_not_found, Toast.LENGTH_LONG).show();
                                                break;
                                            case "err_already_requested_today":
                                                Toast.makeText(mApplicationContext, R.string.err_already_requested_today, Toast.LENGTH_LONG).show();
                                                break;
                                        }

                                        mProgressContainer.setVisibility(View.INVISIBLE);
                                    } catch (Exception e) {
                                        Timber.d(e.toString());
                                    }
                                } else {
                                    // Non-success HTTP responses get no toast; the error is only
                                    // logged before the overlay is hidden.
                                    ServerUtils.logApiError(response);
                                    mProgressContainer.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<JSONObject> call, Throwable t) {
                                showConnectionErrorToast();
                            }
                        });

            }
        });

        AnalyticsUtils.logEvent("Forgot Password View");
        try {

            // API call to the server
            ApiRequests apiService = C2MApplication.getInstance().getApi();
            // Any exception while building or enqueueing this call is caught, so the view is
            // returned either way.
            apiService.logEventWithNick("forgot_password_view", SharedPrefUtils.getUserName(), Utils.getDeviceId())
                    .enqueue(new EmptyCallback<>());
        } catch (Exception e) {
            Timber.d("send event error");
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button; it closes the whole activity instead of
        // popping this fragment.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setButtonColor() {
        try {
            // Only the image changes; clicks are not blocked. Whitespace counts as text here, so "
            // " shows the enabled image even though the request would send "" after trimming.
            if (forgotPasswordEditText.getText().length() > 0) {
                forgotPasswordButton.setImageResource(R.drawable.login_button_enabled);
            } else {
                forgotPasswordButton.setImageResource(R.drawable.login_button);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    private void showConnectionErrorToast() {
        try {
            // getText needs an attached fragment, so if the callback arrives after detach, the
            // exception is logged and the overlay is left as is.
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            mProgressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Timber.d(e);
        }
    }
}
