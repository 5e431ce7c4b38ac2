/*
 * Hilt entry point installed in FragmentComponent. SuperMessageIntroFragmentBase casts the
 * fragment component to this type to inject SuperMessageIntroFragment's fields.
 */
package com.torrenor.ozzy.c2m.screen.chat.superMessage;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * A Hilt GeneratedComponent entry point.
 */
@OriginatingElement(
    topLevelClass = SuperMessageIntroFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SuperMessageIntroFragment_GeneratedInjector {
  void injectSuperMessageIntroFragment(SuperMessageIntroFragment superMessageIntroFragment);
}
