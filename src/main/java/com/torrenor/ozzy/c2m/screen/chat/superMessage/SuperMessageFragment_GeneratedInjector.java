/*
 * Hilt entry point installed in FragmentComponent. SuperMessageFragmentBase casts the fragment
 * component to this type and calls its method to inject SuperMessageFragment's fields.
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
    topLevelClass = SuperMessageFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SuperMessageFragment_GeneratedInjector {
  void injectSuperMessageFragment(SuperMessageFragment superMessageFragment);
}
