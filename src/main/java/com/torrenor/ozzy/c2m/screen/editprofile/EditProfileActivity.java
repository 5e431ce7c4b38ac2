/*
 * Hosts the edit-profile screen, handing a photo count taken from the launching intent or from
 * saved state to EditProfileFragment.newInstance in createFragment. photoCount is set before
 * super.onCreate, so it is already in place if the superclass asks for the fragment during that
 * call.
 */
package com.torrenor.ozzy.c2m.screen.editprofile;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class EditProfileActivity extends Hilt_EditProfileActivity {

    private int photoCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity keeps its count; a missing
        // intent extra gives 0.
        if (savedInstanceState != null) {
            photoCount = savedInstanceState.getInt("extra_user_photo_count");
        } else {
            Intent intent = getIntent();
            photoCount = intent.getIntExtra("extra_user_photo_count", 0);
        }

        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0.0F);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreate reads back from savedInstanceState.
        outState.putInt("extra_user_photo_count", photoCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected Fragment createFragment() {
        return EditProfileFragment.newInstance(photoCount);
    }
}
