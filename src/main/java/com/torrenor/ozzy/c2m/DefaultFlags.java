/*
 * Holds one shared Boolean constant, defaultFlag, set to false.
 */
package com.torrenor.ozzy.c2m;

public final class DefaultFlags {

    public static final Boolean defaultFlag = false;

}
