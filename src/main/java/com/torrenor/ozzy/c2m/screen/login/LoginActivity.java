package com.torrenor.ozzy.c2m.screen.login;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts a new LoginFragment. Injection comes from Hilt_LoginActivity.
 */
@AndroidEntryPoint
public class LoginActivity extends Hilt_LoginActivity {

  @Override
  protected Fragment createFragment() {
    return new LoginFragment();
  }
}
