/*
 * Preferred video codec; AUTO is the default in CallSettings.
 */
package app.call;

public enum VideoCodec {
    VP8,
    H264,
    AUTO
}
