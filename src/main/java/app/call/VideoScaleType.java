/*
 * Two video scaling modes, fill and fit; nothing here applies them.
 */
package app.call;

public enum VideoScaleType {
    SCALE_FILL,
    SCALE_FIT
}
