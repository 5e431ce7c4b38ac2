/*
 * Collects a birthday and a gender and saves them to the server before opening C2MMainActivity.
 * onResume registers a local receiver for the code GenderPickerDialogFragment broadcasts, and
 * fetches any stored values to show through showBirthday and showGender. onDateSet records a date
 * the user picks. The birthday and gender strings and their two has-flags are the shared state.
 * Continue checks the flags, posts both values, and on status OK starts the main screen in a
 * cleared task. Views are bound in onCreateView, and the later callbacks use them.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserAttributeUtil;
import com.torrenor.ozzy.c2m.util.Utils;

import dagger.hilt.android.AndroidEntryPoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import app.api.EmptyCallback;

@AndroidEntryPoint
public class BirthdayGenderFragment extends HiltBirthdayGenderFragment implements DatePickerDialog.OnDateSetListener {
    private Context appContext;
    /**
     * Covers the form while a save is pending. It starts hidden, and showConnectionError hides it
     * again.
     */
    private View progressView;
    private TextView birthdayView;
    private TextView genderView;
    private DialogFragment datePicker;
    /**
     * Kept as year-month-day with unpadded numbers and a 1-based month; for example, year 2004,
     * month index 2, day 5 gives "2004-3-5". This string is what setBirthdayGender sends and what
     * BirthdayDatePickerDialogFragment.newInstance receives.
     */
    private String birthday = "";
    /**
     * Holds a picker code ("m", "f" or "o") or the server's stored gender, and stays empty until
     * either arrives.
     */
    private String gender = "";
    /**
     * Continue refuses to save while either flag is false. The preset birthday from onCreateView
     * does not set hasBirthday, so a date must be picked or loaded.
     */
    private boolean hasBirthday = false;
    private boolean hasGender = false;

    /**
     * Used by both request failures and by a save reply whose status is not OK.
     */
    private void showConnectionError() {
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            progressView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            //could get nullpointer exception
        }
    }

    /**
     * Applies the code broadcast by GenderPickerDialogFragment to the gender state and the field.
     * It only receives while registered, between onResume and onPause.
     */
    private BroadcastReceiver genderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {

            if (intent.getAction().equals("gender_selected_event")) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    String message = b.getString("selected_gender");
                    hasGender = true;
                    gender = message;
                    showGender(message);
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same appContext and receiver as the call in onResume, keeping the two calls paired.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(genderReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Paired with the call in onPause on the same receiver. The filter matches the action
        // GenderPickerDialogFragment sends.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(genderReceiver, new IntentFilter("gender_selected_event"));

        try {
            // The result is not used. Any exception while building or queuing the call is only
            // logged, so the fetch below still runs.
            C2MApplication.getInstance().getApi().logEventWithNick("birthday_gender_view", SharedPrefUtils.getUserName(), Utils.getDeviceId()).enqueue(new EmptyCallback<>());
        } catch (Exception e) {
            Timber.d("send event error");
        }

        final String username = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();

        // Stored values are fetched only when both a user name and a password are saved. Otherwise
        // the fields keep their defaults.
        if (username != null && password != null) {

            C2MApplication.getInstance().getApi().fetchBirthdayAndGender().enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {

                    // When isAdded() is false the reply is dropped before any view below is touched.
                    if (!isAdded()) {
                        return;
                    }

                    if (response.isSuccessful()) {
                        try {
                            JSONObject res = response.body();

                            // Both keys are read before either is applied, so a missing key throws
                            // into the catch below and changes neither field.
                            final String birthday_in = res.getString("birthday");
                            final String gender_in = res.getString("gender");

                            // The string "None" marks a value the server does not have. Any other
                            // string is kept and shown.
                            if(!birthday_in.equals("None")){
                                hasBirthday = true;
                                birthday = birthday_in;
                                // Like the listener from onCreateView, it reads birthday at click
                                // time, so newInstance gets the loaded value unless a later pick
                                // replaced it.
                                View.OnClickListener ocl = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        datePicker = BirthdayDatePickerDialogFragment.newInstance(birthday);
                                        datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
                                    }
                                };
                                birthdayView.setOnClickListener(ocl);
                                // If showBirthday cannot split or parse the string it throws here,
                                // after hasBirthday and birthday are already set. That skips
                                // setAge and the gender handling.
                                showBirthday(birthday_in);
                                UserAttributeUtil.setAge(birthday_in);
                            }

                            if(!gender_in.equals("None")){
                                hasGender = true;
                                gender = gender_in;
                                showGender(gender_in);
                                UserAttributeUtil.setGender(gender_in);
                            }
                        }
                        catch (Exception e) {
                            Timber.d(e);
                        }
                    } else {
                        // A non-success reply is only logged, and the fields stay as they were.
                        ServerUtils.logApiError(response);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                    showConnectionError();
                }
            });
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // A host that is not an AppCompatActivity fails this cast, and the catch only logs it.
            Activity activity = (AppCompatActivity) getActivity();
            int statusBarColor = ContextCompat.getColor(activity, R.color.primary_color_dark_old);
            // Window.setStatusBarColor exists from API 21. The color only shows with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(statusBarColor);
            }
        } catch(Exception e) {
            Timber.d(e);
        }
    }


    @Override
    public void onDateSet(DatePicker view, int selected_year, int selected_month, int selected_day) {
        // DatePicker and GregorianCalendar both use 0-based months, so the values pass straight
        // through for display. Only the stored string adds 1.
        GregorianCalendar cal = new GregorianCalendar(selected_year, selected_month, selected_day);
        // The field shows the default locale's long date style, while birthday keeps the numeric
        // form that is sent to the server.
        DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        df.setCalendar(cal);
        String date = df.format(cal.getTime());

        birthday = selected_year + "-" + (selected_month + 1) + "-" + selected_day;
        birthdayView.setText(date);
        hasBirthday = true;
        // The same text color that showBirthday and showGender apply once a value is set.
        birthdayView.setTextColor(Color.parseColor("#f8f8f8"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once and then used by onResume, onPause and the Continue reply's intent.
        appContext = getActivity().getApplicationContext();
        AnalyticsUtils.logEvent("Old Birthday Gender View");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup parent,
                             @Nullable Bundle bundle) {
        // Inflated without attaching, because the fragment framework adds the returned view to
        // parent itself.
        View view = inflater.inflate(R.layout.fragment_birthday_gender, parent, false);


        progressView = view.findViewById(R.id.birthday_progressContainer);
        progressView.setVisibility(View.INVISIBLE);
        birthdayView = view.findViewById(R.id.birthday_field);

        // default birthday: January 1st, 18 years ago
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int selected_year = year - 18;
        int selected_month = 0;
        int selected_day = 1;
        GregorianCalendar cal = new GregorianCalendar(selected_year, selected_month, selected_day);
        DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        df.setCalendar(cal);
        // With current year Y this gives "(Y-18)-1-1". That is what the picker receives until a
        // date is chosen or loaded, while the field keeps its prompt text.
        birthday = selected_year + "-" + (selected_month + 1) + "-" + selected_day;
        birthdayView.setText(R.string.birthday);


        // Reads birthday on each click, so newInstance gets whatever onDateSet or the server reply
        // stored last.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker = BirthdayDatePickerDialogFragment.newInstance(birthday);
                datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
            }



        };
        birthdayView.setOnClickListener(ocl);

        genderView = view.findViewById(R.id.gender_field);
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Creates a new dialog each time. The choice comes back through genderReceiver,
                // not as a return value.
                DialogFragment newFragment = new GenderPickerDialogFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "gender");
            }
        });

        Button continueButton = view.findViewById(R.id.birthday_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Birthday is checked first, so with both missing only the birthday toast shows.
                if(!hasBirthday){
                    Toast.makeText(getActivity(), R.string.birthday_toast, Toast.LENGTH_LONG).show();
                    return;
                }

                if(!hasGender){
                    Toast.makeText(getActivity(), R.string.gender_toast, Toast.LENGTH_LONG).show();
                    return;
                }

                // Only showConnectionError hides this again. A non-success reply leaves it
                // visible.
                progressView.setVisibility(View.VISIBLE);

                final String username = SharedPrefUtils.getUserName();
                final String password = SharedPrefUtils.getPassword();

                if (username != null && password != null) {

                    // Sends the numeric birthday, the gender code, the saved download referrer
                    // nick and the device id.
                    C2MApplication.getInstance().getApi().updateBirthdayAndGender(birthday, gender, SharedPrefUtils.getDownloadReferrerNick(), Utils.getDeviceId()).enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {

                            if (response.isSuccessful()) {

                                try {
                                    JSONObject res = response.body();

                                    String status = res.getString("status");

                                    // Only status "OK" completes the step. Any other status shows
                                    // the connection error.
                                    if (status.equals("OK")) {
                                        // These updates come before startActivity, so they are
                                        // already in place when C2MMainActivity is created.
                                        SharedPrefUtils.setBirthdayGenderDisplay(false);
                                        C2MHelper.hasRegistered = true;
                                        C2MHelper.hasSynced = false;
                                        Intent intent = new Intent(appContext, C2MMainActivity.class);
                                        // CLEAR_TASK together with NEW_TASK finishes every
                                        // activity in the task and starts C2MMainActivity in their
                                        // place, so Back does not return to this form.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(intent);
                                        // The attributes take the values just saved, which may
                                        // differ from the ones fetched in onResume.
                                        UserAttributeUtil.setAge(birthday);
                                        UserAttributeUtil.setGender(gender);
                                    } else {
                                        showConnectionError();
                                    }

                                } catch (Exception re) {
                                }
                            } else {
                                ServerUtils.logApiError(response);
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                            showConnectionError();
                        }
                    });
                }
            }
        });

        return view;
    }

    /**
     * Example: "Y-3-5" splits into Y, 3 and 5, month 3 becomes index 2 for GregorianCalendar, and
     * the field shows the locale's long date. Fewer than three parts or non-digits throw to the
     * caller. Sets hasBirthday itself, so showing a date also satisfies Continue.
     */
    void showBirthday(String birthday_in){
        hasBirthday = true;
        birthdayView.setTextColor(Color.parseColor("#f8f8f8"));
        int selected_day = Integer.valueOf(birthday_in.split("-")[2]);
        int selected_month = Integer.valueOf(birthday_in.split("-")[1]);
        int selected_year = Integer.valueOf(birthday_in.split("-")[0]);
        GregorianCalendar cal = new GregorianCalendar(selected_year, selected_month-1, selected_day);
        DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        df.setCalendar(cal);
        String date = df.format(cal.getTime());
        birthdayView.setText(date);
    }

    /**
     * Maps the three codes that GenderPickerDialogFragment sends. Any other value changes only the
     * text color and keeps the previous text.
     */
    void showGender(String gender_in){
        genderView.setTextColor(Color.parseColor("#f8f8f8"));
        switch (gender_in) {
            case "m":
                genderView.setText(R.string.male);
                break;
            case "f":
                genderView.setText(R.string.female);
                break;
            case "o":
                genderView.setText(R.string.other);
                break;
        }
    }
}
