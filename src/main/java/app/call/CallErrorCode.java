/*
 * Enumerates the kinds of failure a call operation can report.
 */
package app.call;

public enum CallErrorCode {
    ALREADY_IN_THIS_STATE,
    FUNCTIONALITY_IS_DISABLED,
    INCORRECT_OPERATION,
    INTERNAL_ERROR,
    MEDIA_IS_ON_HOLD,
    MISSING_PERMISSION,
    REJECTED,
    TIMEOUT,
}
