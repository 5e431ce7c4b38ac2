/*
 * Builds a two-button dialog. The positive button opens InstagramConnectActivity, and the negative
 * button only closes the dialog.
 */
package com.torrenor.ozzy.c2m.screen.main.reconnectinstagram;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment;
import com.torrenor.ozzy.c2m.screen.instagram.InstagramConnectActivity;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

/**
 * Asks the user to connect Instagram again. Showing it records the time, so that
 * InstagramUtils.shouldDisplayReconnectInstagramDialog keeps it hidden for a month.
 */
public class ReconnectInstagramDialogFragment extends C2MDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The time is saved whenever the dialog is built, before the user picks a button. That
        // includes rebuilds after a configuration change.
        SharedPrefUtils.setReconnectInstagramDisplayTime(System.currentTimeMillis());
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.reconnect_instagram_message)
                .setPositiveButton(R.string.reconnect_instagram, (dialog, which) ->
                        startActivity(new Intent(getActivity(), InstagramConnectActivity.class)))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
