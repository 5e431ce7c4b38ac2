/*
 * Defines four static registries, each mapping a label string in the JSON to one concrete message
 * class of this package, plus a helper that filters header maps. The session, push and call
 * registries take the label from the "name" field, while the chat and user registry takes it from
 * "event". Each registry is a static final that is built once when the class is initialised.
 * Adding a message type therefore means adding its class here with its exact label.
 */
package com.melbevex.sdk.internal.proto;

import com.melbevex.sdk.internal.utils.GoogleRuntimeTypeAdapterFactory;

import java.util.HashMap;
import java.util.Map;

public class MessageTypes {
    /**
     * Session messages under BaseMessage. Each label is stored exactly as written, so the
     * double-underscore prefixes and camel case form part of the key.
     */
    public static final GoogleRuntimeTypeAdapterFactory<BaseMessage> sessionAdapter
            = GoogleRuntimeTypeAdapterFactory.of(BaseMessage.class, "name")
            .registerSubtype(CreateConnection.class, "__createConnection")
            .registerSubtype(ConfirmPc.class, "__confirmPC")
            .registerSubtype(ConnectionFailed.class, "__connectionFailed")
            .registerSubtype(ConnectionSuccessful.class, "__connectionSuccessful")
            .registerSubtype(CreatePc.class, "__createPC")
            .registerSubtype(DestroyPc.class, "__destroyPC")
            .registerSubtype(MuteLocal.class, "__muteLocal")
            .registerSubtype(Pong.class, "__pong")
            .registerSubtype(Ping.class, "__ping")
            .registerSubtype(Login.class, "login")
            .registerSubtype(LoginSuccessful.class, "loginSuccessful")
            .registerSubtype(LoginFailed.class, "loginFailed")            .registerSubtype(LoginGenerateOneTimeKey.class, "loginGenerateOneTimeKey")
            .registerSubtype(LoginUsingOneTimeKey.class, "loginUsingOneTimeKey")
            .registerSubtype(RefreshOauthToken.class, "refreshOauthToken")
            .registerSubtype(RefreshOauthTokenFailed.class, "refreshOauthTokenFailed")
            .registerSubtype(RefreshOauthTokenSuccessful.class, "refreshOauthTokenSuccessful");

    /**
     * Push registry: requests and their results are separate classes with separate labels, for
     * example "registerPushToken" and "registerPushTokenResult", and PushFeedback joins the same
     * family.
     */
    public static final GoogleRuntimeTypeAdapterFactory<PushMessage> pushAdapter
            = GoogleRuntimeTypeAdapterFactory.of(PushMessage.class, "name")
            .registerSubtype(RegisterPushToken.class, "registerPushToken")
            .registerSubtype(UnregisterPushToken.class, "unregisterPushToken")
            .registerSubtype(RegisterPushTokenResult.class, "registerPushTokenResult")
            .registerSubtype(UnregisterPushTokenResult.class, "unregisterPushTokenResult")
            .registerSubtype(PushFeedback.class, "pushFeedback");

    /**
     * Call registry. Labels do not always follow the class name: HandleSipInfo is "handleSIPInfo",
     * SendSipInfo is "sendSIPInfo", IceConfig is "onICEConfig", and ReInvite and AcceptReInvite
     * start upper-case. Copy labels verbatim when editing.
     */
    public static final GoogleRuntimeTypeAdapterFactory<CallMessage> callAdapter
            = GoogleRuntimeTypeAdapterFactory.of(CallMessage.class, "name")
            .registerSubtype(AddCandidate.class, "__addCandidate")
            .registerSubtype(HandleIncomingConnection.class, "handleIncomingConnection")
            .registerSubtype(RejectCall.class, "rejectCall")
            .registerSubtype(AcceptCall.class, "acceptCall")
            .registerSubtype(CreateCall.class, "createCall")
            .registerSubtype(CallConference.class, "callConference")
            .registerSubtype(ReInvite.class, "ReInvite")
            .registerSubtype(HandleAcceptReinvite.class, "handleAcceptReinvite")
            .registerSubtype(AcceptReInvite.class, "AcceptReInvite")
            .registerSubtype(HandleReInvite.class, "handleReInvite")
            .registerSubtype(DisconnectCall.class, "disconnectCall")
            .registerSubtype(HandleConnectionConnected.class, "handleConnectionConnected")
            .registerSubtype(HandleConnectionDisconnected.class, "handleConnectionDisconnected")
            .registerSubtype(HandleConnectionFailed.class, "handleConnectionFailed")
            .registerSubtype(HandleSipEvent.class, "handleSipEvent")
            .registerSubtype(HandleRingOut.class, "handleRingOut")
            .registerSubtype(StopRinging.class, "stopRinging")
            .registerSubtype(HandleSipInfo.class, "handleSIPInfo")
            .registerSubtype(SendSipInfo.class, "sendSIPInfo")
            .registerSubtype(StartEarlyMedia.class, "startEarlyMedia")
            .registerSubtype(HandleRejectReinvite.class, "handleRejectReinvite")
            .registerSubtype(IceConfig.class, "onICEConfig");

    /**
     * Keyed by the "event" field instead of "name". Each label here is its class name with a
     * lower-case first letter, for example GetPublicConversations is "getPublicConversations".
     */
    public static final GoogleRuntimeTypeAdapterFactory<EventMessage> eventAdapter
            = GoogleRuntimeTypeAdapterFactory.of(EventMessage.class, "event")
            .registerSubtype(GetUser.class, "getUser")
            .registerSubtype(EditUser.class, "editUser")
            .registerSubtype(GetUsers.class, "getUsers")
            .registerSubtype(Subscribe.class, "subscribe")
            .registerSubtype(Unsubscribe.class, "unsubscribe")
            .registerSubtype(SetStatus.class, "setStatus")
            .registerSubtype(CreateConversation.class, "createConversation")
            .registerSubtype(GetConversation.class, "getConversation")
            .registerSubtype(GetConversations.class, "getConversations")
            .registerSubtype(JoinConversation.class, "joinConversation")
            .registerSubtype(LeaveConversation.class, "leaveConversation")
            .registerSubtype(AddParticipants.class, "addParticipants")
            .registerSubtype(RemoveParticipants.class, "removeParticipants")
            .registerSubtype(EditParticipants.class, "editParticipants")
            .registerSubtype(EditConversation.class, "editConversation")
            .registerSubtype(EditMessage.class, "editMessage")
            .registerSubtype(SendMessage.class, "sendMessage")
            .registerSubtype(RemoveMessage.class, "removeMessage")
            .registerSubtype(TypingMessage.class, "typingMessage")
            .registerSubtype(IsRead.class, "isRead")
            .registerSubtype(RetransmitEvents.class, "retransmitEvents")
            .registerSubtype(ManageNotification.class, "manageNotification")
            .registerSubtype(GetSubscriptionList.class, "getSubscriptionList")
            .registerSubtype(GetPublicConversations.class, "getPublicConversations");

    // Keeps only "X-" headers and VI-CallData
    public static Map<String, String> filterCustomHeaders(Map<String, String> customData) {
        // Null in gives null out rather than an empty map, so a caller can still tell an absent
        // map from one with no custom headers.
        if (customData == null) {
            return null;
        }

        // The result is a new HashMap; the input map is only read and is never modified.
        Map<String, String> filteredHeaders = new HashMap<>();

        for (Map.Entry<String, String> header : customData.entrySet()) {
            // Both tests are case-sensitive: "X-Trace" is kept, while "x-trace" and "Content-Type"
            // are dropped, and "VI-CallData" passes only as that exact key.
            if (header.getKey().startsWith("X-")
                    || header.getKey().equals("VI-CallData")) {
                filteredHeaders.put(header.getKey(), header.getValue());
            }
        }
        // The result may be empty, for example {"Foo":"1"} gives {}. Values, null ones included,
        // are copied unchanged.
        return filteredHeaders;
    }
}
