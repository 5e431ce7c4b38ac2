/*
 * Supplies a new PickEmailPasswordFragment with no arguments each time the single-fragment host
 * asks for one.
 */
package com.torrenor.ozzy.c2m.screen.pickemailpassword;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts a new PickEmailPasswordFragment. Injection comes from HiltPickEmailPasswordActivity.
 */
@AndroidEntryPoint
public class PickEmailPasswordActivity extends HiltPickEmailPasswordActivity {

  @Override
  protected Fragment createFragment() {
    return new PickEmailPasswordFragment();
  }
}
