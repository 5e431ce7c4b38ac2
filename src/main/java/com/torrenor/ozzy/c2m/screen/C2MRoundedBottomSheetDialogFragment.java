package com.torrenor.ozzy.c2m.screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.api.ApiRequests;
import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Bottom sheet dialog whose theme comes from getBottomSheetTheme(). Both getTheme and onCreateDialog route through
 * that value.
 */
public abstract class C2MRoundedBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Inject
    protected ApiRequests apiService;

    @Inject
    protected AppUser activeUser;

    @Override
    public int getTheme() {
        return getBottomSheetTheme();
    }

    @Override
    @NotNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    public abstract int getBottomSheetTheme();

    /**
     * Nothing in this class calls this method, so a subclass must call it for the height
     * adjustment to happen.
     */
    protected void setupOnShowListener() {
        getDialog().setOnShowListener((DialogInterface.OnShowListener) dialog -> setBottomSheetHeight(dialog));
    }

    /**
     * the aim of this method is to set height of bottom sheet dialog
     * @param dialog the shown bottom sheet dialog
     */
    private static void setBottomSheetHeight(final DialogInterface dialog) {
        // The cast holds because onCreateDialog always builds a BottomSheetDialog.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;

        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
            // The height is read inside the show listener, after the sheet has been laid out.
            // Before layout, getHeight() returns 0.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(bottomSheet.getHeight());
            // Asks the coordinator's parent to lay out again, so the changed behavior value is
            // applied.
            coordinatorLayout.getParent().requestLayout();
        }
    }

}
