package com.torrenor.ozzy.c2m.screen.pickusername;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts a new PickUserNameFragment. Injection comes from Hilt_PickUserNameActivity.
 */
@AndroidEntryPoint
public class PickUserNameActivity extends Hilt_PickUserNameActivity {

  @Override
  protected Fragment createFragment() {
    return new PickUserNameFragment();
  }
}
