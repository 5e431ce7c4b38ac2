/*
 * Declares the one injection method of the fragment component; SetPasscodeFragmentBase casts
 * generatedComponent() to this type and passes itself in.
 */
package com.torrenor.ozzy.c2m.screen.settings.setpasscode;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = SetPasscodeFragment.class)
@GeneratedEntryPoint
public interface SetPasscodeFragment_GeneratedInjector {
    void injectSetPasscodeFragment(SetPasscodeFragment fragment);
}
