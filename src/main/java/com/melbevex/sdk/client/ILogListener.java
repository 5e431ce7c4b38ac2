/*
 * Callback that receives each log message together with its LogLevel.
 */
package com.melbevex.sdk.client;


public interface ILogListener {
    void onLogMessage(LogLevel logLevel, String message);
}
