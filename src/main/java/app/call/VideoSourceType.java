/*
 * Distinguishes ordinary video from screen sharing as a stream's source.
 */
package app.call;

public enum VideoSourceType {
    VIDEO,
    SCREEN_SHARING
}
