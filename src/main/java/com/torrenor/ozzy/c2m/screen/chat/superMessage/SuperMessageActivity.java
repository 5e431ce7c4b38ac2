package com.torrenor.ozzy.c2m.screen.chat.superMessage;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts a new SuperMessageFragment, the super message purchase popup. Injection comes from
 * SuperMessageActivityBase.
 */
@AndroidEntryPoint
public class SuperMessageActivity extends SuperMessageActivityBase {

  @Override
  protected Fragment createFragment() {
    return SuperMessageFragment.newInstance();
  }
}
