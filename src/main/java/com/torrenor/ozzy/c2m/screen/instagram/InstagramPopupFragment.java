/*
 * Shows a title-less dialog with two buttons asking the user to connect Instagram. "Connect"
 * starts InstagramConnectActivity, and "Not Now" calls SharedPrefUtils.setInstagramPopupDisplay.
 * Either button then cancels the dialog held in mDialog.
 */
package com.torrenor.ozzy.c2m.screen.instagram;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

public class InstagramPopupFragment extends C2MDialogFragment {
    /**
     * Kept as a field so both button listeners can cancel the dialog built in onCreateDialog.
     */
    private Dialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setRetainInstance(true) keeps this fragment object across configuration changes such as
        // rotation.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with a null parent because the dialog becomes its container
        // through setContentView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_instagram_popup, null);

        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);

        // Connect Instagram button
        LinearLayout connectInstagramButton = mDialog.findViewById(R.id.instagram_popup_connect_instagram_button);

        connectInstagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent connectInstagramIntent = new Intent(getActivity(), InstagramConnectActivity.class);
                startActivity(connectInstagramIntent);
                mDialog.cancel();
            }
        });

        // Not Now button
        LinearLayout notNowButton = mDialog.findViewById(R.id.instagram_popup_not_now_button);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button calls setInstagramPopupDisplay; the connect button does not.
                SharedPrefUtils.setInstagramPopupDisplay();
                mDialog.cancel();
            }
        });

        // Make dialog background transparent
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return mDialog;
    }
}
