package com.torrenor.ozzy.c2m;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    public final static String EXTRA_DATE = "extra_date";

    /**
     * Expects a date split by "-" as year-month-day with a 1-based month; null or no arguments
     * falls back to a default.
     */
    public static DatePickerFragment newInstance(String date) {
        Bundle args = new Bundle();
        args.putString(EXTRA_DATE, date);
        DatePickerFragment dp = new DatePickerFragment();
        dp.setArguments(args);
        return dp;
    }
    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar now = Calendar.getInstance();
        String eDate = null;
        int year;
        int month;
        int day;

        if(getArguments() != null) {
            eDate = (String)getArguments().get(EXTRA_DATE);
        }

        if( eDate != null ) {
            year = Integer.valueOf(eDate.split("-")[0]);
            // Calendar and DatePickerDialog count months from 0, so a stored month of 5 becomes 4.
            month = Integer.valueOf(eDate.split("-")[1])-1;
            day = Integer.valueOf(eDate.split("-")[2]);
        } else {
            // Default is January 1 of the year eighteen years before the current one.
            year = now.get(Calendar.YEAR)-18;
            month = 0;
            day = 1;
        }

        Context dialogCtx = getActivity();

        // Samsung devices on Lollipop get the Holo dialog theme
        if( Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
            dialogCtx = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        }

        // The listener is the first fragment in the activity's fragment manager; the cast throws
        // if that fragment does not implement OnDateSetListener.
        return new DatePickerDialog(dialogCtx,(DatePickerDialog.OnDateSetListener)getActivity().getSupportFragmentManager().getFragments().get(0),year, month, day);
    }
}
