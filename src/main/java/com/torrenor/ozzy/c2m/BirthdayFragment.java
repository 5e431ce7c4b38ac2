/*
 * Lets the user pick a birth date and sends it to the chat server, then removes itself once the
 * server accepts it. The field first shows January 1 of eighteen years ago, but the continue
 * button refuses to submit until onDateSet has run. onDateSet is the DatePickerDialog callback
 * this fragment implements, and it records the choice. mBirthday carries the date as
 * year-month-day, and the same string goes into the request and into the age calculation. On an
 * "OK" reply, the fragment writes a per-user birthday flag and the user's age to default shared
 * preferences, removes itself, and asks MainActivity to refresh.
 */
package com.torrenor.ozzy.c2m;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class BirthdayFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Shows the chosen date in the locale's long format and is also the tap target that opens the
     * picker.
     */
    TextView birthdayField;
    DialogFragment datePicker;
    /**
     * Holds this fragment so the response handler can remove it, since a bare this inside the
     * handler refers to the handler.
     */
    Fragment mFragment;
    /**
     * Uses a 1-based month with no zero padding, so 7 March of year Y becomes "Y-3-7".
     */
    String mBirthday = "";
    /**
     * Only onDateSet makes this true, so the preset default date never counts as a choice.
     */
    boolean isBirthdaySet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;
    }

    private View mProgressContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_birthday, container, false);
        mProgressContainer = view.findViewById(R.id.birthday_progressContainer);
        mProgressContainer.setVisibility(View.INVISIBLE);
        birthdayField = (TextView) view.findViewById(R.id.birthday_field);

        Calendar calendar = Calendar.getInstance();
        // For current year Y this is Y-18; with month index 0 and day 1, mBirthday becomes
        // "(Y-18)-1-1".
        int eighteenYearsAgo = calendar.get(Calendar.YEAR) - 18;
        GregorianCalendar gregorianCalendar = new GregorianCalendar(eighteenYearsAgo, 0, 1);
        DateFormat fmt = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        // Formats with the same Gregorian calendar that built the date, so the text shows that
        // exact day.
        fmt.setCalendar(gregorianCalendar);
        String dateFormatted = fmt.format(gregorianCalendar.getTime());
        mBirthday = Integer.toString(eighteenYearsAgo) + "-" + Integer.toString(1) + "-" + Integer.toString(1);
        birthdayField.setText(dateFormatted);
        birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a fresh picker on each tap and shows it under the tag "datePicker".
                datePicker = new DatePickerFragment();
                datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        Button continueButton = (Button) view.findViewById(R.id.birthday_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a picked date, only a toast is shown and nothing is sent.
                if (!isBirthdaySet) {
                    Toast.makeText(getActivity(),
                            getString(R.string.birthday_toast),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The overlay is hidden again on failure; on success the whole fragment is
                    // removed instead.
                    mProgressContainer.setVisibility(View.VISIBLE);
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    final String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);
                    final String password = prefs.getString(C2M.PREF_PASSWORD_KEY, null);
                    // The flag key includes the username, so each account keeps its own birthday
                    // state.
                    final String birthdayKey = "birthday_display_key_" + username;

                    AsyncHttpClient client = new AsyncHttpClient();

                    // appendQueryParameter percent-encodes each value before it is placed in the
                    // URL.
                    final String birthdayUrl = Uri.parse("http://x.chat.example:8888/b/set_birthday").buildUpon()
                            .appendQueryParameter("nick", username)
                            .appendQueryParameter("password", password)
                            .appendQueryParameter("birthday", mBirthday)
                            .build().toString();
                    client.get(birthdayUrl, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                // Any status other than "OK" changes nothing; a missing field or a
                                // JSON error ends up in the empty catch.
                                if (response.getString("status").equals("OK")) {
                                    // Storing false under the per-user key marks this user's
                                    // birthday as set.
                                    prefs.edit().putBoolean(birthdayKey, false).apply();
                                    // Computes the age from the same string that was sent, so the
                                    // stored age matches the server's date.
                                    int age = Utils.calculateUserAge(mBirthday);
                                    String userAgeKey = C2M.USER_AGE_KEY + "_" + username;
                                    prefs.edit().putInt(userAgeKey, age).apply();
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    // The fragment is removed before the host is refreshed, so the
                                    // refresh does not find it still attached.
                                    fragmentManager.beginTransaction().remove(mFragment).commit();
                                    ((MainActivity) getActivity()).refreshFragment();
                                }
                            } catch (Exception e) {}
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // Shows the error and hides the progress overlay, so the user can
                            // press continue again.
                            showConnectionErrorToast();
                        }
                    });
                }
            }
        });
        return view;
    }

    private void showConnectionErrorToast() {
        // The catch absorbs errors such as the fragment having detached before the callback
        // arrived.
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error),
                    Toast.LENGTH_LONG).show();
            mProgressContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {}
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are 0-based, so picking March passes month 2; the month + 1 below
        // turns it back into 3 for mBirthday.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month, day);
        DateFormat fmt = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        fmt.setCalendar(gregorianCalendar);
        String dateFormatted = fmt.format(gregorianCalendar.getTime());
        mBirthday = Integer.toString(year) + "-" + Integer.toString(month + 1) + "-" + Integer.toString(day);
        birthdayField.setText(dateFormatted);
        isBirthdaySet = true;
    }
}
