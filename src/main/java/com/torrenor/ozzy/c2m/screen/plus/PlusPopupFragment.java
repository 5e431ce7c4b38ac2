/*
 * Dialog fragment whose Hilt injection and context handling come from PlusPopupFragmentBase.
 */
package com.torrenor.ozzy.c2m.screen.plus;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class PlusPopupFragment extends PlusPopupFragmentBase {
}
