/*
 * Holds one log line's execution id, level and text, all fixed at construction; only the text has
 * a getter, while toString prints every field on one line.
 */
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final long executionId;
    private final Level level;
    private final String text;

    public LogMessage(long executionId, Level level, String text) {
        this.executionId = executionId;
        this.level = level;
        this.text = text;

    }

    @Override
    public String toString() {
        return "LogMessage{" +
                "executionId=" + executionId +
                ", level=" + level +
                ", text='" + text + '\'' +
                '}';
    }

    public String getText() {
        return text;
    }
}
