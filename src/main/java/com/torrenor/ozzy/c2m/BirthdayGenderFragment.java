/*
 * Collects a user's birthday and gender, saves them to the server, then opens MainActivity. Each
 * resume fetches any stored values for the saved nick and password and fills the fields. The
 * birthday comes from a DatePickerFragment that reports back through onDateSet, and the gender
 * from a GenderPopupFragment that answers with a local broadcast. mBirthday, mGender and the two
 * isSet flags hold the shared state. The continue button checks the flags, sends both values and,
 * on an OK status, stores false under a per-user preference key before restarting the task at
 * MainActivity.
 */
package com.torrenor.ozzy.c2m;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.Header;
import org.json.JSONObject;

public class BirthdayGenderFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = "BirthdayGenderFragment";
    /**
     * Holds the date picker shown most recently; each birthday tap replaces it.
     */
    DialogFragment datePicker;
    Fragment mFragment;
    TextView birthdayField;
    Context mApplicationContext;
    TextView mGenderField;
    /**
     * Birthday as year-month-day text; values built here leave month and day unpadded, such as a
     * month of 1. onCreateView seeds a default so the picker always has a starting date.
     */
    String mBirthday = "";
    String mGender = "";
    /**
     * These flags decide whether continue may save; the seeded default birthday does not set
     * isBirthdaySet.
     */
    boolean isBirthdaySet = false;
    boolean isGenderSet = false;
    private View mProgressContainer;

    /**
     * Receives the gender code in the selected_gender extra of a gender_selected_event broadcast;
     * it is registered only between onResume and onPause.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("gender_selected_event")) {
                // A broadcast without extras is ignored, and the gender stays unset.
                if(intent.getExtras() != null) {

                    String genderString = intent.getExtras().getString("selected_gender");
                    isGenderSet = true;
                    mGender = genderString;
                    setGender(genderString);

                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration in onResume; a choice broadcast while the fragment is paused
        // is not delivered.
        LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers again on every resume, so onPause must unregister each time.
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver((mBroadcastReceiver),
                new IntentFilter("gender_selected_event"));

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

        AsyncHttpClient client = new AsyncHttpClient();

        Uri uri = Uri.parse("https://api.chatapp.example/b/get_birthday_and_gender");
        // If no credentials are stored, empty strings are sent in their place, not null.
        String url = uri.buildUpon()
                .appendQueryParameter("nick", prefs.getString(C2M.PREF_USERNAME_KEY, ""))
                .appendQueryParameter("password", prefs.getString(C2M.PREF_PASSWORD_KEY, ""))
                .build().toString();

        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // The reply is asynchronous; isAdded skips the view updates once the fragment is
                // detached.
                if (isAdded()) {

                    try {
                        String birthdayString = response.getString("birthday");
                        String genderString = response.getString("gender");

                        // The server marks an unknown value with the literal string None; only
                        // real values mark a field as set.
                        if (!birthdayString.equals("None")) {

                            isBirthdaySet = true;
                            mBirthday = birthdayString;

                            // Replaces the click listener set in onCreateView with one that
                            // behaves the same way; both open the picker at whatever mBirthday
                            // holds at tap time.
                            View.OnClickListener editBirthdate = new View.OnClickListener(){

                                @Override
                                public void onClick(View view) {
                                    datePicker = DatePickerFragment.newInstance(mBirthday);
                                    datePicker.show(BirthdayGenderFragment.this.getActivity().getSupportFragmentManager(), "datePicker");
                                }
                            };

                            birthdayField.setOnClickListener(editBirthdate);
                            // setBirthdate expects year-month-day separated by hyphens.
                            setBirthdate(birthdayString);
                        }

                        if (!genderString.equals("None")) {

                            isGenderSet = true;
                            mGender = genderString;
                            setGender(genderString);
                        }

                    } catch (Exception e) {
                        // A missing birthday or gender key, or a birthday that fails to parse, is
                        // only logged; fields already updated keep their new values.
                        Log.e(TAG, "Exception : " + e);
                    }


                }
            }

            // A failed fetch only shows the connection toast; the user can still pick both values
            // by hand.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showConnectionErrorToast();
            }

        });

    }

    /**
     * Maps the codes m, f and o to localized labels. Any other code changes only the text color
     * and keeps the old text, while callers still store that code in mGender and set isGenderSet.
     */
    void setGender(String genderString) {

        mGenderField.setTextColor(Color.parseColor("#f8f8f8"));

        switch (genderString){
            case "m":
                mGenderField.setText(R.string.male);
                break;
            case "f":
                mGenderField.setText(R.string.female);
                break;
            case "o":
                mGenderField.setText(R.string.other);
                break;
            default:
                break;
        }
    }

    /**
     * Splits on hyphens and reads year, month and day in that order; for example, 2000-03-07 gives
     * year 2000, month index 2 and day 7, shown in the locale's long date format. A string without
     * three numeric parts throws.
     */
    void setBirthdate(String birthdateString) {

        isBirthdaySet = true;
        birthdayField.setTextColor(Color.parseColor("#f8f8f8"));

        int day = Integer.valueOf(birthdateString.split("-")[2]);
        // Calendar months are zero-based, so one is subtracted from the month as written.
        int month = Integer.valueOf(birthdateString.split("-")[1])-1;
        int year = Integer.valueOf(birthdateString.split("-")[0]);

        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, day);
        DateFormat fmt = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        // Gives the formatter a Gregorian calendar, so the output uses that calendar whatever the
        // locale default is.
        fmt.setCalendar(gregorianCalendar);
        String dateFormatted = fmt.format(gregorianCalendar.getTime());

        birthdayField.setText(dateFormatted);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;
        // Cached here because onPause, onResume and the async callbacks need a context.
        mApplicationContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_birthday_gender, container, false);

        mProgressContainer = view.findViewById(R.id.birthday_progressContainer);
        // Hidden until a save starts; showConnectionErrorToast hides it again after a failure.
        mProgressContainer.setVisibility(View.INVISIBLE);

        birthdayField = (TextView) view.findViewById(R.id.birthday_field);

        Calendar calendar = Calendar.getInstance();
        // The default starting date is January 1 of the year eighteen years before the current
        // one; for a current year N, this gives year N-18, month string 1 and day 1.
        int defaultYear = calendar.get(Calendar.YEAR) - 18;
        int defaultMonth = Calendar.JANUARY;
        int defaultDay = 1;
        GregorianCalendar gregorianCalendar = new GregorianCalendar(defaultYear, defaultMonth, defaultDay);
        DateFormat fmt = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        fmt.setCalendar(gregorianCalendar);

        // Adds one to the zero-based month so the format matches onDateSet and what setBirthdate
        // parses.
        mBirthday = Integer.toString(defaultYear) + "-" + Integer
                .toString(defaultMonth + 1) + "-" + Integer.toString(defaultDay);

        // The field shows the placeholder label instead of the default date, and isBirthdaySet
        // stays false until the user picks a date or the server supplies one.
        birthdayField.setText(R.string.birthday);

        birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePickerFragment receives the current mBirthday as its starting value.
                datePicker = DatePickerFragment.newInstance(mBirthday);
                datePicker.show(BirthdayGenderFragment.this.getActivity().getSupportFragmentManager(), "datePicker");
            }

        });

        mGenderField = (TextView) view.findViewById(R.id.gender_field);

        mGenderField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup's answer comes back through mBroadcastReceiver, not through a direct
                // callback.
                android.support.v4.app.DialogFragment dialogFragment = new GenderPopupFragment();
                dialogFragment.show(BirthdayGenderFragment.this.getActivity().getSupportFragmentManager(), "gender");

            }
        });

        Button continueButton = (Button) view.findViewById(R.id.birthday_continue);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The birthday is checked before the gender, so only one toast appears, naming the
                // first missing value.
                if (!isBirthdaySet) {
                    Toast.makeText(getActivity(), R.string.birthday_toast, Toast.LENGTH_LONG).show();
                } else if (!isGenderSet) {
                    Toast.makeText(getActivity(), R.string.gender_toast, Toast.LENGTH_LONG).show();
                } else {

                    mProgressContainer.setVisibility(View.VISIBLE);

                    // These reads return null when nothing is stored, unlike the empty-string
                    // defaults in onResume.
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String usernameString =  prefs.getString(C2M.PREF_USERNAME_KEY, null);
                    String passwordString =  prefs.getString(C2M.PREF_PASSWORD_KEY, null);

                    // The key is built per nick; for example, the nick abc gives
                    // birthday_gender_display_key_abc.
                    final String birthdayGenderKey = "birthday_gender_display_key_" + usernameString;

                    AsyncHttpClient client = new AsyncHttpClient();

                    Uri uri = Uri.parse("https://api.chatapp.example/b/set_birthday_and_gender");
                    String url = uri.buildUpon()
                            .appendQueryParameter("nick", usernameString)
                            .appendQueryParameter("password", passwordString)
                            .appendQueryParameter("birthday", mBirthday)
                            .appendQueryParameter("gender", mGender)
                            .build().toString();

                    client.get(url, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {

                                if (response.getString("status").equals("OK")) {

                                    // Stores false under the per-user key only after the server
                                    // accepts both values.
                                    prefs.edit().putBoolean(birthdayGenderKey, false).apply();

                                    Intent mainIntent = new Intent(mApplicationContext, MainActivity.class);
                                    // NEW_TASK combined with CLEAR_TASK removes this activity and
                                    // everything below it, so Back from MainActivity does not
                                    // return here.
                                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(mainIntent);
                                } else {
                                    // Any status other than OK is reported as a connection error,
                                    // which also hides the progress overlay.
                                    showConnectionErrorToast();
                                }

                            } catch (Exception e) {
                            }

                        }

                        // Handles failures that carry a JSON error body; showConnectionErrorToast
                        // also hides the progress overlay.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            showConnectionErrorToast();
                        }
                    });
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The status bar color can only be set on Lollipop or later. The cast requires an
        // AppCompatActivity host, and any exception is only logged.
        try {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            int primaryColorDarker = ContextCompat.getColor(activity, R.color.primary_color_dark_old);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(primaryColorDarker);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Also hides the progress overlay. Any exception, including one thrown while the fragment is
     * detached, is swallowed.
     */
    private void showConnectionErrorToast() {
        try {
            Toast toast = Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG);
            toast.show();
            mProgressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * Picker callback with a zero-based month; month index 4 and day 9 are stored as year-5-9 and
     * shown in the locale's long format.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, day);
        DateFormat fmt = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        fmt.setCalendar(gregorianCalendar);
        String dateFormatted = fmt.format(gregorianCalendar.getTime());

        mBirthday = Integer.toString(year) + "-" + Integer.toString(month + 1) + "-" + Integer.toString(day);
        birthdayField.setText(dateFormatted);

        isBirthdaySet = true;
        birthdayField.setTextColor(Color.parseColor("#f8f8f8"));
    }
}
