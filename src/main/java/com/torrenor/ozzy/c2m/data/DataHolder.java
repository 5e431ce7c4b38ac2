/*
 * Declares an empty final class with no fields, constructors or methods of its own, so it carries
 * no data.
 */
package com.torrenor.ozzy.c2m.data;

public final class DataHolder {
}
