/*
 * Shows a titleless dialog with three choices and reports the pick as a local broadcast rather
 * than a callback. Each button sends "m", "f" or "o" under the action and extra key that
 * BirthdayGenderFragment's receiver reads, then cancels the dialog. appContext is set in onCreate,
 * before any button can be pressed.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;

public class GenderPickerDialogFragment extends DialogFragment {

    /**
     * Application context for LocalBroadcastManager. It is not tied to any one activity, which
     * suits an instance retained across recreation.
     */
    private Context appContext;

    /**
     * Goes through LocalBroadcastManager.getInstance with the application context, the same kind of context
     * BirthdayGenderFragment uses when registering its receiver.
     */
    private void sendGenderSelected(String gender) {
        Intent intent = new Intent("gender_selected_event");
        intent.putExtra("selected_gender", gender);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes instead of recreating it.
        // appContext is still reassigned on each onCreate.
        setRetainInstance(true);
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Create a container view for the custom dialog content
        View dialogView = inflater.inflate(R.layout.fragment_gender_popup, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        LinearLayout genderMaleButton = dialogView.findViewById(R.id.gender_male_button);
        LinearLayout genderFemaleButton = dialogView.findViewById(R.id.gender_female_button);
        LinearLayout genderOtherButton = dialogView.findViewById(R.id.gender_other_button);

        genderMaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGenderSelected("m");
                // The broadcast is sent before cancel, so the choice goes out whatever happens to
                // the dialog afterwards.
                dialog.cancel();
            }
        });

        genderFemaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGenderSelected("f");
                dialog.cancel();
            }
        });

        genderOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGenderSelected("o");
                dialog.cancel();
            }
        });

        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }
}
