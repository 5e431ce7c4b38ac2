/*
 * Callback contract for call quality problems. Each of its seven methods receives the ICall and a
 * QualityIssueLevel, plus measurements for that issue: frame height, width, reason and codecImpl
 * for video degradation, a codec name, a latency, fraction lost with round-trip time, or a
 * packet-loss percentage.
 */
package com.melbevex.sdk.call;

import app.call.QualityIssueLevel;

public interface IQualityIssueListener {

    void onLocalVideoDegradation(ICall call,
                                 QualityIssueLevel level,
                                 int height,
                                 int width,
                                 int reason,
                                 int codecImpl);

    void onCodecMismatch(ICall call, QualityIssueLevel level, String name);

    void onHighMediaLatency(ICall call, QualityIssueLevel level, double latency);

    void onLowBandwidth(ICall call,
                        QualityIssueLevel level,
                        double fractionLost,
                        double rttMs);

    void onIceDisconnected(ICall call, QualityIssueLevel level);

    void onNoAudioSignal(ICall call, QualityIssueLevel level);

    void onPacketLoss(ICall call, QualityIssueLevel qualityIssueLevel, double percent);
}
