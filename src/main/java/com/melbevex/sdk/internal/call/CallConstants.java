/*
 * Shared constants for the call package: map keys, track and stream labels, error code and
 * description pairs, timing values, SIP INFO type strings, ICE candidate and transport names,
 * WebRTC constraint keys, codec names, DTMF defaults and ID lengths. The class holds no state, and
 * every field is final.
 */
package com.melbevex.sdk.internal.call;

/**
 * Every field except CALL_ID_LENGTH has package access, so only classes in this package can read
 * them.
 */
public class CallConstants {
    final static String TRACKS = "tracks";
    final static String DISPLAY_NAME = "displayName";
    final static String SIPURI = "sipURI";
    final static String USERNAME = "username";
    final static String PLACE = "place";
    /**
     * The two endpoint type codes are 0 and 1; DEFAULT_PLACE also equals 0 but is a separate
     * value.
     */
    final static int ENDPOINT_TYPE_SELF_GENERATED = 0;
    final static int ENDPOINT_TYPE_REAL = 1;
    final static int DEFAULT_PLACE = 0;
    final static String TRACK_TYPE_VIDEO = "video";
    final static String TRACK_TYPE_AUDIO = "audio";

    final static String STREAM_LOCAL = "stream_local";
    final static String STREAM_REMOTE = "stream_remote";
    final static String CALL_DATA_HEADER = "VI-CallData";
    /**
     * Each error code is paired with the description string that follows it, so keep the pairs
     * together when adding a failure.
     */
    final static int CALL_FAILED_CONNECTION_CLOSED_ERROR_CODE = 409;
    final static String CALL_FAILED_CONNECTION_CLOSED_EROOR_DSCR = "Connection closed";
    final static int CALL_FAILED_INTERNAL_ERROR_CODE = 500;
    final static String CALL_FAILED_INTERNAL_ERROR_DESC = "Internal error";
    /**
     * At these values, the ICE timeout spans 200 collection intervals (20000 / 100).
     */
    final static int ICE_TIMEOUT = 20000;
    final static int ICE_COLLECTION_INTERVAL = 100;
    final static int STATS_COLLECTION_INTERVAL = 500;
    final static int ACTION_SEND_VIDEO_TIMEOUT = 15000;

    //SIP info
    final static String SIPINFO_CONF_INFO_ADDED = "conf-info-added";
    final static String SIPINFO_CONF_INFO_REMOVED = "conf-info-removed";
    final static String SIPINFO_CONF_INFO_UPDATED = "conf-info-updated";
    final static String SIPINFO_CONF_INFO_TYPE = "vi";
    final static String SIPINFO_MESSAGE_TYPE = "application";
    final static String SIPINFO_MESSAGE_SUBTYPE = "zingaya-im";
    final static String SIPINFO_ICE_MESSAGE_SUBTYPE = "sdpfrag";
    final static String SIPINFO_SESSION_SUBTYPE = "session";
    final static String SIPINFO_MELBEVEX_TYPE = "melbevex";


    //SDP
    final static String CANDIDATE_TYPE_HOST = "host";
    final static String CANDIDATE_TYPE_SRFLX = "srflx";
    final static String CANDIDATE_TYPE_RELAY = "relay";
    final static String CANDIDATE_TYPE_PRFLX = "prflx";
    final static String TRANSPORT_TYPE_SSLTCP = "ssltcp";
    final static String TRANSPORT_TYPE_TCP = "tcp";
    final static String TRANSPORT_TYPE_UDP = "udp";
    /**
     * In an SDP candidate line, the token "typ" comes before one of the four candidate type values
     * above.
     */
    final static String ATTRIBUTE_CANDIDATE_TYP = "typ";

    // audio constraints
    final static String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    final static String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    final static String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    final static String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";

    // audio codec
    final static String AUDIO_CODEC_OPUS = "opus";

    // video codec
    final static String VIDEO_CODEC_H264 = "H264";
    final static String VIDEO_CODEC_VP8 = "VP8";

    // DTMF
    final static int DTMF_DURATION_DEFAULT = 500; // ms
    final static int DTMF_INTER_TONE_GAP_DEFAULT = 50; // ms

    /**
     * This is public so code outside the package can check a call ID's length; STREAM_ID_LENGTH
     * has the same value but is package-private.
     */
    public final static int CALL_ID_LENGTH = 36;
    final static int STREAM_ID_LENGTH = 36;

    static final String SEND_VIDEO = "sendVideo";
    static final String RECEIVE_VIDEO = "receiveVideo";
    /**
     * These three keys are capitalised, unlike sendVideo and receiveVideo, and must be copied
     * exactly.
     */
    static final String OFFER_TO_RECEIVE_AUDIO = "OfferToReceiveAudio";
    static final String OFFER_TO_RECEIVE_VIDEO = "OfferToReceiveVideo";
    static final String ICE_RESTART = "IceRestart";
}
