/*
 * Quality event holding only a severity level, set in the constructor; toString prefixes that
 * level with "IceDisconnected: level: ".
 */
package app.session.events;

import app.call.QualityIssueLevel;

public class IceDisconnectedEvent extends SessionEvent {

    private QualityIssueLevel level;

    public IceDisconnectedEvent(QualityIssueLevel level) {
        this.level = level;
    }

    public QualityIssueLevel getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "IceDisconnected: level: " + level;
    }
}
