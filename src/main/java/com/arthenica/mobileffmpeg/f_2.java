/*
 * Declares an empty public class with no fields or methods.
 */
package com.arthenica.mobileffmpeg;

public class f_2 {
}
