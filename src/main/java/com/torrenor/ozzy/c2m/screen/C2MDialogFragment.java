/*
 * Base dialog that holds the injected API client and current user for subclasses. It replaces show
 * with an add transaction that can commit even after the host has saved its state.
 */
package com.torrenor.ozzy.c2m.screen;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrenor.ozzy.c2m.data.AppUser;

import app.api.ApiRequests;
import javax.inject.Inject;
import timber.log.Timber;

public abstract class C2MDialogFragment extends DialogFragment {

    @Inject
    protected ApiRequests apiService;

    @Inject
    protected AppUser activeUser;

    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Committing with state loss stops a late show from throwing, but the added dialog may
            // then not survive a state restore.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Any IllegalStateException still raised is only logged at debug level, and the dialog
            // is not shown.
            Timber.d(e);
        }
    }
}
