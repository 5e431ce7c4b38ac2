/*
 * Builds the birthday date picker. The start date comes from an "extra_date" argument in
 * year-month-day form set by newInstance, or else defaults to January 1 eighteen years back. The
 * latest selectable date is pushed back by the feature-flag minimum age. The chosen date goes to
 * the activity's first fragment, which must implement OnDateSetListener.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils
import java.util.Calendar
import java.util.TimeZone

class BirthdayDatePickerDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dayOfMonth: Int
        var month = 0
        var year: Int
        val calendar = Calendar.getInstance()
        // Writes the companion field, so the value is shared by all instances; the !! throws if
        // the flag has no value.
        minimumAge = FeatureFlagUtils.MINIMUM_REGISTER_AGE.value!!
        val callback: DatePickerDialog.OnDateSetListener
        val value = if (arguments != null) requireArguments()["extra_date"] as String else null
        if (value != null) {
            // Date is given as year-month-day
            val parts = value.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            year = parts[0].toInt()
            // Calendar months are 0-based, so a middle part of "03" becomes month 2, March.
            month = parts[1].toInt() - 1
            dayOfMonth = parts[2].toInt()
        } else {
            dayOfMonth = 1
            year = calendar[Calendar.YEAR] - 18
        }
        var c: ContextWrapper? = activity
        // Only Samsung devices on API 21 to 22 get a Holo light dialog theme; all others use the
        // activity as the context.
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            c = ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog)
        }
        // The cast throws a ClassCastException if that fragment does not implement the listener.
        callback = requireActivity().supportFragmentManager.fragments[0] as DatePickerDialog.OnDateSetListener
        val dialog = DatePickerDialog(c!!, callback, year, month, dayOfMonth)
        val maxDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Only the year is moved back, so month, day and time stay at the current UTC moment: with
        // minimumAge 13 the limit is this same day 13 years earlier.
        maxDate[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR] - minimumAge
        val datePicker = dialog.datePicker
        datePicker.maxDate = maxDate.timeInMillis
        return dialog
    }

    companion object {
        /**
         * The default of 13 is replaced from the feature flag on every onCreateDialog.
         */
        private var minimumAge = 13

        @JvmStatic
        fun newInstance(date: String): BirthdayDatePickerDialogFragment {
            val args = Bundle()
            args.putString("extra_date", date)
            val fragment = BirthdayDatePickerDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
