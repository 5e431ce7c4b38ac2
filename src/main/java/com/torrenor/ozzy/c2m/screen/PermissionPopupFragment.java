/*
 * Builds a dialog telling the user which permissions have to be enabled in system settings and
 * offers a button that opens this app's details settings screen. The permission names arrive in
 * onCreate as a string list argument under "permission_type". onCreateDialog appends one text
 * piece for each storage, camera or audio permission whose rationale should not be shown. The
 * cancel button only dismisses.
 */
package com.torrenor.ozzy.c2m.screen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

@AndroidEntryPoint
public class PermissionPopupFragment extends Hilt_PermissionPopupFragment {

    /**
     * Request code handed to startActivityForResult when the settings screen is opened.
     */
    private int VIEW_DETAILS_RESULT = 1000;

    private ArrayList<String> permissionTypes = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an arguments bundle the list stays empty and the dialog shows only the base
        // text.
        if (getArguments() != null) {
            permissionTypes = getArguments().getStringArrayList("permission_type");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_permission_popup, null);
        TextView messageText = view.findViewById(R.id.permission_text);
        String message = getString(R.string.permission_text);
        // shouldShowRequestPermissionRationale is false for a permission never requested or denied
        // with "don't ask again", the cases only settings can resolve; e.g. with CAMERA and
        // RECORD_AUDIO where only camera still allows a rationale, the text becomes base plus the
        // audio piece.
        for (String permission : permissionTypes) {
            //List only permissions for which no rationale is shown
            if (!shouldShowRequestPermissionRationale(permission)) {
                // Permissions other than these three add nothing, and a name repeated in the list
                // appends its text again.
                switch (permission) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        message += getString(R.string.permission_storage);
                        break;
                    case Manifest.permission.CAMERA:
                        message += getString(R.string.permission_camera);
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        message += getString(R.string.permission_audio);
                        break;
                }
            }
        }
        messageText.setText(message);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(getText(R.string.permission_goto_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" URI with this app's package name makes the settings intent
                        // open this app's own details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, VIEW_DETAILS_RESULT);
                    }
                })
                .create();
    }
}
