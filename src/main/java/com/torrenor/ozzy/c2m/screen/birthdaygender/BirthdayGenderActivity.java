/*
 * Hosts a new BirthdayGenderFragment via createFragment, and gets Hilt injection through
 * BirthdayGenderActivityBase.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class BirthdayGenderActivity extends BirthdayGenderActivityBase {

  @Override
  protected Fragment createFragment() {
    return new BirthdayGenderFragment();
  }
}
