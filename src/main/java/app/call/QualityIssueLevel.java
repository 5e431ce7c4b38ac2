/*
 * Severity of a quality issue, declared in order from NONE up to CRITICAL.
 */
package app.call;

public enum QualityIssueLevel {
    NONE,
    MINOR,
    MAJOR,
    CRITICAL,
}
