/*
 * Declares the Hilt entry point installed in the fragment component; its single method injects the
 * fields of a ChangeUsernameConfirmDialog and is called by that dialog's Hilt base class on
 * attach.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeusername;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChangeUsernameConfirmDialog.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ChangeUsernameConfirmDialog_GeneratedInjector {
  void injectChangeUsernameConfirmDialog(ChangeUsernameConfirmDialog changeUsernameConfirmDialog);
}
