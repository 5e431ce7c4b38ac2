/*
 * Shows the passcode lock screen and turns the back key into a two-press exit. onCreate puts a
 * PasscodeFragment into the fragment container unless one is already there. The first back press
 * shows a toast and sets exitPending, and a second press while it is set closes the task's
 * activities with finishAffinity. A delayed resetBackPress clears the flag and cancels the toast.
 */
package com.torrenor.ozzy.c2m.screen.applock;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class AppLockActivity extends BaseAppLockActivity {

    private Toast toast;
    private boolean exitPending = false;

    private void resetBackPress(){
        exitPending = false;
        toast.cancel();
    }

    @Override
    public void onBackPressed(){
        if(!exitPending) {
            toast = Toast.makeText(this,getResources().getString(R.string.applock_back_press),Toast.LENGTH_LONG);
            exitPending = true;
            toast.show();
        } else {
            toast.cancel();
            finishAffinity();
        }

        // a second back press only exits within this window
        Handler backPressDelay = new Handler();
        backPressDelay.postDelayed(this::resetBackPress,2000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        final FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);

        // After recreation the fragment manager restores the fragment, so this check keeps a
        // second PasscodeFragment from being added on top of it.
        if (fragment == null) {
            fragment = new PasscodeFragment();
            fm.beginTransaction()
                .addToBackStack("APPLOCK").add(R.id.fragmentContainer,fragment).commit();
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0f);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
