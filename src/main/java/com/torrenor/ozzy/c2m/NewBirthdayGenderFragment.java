/*
 * Collects a user's birthday and gender during sign-up, sends them to the server and then opens
 * MainActivity. On each resume it fetches any values the server already holds and fills the
 * fields. It also listens for a local broadcast carrying the gender chosen in GenderPopupFragment,
 * while a picked date comes back through onDateSet because the fragment is the picker's
 * OnDateSetListener. mBirthday and mGender hold the values to send, and isBirthdaySet and
 * isGenderSet decide whether the continue button sends them. setButtonColor only changes the
 * button's image.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewBirthdayGenderFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Static, so the last username taken from a gender broadcast stays readable by other classes
     * after this fragment is gone; it starts empty and becomes null if a broadcast lacks the
     * extra.
     */
    public static String REGISTER_USERNAME = "";
    public static final String TAG = "NewBirthdayFragment";
    /**
     * Extra key read from the gender broadcast to fill REGISTER_USERNAME.
     */
    public static final String REGISTER_USERNAME_KEY = "username_key";
    EditText birthdayField;
    Context mApplicationContext;
    ImageButton continueButton;
    Fragment mFragment;
    DialogFragment datePicker;
    EditText mGenderField;
    private View mProgressContainer;

    /**
     * Birthday to send, kept as year-month-day with a one-based month and no zero padding; this is
     * the form setBirthdate parses and the form passed to DatePickerFragment.newInstance.
     */
    String mBirthday = "";
    /**
     * Gender code sent to the server; setGender turns the codes m, f and o into labels.
     */
    String mGender = "";

    /**
     * Set by a server value, a picked date or a broadcast; the continue button checks these flags,
     * not the field text.
     */
    boolean isBirthdaySet = false;
    boolean isGenderSet = false;
    String status = "";

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so gender broadcasts sent while the fragment is
        // paused are not delivered here.
        LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;
        // Kept for onPause, onResume and the success handler, which use it instead of getActivity.
        mApplicationContext = getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_birthday_gender, container, false);

        mProgressContainer = view.findViewById(R.id.birthday_progressContainer);
        // Hidden until the continue request starts; showConnectionErrorToast hides it again.
        mProgressContainer.setVisibility(View.INVISIBLE);

        birthdayField = (EditText) view.findViewById(R.id.birthday_field);

        Calendar calendar = Calendar.getInstance();

        // current date minus 18 years
        final int year = calendar.get(Calendar.YEAR) - 18;
        // GregorianCalendar months are zero-based, so 0 is January.
        final int month = 0;
        final int day = 1;

        // default birthday: January 1st, 18 years ago
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, day);
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG);
        fmt.setCalendar(gregorianCalendar);

        // The string form uses a one-based month, so January is written as 1 while the calendar
        // above used 0; the first picker opens on this default, but isBirthdaySet stays false
        // until a date is picked or loaded.
        mBirthday = Integer.toString(year) + "-" + Integer.toString(1) + "-" + Integer.toString(day);

        birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap builds a new picker seeded with the current mBirthday; the chosen date
                // returns through onDateSet.
                datePicker = DatePickerFragment.newInstance(mBirthday);
                datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
                setButtonColor();
            }
        });

        birthdayField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus opens the picker; losing focus does nothing.
                if (hasFocus) {
                datePicker = DatePickerFragment.newInstance(mBirthday);
                datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
                setButtonColor();
                }
            }
        });

        // Re-checks the button image on every change to the birthday text, including the setText
        // calls in onDateSet and setBirthdate.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setButtonColor();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButtonColor();
            }
        };
        birthdayField.addTextChangedListener(textWatcher);


        TextWatcher textWatcherGender = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setButtonColor();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButtonColor();
            }
        };

        mGenderField = (EditText) view.findViewById(R.id.gender_field);
        mGenderField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is made for each tap; its choice comes back through the
                // gender_selected_event broadcast, not as a return value.
                GenderPopupFragment genderPopupFragment = new GenderPopupFragment();
                genderPopupFragment.show(getActivity().getSupportFragmentManager(), "gender");
                setButtonColor();
            }
        });
        mGenderField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                GenderPopupFragment genderPopupFragment = new GenderPopupFragment();
                genderPopupFragment.show(getActivity().getSupportFragmentManager(), "gender");
                setButtonColor();
                }
            }
        });
        mGenderField.addTextChangedListener(textWatcherGender);



        continueButton = (ImageButton) view.findViewById(R.id.birthday_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order, so with neither value set only the birthday toast
                // shows.
                if (!isBirthdaySet) {
                    Toast.makeText(getActivity() , R.string.birthday_toast , Toast.LENGTH_LONG).show();
                } else if (!isGenderSet) {
                    Toast.makeText(getActivity() , R.string.gender_toast , Toast.LENGTH_LONG).show();
                } else {
                    mProgressContainer.setVisibility(View.VISIBLE);

                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
                    String password = prefs.getString(C2M.PREF_PASSWORD_KEY, null);
                    // The key includes the username, so each account on the device has its own
                    // flag.
                    final String birthdayGenderKey = "birthday_gender_display_key_" + username;

                    // Set birthday and gender
                    AsyncHttpClient client = new AsyncHttpClient();
                    String url = Uri.parse("https://api.chatapp.example/b/set_birthday_and_gender").buildUpon()
                            .appendQueryParameter("nick", username)
                            .appendQueryParameter("password", password)
                            .appendQueryParameter("birthday", mBirthday)
                            .appendQueryParameter("gender", mGender)
                            .build().toString();

                    // The request is asynchronous and its callbacks run later; on an OK reply the
                    // progress view is left visible while MainActivity replaces the task.
                    client.get(url , new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                // Any status other than OK is treated like a connection failure; a
                                // missing status key throws and the empty catch leaves the screen
                                // as it is, progress view included.
                                if (response.getString("status").equals("OK")) {
                                    // BIRTHDAY AND GENDER SET;
                                    prefs.edit().putBoolean(birthdayGenderKey, false).apply();
                                    // The gender code is also stored locally, under a fixed key
                                    // that does not include the user.
                                    prefs.edit().putString("c2m_user_gender", mGender).apply();

                                    // START MAINACTIVITY
                                    Intent mainIntent = new Intent(mApplicationContext, MainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK clears the current task's
                                    // activities, so Back does not return to this screen.
                                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mainIntent);
                                } else {
                                    showConnectionErrorToast();
                                }

                            } catch (Exception ignored) {

                            }
                        }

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
    public void onResume() {
        super.onResume();

        // Refreshes the image in case the fields were filled before a pause.
        setButtonColor();

        // Registered on each resume and removed in onPause, so only one registration is active at
        // a time.
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mBroadcastReceiver, new IntentFilter("gender_selected_event"));

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

        AsyncHttpClient client = new AsyncHttpClient();
        // Missing credentials are sent as empty strings here, while the continue request reads
        // them with a null default.
        String birthdateUrl = Uri.parse("https://api.chatapp.example/b/get_birthday_and_gender").buildUpon()
                .appendQueryParameter("nick", prefs.getString(C2M.PREF_USERNAME_KEY, ""))
                .appendQueryParameter("password", prefs.getString(C2M.PREF_PASSWORD_KEY, ""))
                .build().toString();

        client.get(birthdateUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // The reply can arrive after the fragment is detached; this check keeps the view
                // updates and getActivity calls below from running then.
                if (isAdded()) {
                    try {
                        String birthday = response.getString("birthday");
                        String gender = response.getString("gender");

                        // The server sends the text None for a missing value; any other birthday
                        // must be year-month-day, because setBirthdate splits it on dashes.
                        if (!birthday.equals("None")) {
                            isBirthdaySet = true;
                            mBirthday = birthday;

                            // Replaces the first click listener with one that opens the picker but
                            // no longer calls setButtonColor; the text watcher still updates the
                            // image when the date changes.
                            View.OnClickListener editBirthdateListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    datePicker = DatePickerFragment.newInstance(mBirthday);
                                    datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
                                }
                            };

                            birthdayField.setOnClickListener(editBirthdateListener);

                            setBirthdate(birthday);
                        }

                        if (!gender.equals("None")) {
                            isGenderSet = true;
                            mGender = gender;
                            setGender(gender);
                        }

                    } catch (Exception e) {
                        // A missing key throws before either field is updated; a birthday that
                        // setBirthdate cannot parse throws after isBirthdaySet and mBirthday are
                        // already set, and the gender is then skipped.
                        Log.e(TAG, "Exception : " + e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showConnectionErrorToast();
            }
        });
    }

    // LISTENERS
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras must be present; the action check repeats the IntentFilter used when
            // registering.
            if (intent.getAction().equals("gender_selected_event") && intent.getExtras() != null) {
                String gender = intent.getExtras().getString("selected_gender");
                // Overwrites the static username, with null when the extra is absent.
                REGISTER_USERNAME = intent.getExtras().getString(REGISTER_USERNAME_KEY);
                isGenderSet = true;
                mGender = gender;

                setGender(gender);
            }
        }
    };

    void setGender(String gender) {
        // The color is set before the switch, so an unknown code still recolors the field but
        // leaves its text unchanged.
        mGenderField.setTextColor(Color.parseColor("#f8f8f8"));
        switch (gender)
        {
            case "m":
                mGenderField.setText(R.string.male);
                break;
            case "f":
                mGenderField.setText(R.string.female);
                break;
            case "o":
                mGenderField.setText(R.string.other);
                break;
        }
    }

    void setBirthdate(String birthdate) {
        isBirthdaySet = true;

        birthdayField.setTextColor(Color.parseColor("#f8f8f8"));
        // Splits on dashes: part 0 is the year, part 1 a one-based month and part 2 the day, so a
        // month part of 3 becomes Calendar index 2, March; fewer than three parts or non-numeric
        // parts throw to the caller.
        int day = Integer.valueOf(birthdate.split("-")[2]);
        int month = Integer.valueOf(birthdate.split("-")[1]) - 1;
        int year = Integer.valueOf(birthdate.split("-")[0]);

        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, day);
        // The LONG format spells out the month in the device locale, so the text shown differs
        // from the stored string.
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG);
        fmt.setCalendar(gregorianCalendar);
        String dateFormatted = fmt.format(gregorianCalendar.getTime());

        birthdayField.setText(dateFormatted);
    }

    private void showConnectionErrorToast() {
        try {
            // Wrapped because getText needs an attached fragment; if it fails, the exception is
            // dropped and the progress view is not hidden.
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            mProgressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception ignored) {}
    }

    void setButtonColor() {
        try {
            // The enabled image needs text in both fields; the try covers calls made before
            // continueButton is bound, since it is looked up last in onCreateView.
            if (birthdayField.getText().length() > 0 && mGenderField.getText().length() > 0) {
                continueButton.setImageResource(R.drawable.login_button_enabled);
            } else {
                continueButton.setImageResource(R.drawable.login_button);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, so choosing March gives 2, which is stored as 3 in
        // mBirthday below.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, day);
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG);
        fmt.setCalendar(gregorianCalendar);
        String dateFormatted = fmt.format(gregorianCalendar.getTime());

        mBirthday = Integer.toString(year) + "-" + Integer.toString(month + 1) + "-" + Integer.toString(day);

        birthdayField.setText(dateFormatted);
        // Setting the text already fired the watcher, so the button image updates without an
        // explicit call here.
        isBirthdaySet = true;
        birthdayField.setTextColor(Color.parseColor("#f8f8f8"));
    }
}
