package com.torrenor.ozzy.c2m.util.functionalinterface;

/**
 * What to do once the user has confirmed that the current live stream may be closed.
 */
public interface LiveStreamAction {
    void call();
}
