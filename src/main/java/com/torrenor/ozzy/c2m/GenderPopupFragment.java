/*
 * Shows a title-less dialog with three gender choices. A tap sends the local broadcast
 * GENDER_SELECTED_EVENT carrying "m", "f" or "o" under SELECTED_GENDER, then cancels the dialog.
 * Listeners get the choice through LocalBroadcastManager rather than a callback, so the fragment
 * holds no reference to whoever shows it.
 */
package com.torrenor.ozzy.c2m;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class GenderPopupFragment extends DialogFragment {

    public static final String GENDER_SELECTED_EVENT = "gender_selected_event";
    public static final String SELECTED_GENDER = "selected_gender";
    Context mApplicationContext;
    FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment across configuration changes; the application
        // context captured here is not tied to the activity that created it.
        setRetainInstance(true);
        mApplicationContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.fragment_gender_popup, null);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        final LinearLayout maleButton = (LinearLayout) view.findViewById(R.id.gender_male_button);
        final LinearLayout femaleButton = (LinearLayout) view.findViewById(R.id.gender_female_button);
        final LinearLayout otherButton = (LinearLayout) view.findViewById(R.id.gender_other_button);

        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent through LocalBroadcastManager, so only receivers in this process registered
                // for GENDER_SELECTED_EVENT get it.
                Intent intent = new Intent(GENDER_SELECTED_EVENT);
                intent.putExtra(SELECTED_GENDER, "m");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
                dialog.cancel();
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GENDER_SELECTED_EVENT);
                intent.putExtra(SELECTED_GENDER, "f");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
                dialog.cancel();
            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GENDER_SELECTED_EVENT);
                intent.putExtra(SELECTED_GENDER, "o");
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
                dialog.cancel();
            }
        });

        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

}
