package com.torrenor.ozzy.c2m;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class EditNickFragment extends DialogFragment {

    private static final String TAG = "EditNickFragment";

    public final static String EXTRA_NICK_TEXT = "extra_nick_text";
    public final static String EXTRA_CURRENT_NICK_TEXT = "extra_current_nick_text";

    EditText mNickText;

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_nick, null);
        mNickText = (EditText)v.findViewById(R.id.nick_text);
        try {
            // Aliases starting with "anon-" are not prefilled, so the field starts empty. Missing
            // arguments throw here and are only logged, leaving the field empty too.
            String currentAlias = getArguments().getString(EXTRA_CURRENT_NICK_TEXT);
            if (!currentAlias.startsWith("anon-")) {
                mNickText.setText(currentAlias);
                // Places the cursor at the end of the prefilled text.
                mNickText.setSelection(currentAlias.length());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception: " + e);
        }

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The event is logged before sendResult, so it is recorded even when there
                        // is no target fragment.
                        Answers.getInstance().logCustom(new CustomEvent("Nickname Changed"));
                        sendResult(Activity.RESULT_OK);
                    }
                }).create();
    }

    /**
     * Hands the entered text, which may be empty, straight to the target fragment's
     * onActivityResult; without a target nothing is delivered.
     */
    private void sendResult(int resultCode) {
        if( getTargetFragment() == null ) {
            return;
        }
        Log.i(TAG, "sendResult()");
        Intent i = new Intent();
        i.putExtra(EXTRA_NICK_TEXT, mNickText.getText().toString());
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the soft keyboard when the dialog pauses. Any failure, such as a missing activity,
        // is swallowed.
        try {
            View v = getActivity().getWindow().getDecorView();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        catch(Exception e)
        {

        }
    }
}
