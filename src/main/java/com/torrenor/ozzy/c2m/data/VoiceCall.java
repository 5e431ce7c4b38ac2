package com.torrenor.ozzy.c2m.data;

import com.torrenor.ozzy.c2m.service.app_rtc.C2MCallService;

/**
 * The voice call in progress, kept in the shared preferences (VoiceCallUtils) so the call screen,
 * the call service and the chat see the same call.
 */
public class VoiceCall {

    public enum Status {
        UNANSWERED,
        ANSWERED,
        ERROR
    }

    private String nick;
    private String roomName;
    private boolean initiator;
    private long requestTime;
    private long answerTime;
    private long endTime;
    private Status status = Status.UNANSWERED;
    private C2MCallService.CallStatus callStatus;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isInitiator() {
        return initiator;
    }

    public void setInitiator(boolean initiator) {
        this.initiator = initiator;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    /**
     * A call that has not been seen to disconnect ends now.
     */
    public long getEndTime() {
        return endTime != 0 ? endTime : System.currentTimeMillis();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The call service reports its connection state here: connecting answers the call and
     * disconnecting ends it, each stamping its time once.
     */
    public void setCallStatus(C2MCallService.CallStatus callStatus) {
        this.callStatus = callStatus;
        if (callStatus == C2MCallService.CallStatus.CONNECTED && answerTime == 0) {
            answerTime = System.currentTimeMillis();
            if (status == Status.UNANSWERED) {
                status = Status.ANSWERED;
            }
        } else if (callStatus == C2MCallService.CallStatus.DISCONNECTED && endTime == 0) {
            endTime = System.currentTimeMillis();
        }
    }
}
