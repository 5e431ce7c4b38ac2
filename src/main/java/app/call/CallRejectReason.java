/*
 * Lists the two reasons an incoming call can be rejected with.
 */
package app.call;

public enum CallRejectReason {
    BUSY,
    DECLINE
}
