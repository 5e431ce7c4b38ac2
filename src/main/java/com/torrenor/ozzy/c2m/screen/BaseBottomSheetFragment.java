/*
 * Gives bottom-sheet dialog fragments a helper to run once their dialog is shown. It sets the
 * sheet's peek height to the sheet's laid-out height, so the collapsed state shows the whole
 * sheet. Subclasses call setupShowListener once getDialog() returns their dialog.
 */
package com.torrenor.ozzy.c2m.screen;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import javax.inject.Inject;

public abstract class BaseBottomSheetFragment extends C2MBottomSheetDialogFragment {

    // Applies the sheet's measured height to its behaviour and re-lays out the parent.
    private static void adjustBottomSheetLayout(final DialogInterface dialog) {
        // The cast needs the dialog to be a BottomSheetDialog, as BottomSheetDialogFragment
        // creates.
        BottomSheetDialog bDialog = (BottomSheetDialog) dialog;
        FrameLayout bottomSheetLayout = bDialog.findViewById(R.id.design_bottom_sheet);
        // If the design_bottom_sheet view is not found, nothing is adjusted.
        if (bottomSheetLayout != null) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheetLayout.getParent();
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
            // The height is read when the dialog is shown, after layout, so it reflects the real
            // content size.
            bottomSheetBehavior.setPeekHeight(bottomSheetLayout.getHeight());
            // Requests layout on the coordinator's parent so the new peek height takes effect at
            // once.
            coordinatorLayout.getParent().requestLayout();
        }
    }

    protected void setupShowListener() {
        // Must be called while getDialog() returns a dialog; otherwise this line throws.
        getDialog().setOnShowListener(dialog -> adjustBottomSheetLayout(dialog));
    }
}
