/*
 * Hilt entry point in the fragment component; injectAcceptAllMediaFragment fills the given
 * fragment's injected members from that component.
 */
package com.torrenor.ozzy.c2m.screen.chat;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = AcceptAllMediaFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AcceptAllMediaFragment_GeneratedInjector {
    void injectAcceptAllMediaFragment(AcceptAllMediaFragment acceptAllMediaFragment);
}
