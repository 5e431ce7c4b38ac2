package com.torrenor.ozzy.c2m.screen.forgotpassword;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts a new ForgotPasswordFragment. Injection comes from Hilt_ForgotPasswordActivity.
 */
@AndroidEntryPoint
public class ForgotPasswordActivity extends Hilt_ForgotPasswordActivity {

  @Override
  protected Fragment createFragment() {
    return new ForgotPasswordFragment();
  }
}
