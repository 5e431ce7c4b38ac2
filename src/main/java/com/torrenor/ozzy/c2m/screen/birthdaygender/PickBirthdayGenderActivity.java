/*
 * Hosts a new PickBirthdayGenderFragment via createFragment, and takes its base behavior from
 * HiltPickBirthdayGenderActivity.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class PickBirthdayGenderActivity extends HiltPickBirthdayGenderActivity {

  @Override
  protected Fragment createFragment() {
    return new PickBirthdayGenderFragment();
  }
}
