/*
 * Quality event pairing a severity level with a latency value; both fields are set only by the
 * constructor, and toString renders them, so a latency of 250.0 appears as "latency: 250.0" after
 * the level.
 */
package app.session.events;

import app.call.QualityIssueLevel;

public class HighMediaLatencyEvent extends SessionEvent {

    private QualityIssueLevel level;

    private double latency;

    public HighMediaLatencyEvent(QualityIssueLevel level, double latency) {
        this.level = level;
        this.latency = latency;
    }

    public double getLatency() {
        return latency;
    }

    public QualityIssueLevel getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "HighMediaLatency: level: " + level + ", latency: " + latency;
    }
}
