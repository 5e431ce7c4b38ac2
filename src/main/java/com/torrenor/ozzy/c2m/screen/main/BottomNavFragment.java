/*
 * Contract for bottom-navigation fragments that can scroll their content back to the top.
 */
package com.torrenor.ozzy.c2m.screen.main;

public interface BottomNavFragment {

    void scrollToTop();
}
