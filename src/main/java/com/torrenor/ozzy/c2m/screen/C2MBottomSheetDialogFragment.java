/*
 * Base for bottom-sheet dialogs that receive the active user and the API requests through field
 * injection. It adds two helpers. One asks only for the permissions not yet held. The other opens
 * the sheet at its full laid-out height.
 */
package com.torrenor.ozzy.c2m.screen;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerBottomSheetDialogFragment;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import javax.inject.Inject;

public abstract class C2MBottomSheetDialogFragment extends DaggerBottomSheetDialogFragment {

    @Inject
    protected AppUser activeUser;

    @Inject
    protected ApiRequests apiService;

    /**
     * Request missing permissions.
     *
     * @param requestCode a permission requestCode
     * @return true if all permissions are granted, false otherwise
     */
    protected boolean requestPermission(@NonNull String[] permissions, int requestCode) {
        String[] missingPermissions = PermissionsUtil.getMissingPermissionsStringArray(getActivity(),
                permissions);
        boolean missingPerms = missingPermissions.length > 0;
        if (missingPerms) {
            // With nothing missing, no prompt is shown and the method returns true straight away.
            requestPermissions(missingPermissions, requestCode);
        }
        return !missingPerms;
    }

    protected void makeFullScreen() {
        // The resizing waits for the show listener because the sheet has no measured height before
        // it is laid out.
        getDialog().setOnShowListener(dialog -> {
                    FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
                        // A peek height equal to the whole sheet makes the collapsed state show
                        // all the content.
                        BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
                        // This forces a new layout pass so the changed peek height takes effect.
                        coordinatorLayout.getParent().requestLayout();
                    }
                }
        );
    }

}
