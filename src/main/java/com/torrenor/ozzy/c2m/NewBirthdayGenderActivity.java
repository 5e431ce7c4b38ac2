/*
 * Supplies a NewBirthdayGenderFragment through SingleFragmentActivity's createFragment hook.
 */
package com.torrenor.ozzy.c2m;

import android.support.v4.app.Fragment;

public class NewBirthdayGenderActivity extends SingleFragmentActivity{

    public NewBirthdayGenderActivity(){
    }

    @Override
    protected Fragment createFragment(){
        return new NewBirthdayGenderFragment();
    }
}
