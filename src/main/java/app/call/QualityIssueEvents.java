/*
 * Static hooks for call quality problems, each taking the issue listener, the call and a
 * QualityIssueLevel plus issue-specific values such as loss, actual and target bitrate, or send
 * and receive resolutions. Every body is empty, so no value is compared or range-checked.
 */
package app.call;

import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.IQualityIssueListener;

// Quality issue listener notification helpers; all of them are no-ops.
public final class QualityIssueEvents {

    public static void notifyIssueInfo(IQualityIssueListener listener, ICall call, QualityIssueLevel level, String issueInfo) {
    }

    public static void notifyIssueLevel(IQualityIssueListener listener, ICall call, QualityIssueLevel level, double value) {
    }

    public static void notifyIssueResolved(IQualityIssueListener listener, ICall call, QualityIssueLevel level) {
    }

    public static void notifyVideoResolutionIssue(IQualityIssueListener listener, ICall call, QualityIssueLevel level, int sendWidth, int sendHeight, int receiveWidth, int receiveHeight) {
    }

    public static void notifyBitrateIssue(IQualityIssueListener listener, ICall call, QualityIssueLevel level, double actual, double target) {
    }

    /**
     * Takes the same arguments as notifyIssueResolved; both bodies are empty, so the two behave
     * identically.
     */
    public static void notifyIssueCleared(IQualityIssueListener listener, ICall call, QualityIssueLevel level) {
    }

    public static void notifyLossIssue(IQualityIssueListener listener, ICall call, QualityIssueLevel level, double loss) {
    }
}
