package com.melbevex.sdk.client;

import clientmodel.LogLevel;

public interface ILogListener {
    /**
     * Called per log message, with the LogLevel it carries.
     */
    void onLogMessage(LogLevel logLevel, String message);
}
