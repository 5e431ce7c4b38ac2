/*
 * Shows a birthday and gender form, collects both values through dialogs and sends them to the
 * server before opening the main screen. onCreateView wires each field to open its picker.
 * onDateSet stores the date, and a local broadcast receiver stores the gender; the receiver is
 * registered in onResume and unregistered in onPause. Both set the birthdaySet and genderSet
 * flags. When a user name and password are saved, onResume also fetches the values already on the
 * server and fills the form with them. The continue button requires both flags, posts the values,
 * and on an OK status saves preferences, marks the user registered and starts C2MMainActivity in a
 * fresh task.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import android.animation.LayoutTransition;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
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

import app.api.EmptyCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

@AndroidEntryPoint
public class PickBirthdayGenderFragment extends HiltPickBirthdayGenderFragment implements DatePickerDialog.OnDateSetListener
{
    /**
     * Captured in onCreate and used for the broadcast manager and for the intent that opens the
     * main screen.
     */
    private Context appContext;

    private ImageButton continueButton;

    private View progressContainer;

    private EditText birthdayField;
    private EditText genderField;

    private DialogFragment datePickerDialog;

    /**
     * The birthday string is year-month-day as built here, with unpadded month and day, e.g. month
     * index 2 and day 7 end in -3-7. gender holds the code from the broadcast or the server, and
     * showGender renders m, f and o.
     */
    private String birthday = "";
    private String gender = "";

    /**
     * These flags decide whether continue submits. The button image, by contrast, follows the
     * field text.
     */
    private boolean birthdaySet       = false;
    private boolean genderSet         = false;

    private BroadcastReceiver genderReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Matches the action the receiver is registered for in onResume.
            if (intent.getAction().equals("gender_selected_event"))
            {
                // A broadcast without extras is ignored, leaving genderSet and gender unchanged.
                if ((intent.getExtras() != null))
                {
                    String gender = intent.getExtras().getString("selected_gender");

                    genderSet                 = true;
                    // The local variable shadows the field, so the field is assigned through the
                    // qualified name.
                    PickBirthdayGenderFragment.this.gender   = gender;
                    PickBirthdayGenderFragment.this.showGender(gender);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pick_birthday_gender, container, false);

        LinearLayout root = (LinearLayout) view.findViewById(R.id.pick_birthday_gender_root);

        // layout changes animation
        LayoutTransition layoutTransition = new LayoutTransition();
        // CHANGING animates children whose bounds change inside the root, here over 200 ms.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        layoutTransition.setDuration(200);

        root.setLayoutTransition(layoutTransition);

        progressContainer = view.findViewById(R.id.birthday_progressContainer);
        // INVISIBLE keeps its space in the layout, so showing it on submit does not shift the
        // other views.
        progressContainer.setVisibility(View.INVISIBLE);

        birthdayField = (EditText) view.findViewById(R.id.birthday_field);
        // The default birthday is January 1st eighteen years before
        // the current year. birthdaySet stays false, so the user must still pick a date.
        int forceDate = Calendar.getInstance().get(Calendar.YEAR)-18;
        GregorianCalendar date = new GregorianCalendar(forceDate, 0, 1);
        DateFormat birthdayFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        birthdayFormat.setCalendar(date);
        // With current year Y this is (Y-18)-1-1. It is the string passed to the date dialog until
        // onDateSet or the prefill replaces it.
        birthday = forceDate+"-1-1";

        birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A new dialog is created on each tap and given the current birthday string,
                // either the default or the last date picked.
                datePickerDialog = BirthdayDatePickerDialogFragment.newInstance(birthday);
                datePickerDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
                PickBirthdayGenderFragment.this.updateContinueButton();
            }
        });

        birthdayField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus opens the same dialog as a tap, so reaching the field without tapping
                // still shows the picker.
                if (hasFocus) {
                    // show popup for birthday
                    datePickerDialog = BirthdayDatePickerDialogFragment.newInstance(birthday);
                    datePickerDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
                    PickBirthdayGenderFragment.this.updateContinueButton();
                }
            }
        });

        TextWatcher birthdayWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text set by onDateSet, showBirthday or showGender also passes through these
                // watchers, so the button image follows every change.
                PickBirthdayGenderFragment.this.updateContinueButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

                PickBirthdayGenderFragment.this.updateContinueButton();
            }
        };

        birthdayField.addTextChangedListener(birthdayWatcher);

        TextWatcher genderWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                PickBirthdayGenderFragment.this.updateContinueButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

                PickBirthdayGenderFragment.this.updateContinueButton();
            }
        };

        genderField = (EditText) view.findViewById(R.id.gender_field);

        genderField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // This code reads no result from the dialog. genderField changes only through
                // genderReceiver or the server prefill, both via showGender.
                new GenderPickerDialogFragment().show(getActivity().getSupportFragmentManager(), "gender");
                PickBirthdayGenderFragment.this.updateContinueButton();
            }
        });

        genderField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // show popup for gender
                    new GenderPickerDialogFragment().show(getActivity().getSupportFragmentManager(), "gender");
                    PickBirthdayGenderFragment.this.updateContinueButton();
                }
            }
        });

        genderField.addTextChangedListener(genderWatcher);

        continueButton = (ImageButton) view.findViewById(R.id.birthday_continue);

        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The default birthday string never counts as a choice. Only onDateSet, the
                // prefill and showBirthday set birthdaySet.
                if(!birthdaySet)
                {
                    Toast.makeText(PickBirthdayGenderFragment.this.getActivity(), R.string.birthday_toast, Toast.LENGTH_LONG).show();
                    return;
                }
                if(genderSet == false)
                {
                    Toast.makeText(PickBirthdayGenderFragment.this.getActivity(), R.string.gender_toast, Toast.LENGTH_LONG).show();
                    return;
                }

                // Stays visible until the main screen replaces this one or a failed request
                // hides it.
                progressContainer.setVisibility(View.VISIBLE);

                // send response
                C2MApplication
                        .getInstance()
                        .getApi()
                        .updateBirthdayAndGender(
                                birthday,
                                gender,
                                SharedPrefUtils.getDownloadReferrerNick(),
                                Utils.getDeviceId()
                        )
                        .enqueue(new Callback<JSONObject>() {
                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                // Only a successful reply whose body has status OK leads to the
                                // main screen. Any other status, a null body or a missing key
                                // throws or falls through to showConnectionError, which also hides
                                // the progress container.
                                if (response.isSuccessful()) {
                                    try {
                                        JSONObject obj = response.body();
                                        String status = obj.getString("status");

                                        if (status.equals("OK")) {

                                            // Saves locally that the birthday and gender screen is
                                            // done, along with the chosen gender code.
                                            SharedPrefUtils.setBirthdayGenderDisplay(false);
                                            SharedPrefUtils.setUserGender(gender);

                                            // Updates static state in C2MHelper: registration is
                                            // marked done and the sync flag is cleared.
                                            C2MHelper.hasRegistered = true;
                                            C2MHelper.hasSynced = false;

                                            KeyboardUtils.hideSoftKeyboard(birthdayField);

                                            Intent i = new Intent(appContext, C2MMainActivity.class);
                                            // NEW_TASK with CLEAR_TASK removes every activity in
                                            // the current task, this screen included, so back does
                                            // not return here.
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(i);

                                            // Runs after startActivity, using the same birthday
                                            // and gender values just sent.
                                            UserAttributeUtil.setAge(birthday);
                                            UserAttributeUtil.setGender(gender);
                                        } else {
                                            showConnectionError();
                                        }
                                    } catch (Exception e) {
                                        showConnectionError();
                                    }


                                } else {
                                    // A non-success reply is logged, then reported with the same
                                    // toast as a network failure.
                                    ServerUtils.logApiError(response);
                                    showConnectionError();
                                }
                            }

                            @Override
                            public void onFailure(Call<JSONObject> call, Throwable t) {
                                showConnectionError();
                            }
                        });

            }
        });

        AnalyticsUtils.logEvent("Birthday Gender View");

        // Any exception while building or queueing the event call is caught and logged, so view
        // creation continues. EmptyCallback takes the reply.
        try {
            // log event
            C2MApplication
                    .getInstance()
                    .getApi()
                    .logEventWithNick(
                            "birthday_gender_view",
                            SharedPrefUtils.getUserName(),
                            Utils.getDeviceId()
                    )
                    .enqueue(new EmptyCallback<>());
        } catch (Exception e) {
            Timber.d("send event error");
        }

        return view;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based. The calendar takes month as given, while the stored
        // string adds one; e.g. month 11, day 31 gives the suffix -12-31.
        GregorianCalendar date = new GregorianCalendar(year, month, dayOfMonth);
        DateFormat birthdayFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        birthdayFormat.setCalendar(date);
        // LONG style in the default locale is for display only; the server receives the birthday
        // string built below.
        String birthdate = birthdayFormat.format(date.getTime());

        birthday = year+"-"+(month+1)+"-"+dayOfMonth;
        // set the field of date
        birthdayField.setText(birthdate);
        birthdaySet = true;
        birthdayField.setTextColor(Color.parseColor("#f8f8f8"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is attached by onCreate, so getActivity() returns its host here.
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with the registration in onResume, so the receiver listens only while the fragment
        // is resumed.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(genderReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshes the button image for whatever text the fields hold on return.
        updateContinueButton();

        LocalBroadcastManager.getInstance(appContext).registerReceiver(genderReceiver, new IntentFilter("gender_selected_event"));

        // prefill if existing user
        String userName = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();

        // Only users with both a saved name and password have their existing values fetched.
        if ((userName != null) && (password != null))
        {
            // show current values from backend
            apiService.fetchBirthdayAndGender().enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                    // The reply can arrive after the fragment has left its activity. Returning
                    // here keeps the handler from touching its views or calling getActivity.
                    if (!isAdded()) return;
                    
                    if (response.isSuccessful())
                    {
                        try
                        {
                            JSONObject obj = response.body();

                            String myBirthday = obj.getString("birthday");
                            String myGender   = obj.getString("gender");

                            // A value of "None" means the server has none stored, so that field is
                            // left as it is.
                            if(!myBirthday.equals("None"))
                            {
                                PickBirthdayGenderFragment.this.birthdaySet = true;
                                PickBirthdayGenderFragment.this.birthday = myBirthday;

                                // Override on click showing Date Picker
                                View.OnClickListener dateClickHandler = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        datePickerDialog = BirthdayDatePickerDialogFragment.newInstance(birthday);
                                        datePickerDialog.show(getActivity().getSupportFragmentManager(), "datePicker");
                                    }
                                };
                                PickBirthdayGenderFragment.this.birthdayField.setOnClickListener(dateClickHandler);

                                // showBirthday expects three dash-separated numbers. Another form
                                // throws and is logged below, after birthdaySet and birthday have
                                // already been updated.
                                PickBirthdayGenderFragment.this.showBirthday(myBirthday);
                                UserAttributeUtil.setAge(myBirthday);
                            }

                            if(!myGender.equals("None"))
                            {
                                PickBirthdayGenderFragment.this.genderSet = true;
                                PickBirthdayGenderFragment.this.gender = myGender;
                                PickBirthdayGenderFragment.this.showGender(myGender);
                                UserAttributeUtil.setGender(myGender);
                            }
                        }
                        catch(Exception e)
                        {
                            Timber.d(e);
                        }
                    }
                    else
                    {
                        ServerUtils.logApiError(response);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                    // A failed prefill shows the same toast as a failed submit.
                    showConnectionError();
                }
            });
        }
    }

    private void showConnectionError()
    {
        // This can run from network callbacks after the fragment has detached, when getString or
        // the toast can throw. Such errors are dropped.
        try {
            Toast.makeText(PickBirthdayGenderFragment.this.getActivity(), getString(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
            progressContainer.setVisibility(View.INVISIBLE);
        } catch(Exception e){}
    }

    private void showBirthday(String birthday)
    {
        birthdaySet = true;
        birthdayField.setTextColor(Color.parseColor("#f8f8f8"));

        // Splits year-month-day; e.g. parts 4 and 12 after the year give month index 3 and day 12
        // for GregorianCalendar.
        int day = Integer.valueOf(birthday.split("-")[2]);
        int month = Integer.valueOf(birthday.split("-")[1])-1;
        int year = Integer.valueOf(birthday.split("-")[0]);

        GregorianCalendar date = new GregorianCalendar(year, month, day);
        DateFormat birthdayFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        birthdayFormat.setCalendar(date);
        String birthdate = birthdayFormat.format(date.getTime());
        // set the field of date
        birthdayField.setText(birthdate);
    }

    private void updateContinueButton()
    {
        try {
            // Reflects only whether both fields show text. Whether continue submits still depends
            // on the flags.
            if ((birthdayField.getText().length() > 0) && (genderField.getText().length() > 0)) {
                continueButton.setImageResource(R.drawable.login_button_enabled);
            } else {
                continueButton.setImageResource(R.drawable.login_button);
            }
        }
        catch (Exception e)
        {
            Timber.d(e);
        }
    }


    void showGender(String gender)
    {
        genderField.setTextColor(Color.parseColor("#f8f8f8"));

        // A code other than m, f or o leaves the text unchanged, though the color above is still
        // applied.
        switch (gender)
        {
            case "m":
            {
                genderField.setText(R.string.male);
                break;
            }

            case "f":
            {
                genderField.setText(R.string.female);
                break;
            }

            case "o":
            {
                genderField.setText(R.string.other);
                break;
            }
        }
    }
}
