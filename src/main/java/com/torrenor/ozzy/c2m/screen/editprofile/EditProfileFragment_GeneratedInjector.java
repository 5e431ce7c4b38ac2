/*
 * Entry point in the fragment component: Hilt_EditProfileFragment casts its component to this type
 * and calls injectEditProfileFragment once to fill the fragment's injected members.
 */
package com.torrenor.ozzy.c2m.screen.editprofile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EditProfileFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EditProfileFragment_GeneratedInjector {
  void injectEditProfileFragment(EditProfileFragment editProfileFragment);
}
