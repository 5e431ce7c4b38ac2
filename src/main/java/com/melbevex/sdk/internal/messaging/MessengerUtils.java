/*
 * Translates between the string names of actions, events and notification settings and the SDK's
 * enums. Incoming action names become MessengerAction values, event names become
 * MessengerEventType values, and notification settings are converted in both directions. Each
 * converter is a stateless static switch, so the methods share no state and can be called in any
 * order. Null or unrecognised action and event strings fall back to an UNKNOWN constant instead of
 * failing, while the notification converters return null for a null list and drop entries they do
 * not know.
 */
package com.melbevex.sdk.internal.messaging;

import com.melbevex.sdk.messaging.MessengerAction;
import com.melbevex.sdk.messaging.MessengerEventType;
import com.melbevex.sdk.messaging.MessengerNotification;

import java.util.ArrayList;
import java.util.List;

class MessengerUtils {
    /**
     * Maps an action name to its MessengerAction by exact, case-sensitive match; for example
     * "sendMessage" yields SEND_MESSAGE, while "SendMessage" falls to the default and yields
     * ACTION_UNKNOWN.
     */
    static MessengerAction convertIncomingEventToMessengerAction(String incomingAction) {
        // The null check is needed because a switch on a null String throws NullPointerException;
        // here null is folded into ACTION_UNKNOWN instead.
        if (incomingAction == null) {
            return MessengerAction.ACTION_UNKNOWN;
        }
        switch (incomingAction) {
            case "getUser":
                return MessengerAction.GET_USER;
            case "editUser":
                return MessengerAction.EDIT_USER;
            case "subscribe":
                return MessengerAction.SUBSCRIBE;
            case "unsubscribe":
                return MessengerAction.UNSUBSCRIBE;
            case "getUsers":
                return MessengerAction.GET_USERS;
            case "setStatus":
                return MessengerAction.SET_STATUS;
            case "getConversation":
                return MessengerAction.GET_CONVERSATION;
            case "removeConversation":
                return MessengerAction.REMOVE_CONVERSATION;
            case "leaveConversation":
                return MessengerAction.LEAVE_CONVERSATION;
            case "createConversation":
                return MessengerAction.CREATE_CONVERSATION;
            case "joinConversation":
                return MessengerAction.JOIN_CONVERSATION;
            case "addParticipants":
                return MessengerAction.ADD_PARTICIPANTS;
            case "removeParticipants":
                return MessengerAction.REMOVE_PARTICIPANTS;
            case "editParticipants":
                return MessengerAction.EDIT_PARTICIPANTS;
            case "typingMessage":
                return MessengerAction.TYPING_MESSAGE;
            case "sendMessage":
                return MessengerAction.SEND_MESSAGE;
            case "isRead":
                return MessengerAction.IS_READ;
            case "retransmitEvents":
                return MessengerAction.RETRANSMIT_EVENTS;
            case "editConversation":
                return MessengerAction.EDIT_CONVERSATION;
            case "getConversations":
                return MessengerAction.GET_CONVERSATIONS;
            case "removeMessage":
                return MessengerAction.REMOVE_MESSAGE;
            case "editMessage":
                return MessengerAction.EDIT_MESSAGE;
            // The matched string is singular while the constant is plural; matching depends on the
            // string alone, so the two names cannot be derived from each other.
            case "manageNotification":
                return MessengerAction.MANAGE_NOTIFICATIONS;
            case "getSubscriptionList":
                return MessengerAction.GET_SUBSCRIPTION_LIST;
            case "getPublicConversations":
                return MessengerAction.GET_PUBLIC_CONVERSATIONS;
            default:
                return MessengerAction.ACTION_UNKNOWN;
        }
    }

    /**
     * Follows the same pattern for event names: an exact match is required, and null or unlisted
     * names become EVENT_UNKNOWN. "isRead" is the only listed name without the "on" prefix, and it
     * also appears among the action names, so the same string is accepted by both converters.
     */
    static MessengerEventType convertEventToMessengerEventType(String eventAction) {
        if (eventAction == null) {
            return MessengerEventType.EVENT_UNKNOWN;
        }
        switch (eventAction) {
            case "isRead":
                return MessengerEventType.IS_READ;
            case "onCreateConversation":
                return MessengerEventType.ON_CREATE_CONVERSATION;
            case "onEditConversation":
                return MessengerEventType.ON_EDIT_CONVERSATION;
            case "onEditMessage":
                return MessengerEventType.ON_EDIT_MESSAGE;
            case "onEditUser":
                return MessengerEventType.ON_EDIT_USER;
            case "onError":
                return MessengerEventType.ON_ERROR;
            case "onGetConversation":
                return MessengerEventType.ON_GET_CONVERSATION;
            case "onGetUser":
                return MessengerEventType.ON_GET_USER;
            case "onRemoveConversation":
                return MessengerEventType.ON_REMOVE_CONVERSATION;
            case "onRemoveMessage":
                return MessengerEventType.ON_REMOVE_MESSAGE;
            case "onRetransmitEvents":
                return MessengerEventType.ON_RETRANSMIT_EVENTS;
            case "onSendMessage":
                return MessengerEventType.ON_SEND_MESSAGE;
            case "onSetStatus":
                return MessengerEventType.ON_SET_STATUS;
            case "onSubscribe":
                return MessengerEventType.ON_SUBSCRIBE;
            case "onTyping":
                return MessengerEventType.ON_TYPING;
            case "onUnsubscribe":
                return MessengerEventType.ON_UNSUBSCRIBE;
            case "onGetSubscriptionList":
                return MessengerEventType.ON_GET_SUBSCRIPTION_LIST;
            case "onGetPublicConversations":
                return MessengerEventType.ON_GET_PUBLIC_CONVERSATIONS;
            default:
                return MessengerEventType.EVENT_UNKNOWN;
        }
    }

    /**
     * True only for the conversation-level create, edit and remove events; any other type,
     * including EVENT_UNKNOWN, gives false. Comparing enum references with == means a null
     * argument simply gives false, with no exception.
     */
    static boolean isRetransmitEventOfConversationType(MessengerEventType messengerEventType) {
        return messengerEventType == MessengerEventType.ON_CREATE_CONVERSATION ||
                messengerEventType == MessengerEventType.ON_EDIT_CONVERSATION ||
                messengerEventType == MessengerEventType.ON_REMOVE_CONVERSATION;
    }

    /**
     * Counterpart check for the message-level send, edit and remove events; the two sets share no
     * constant, so any event type matches at most one of these checks.
     */
    static boolean isRetransmitEventOfMessageType(MessengerEventType incomingMessengerEventType) {
        return incomingMessengerEventType == MessengerEventType.ON_EDIT_MESSAGE ||
                incomingMessengerEventType == MessengerEventType.ON_REMOVE_MESSAGE ||
                incomingMessengerEventType == MessengerEventType.ON_SEND_MESSAGE;
    }

    /**
     * Converts notification settings to their string names, keeping input order and duplicates;
     * for [ON_SEND_MESSAGE, ON_EDIT_MESSAGE, ON_SEND_MESSAGE] it returns ["onSendMessage",
     * "onEditMessage", "onSendMessage"].
     */
    static List<String> convertNotificationsSetting(List<MessengerNotification> notificationList) {
        // Stays null when the input is null, so callers can tell an absent list from an empty one,
        // which yields an empty list.
        List<String> stringList = null;
        if (notificationList != null) {
            stringList = new ArrayList<>();
            for (MessengerNotification item : notificationList) {
                // Elements must be non-null, because switching on a null enum reference throws
                // NullPointerException.
                switch (item) {
                    case ON_SEND_MESSAGE:
                        stringList.add("onSendMessage");
                        break;
                    case ON_EDIT_MESSAGE:
                        stringList.add("onEditMessage");
                        break;
                    // Constants other than these two, if any, are dropped silently, so the output
                    // can be shorter than the input.
                    default:
                        break;
                }
            }
        }
        return stringList;
    }

    /**
     * Inverse of convertNotificationsSetting for the two known names; unknown strings are skipped,
     * so ["onSendMessage", "other"] becomes [ON_SEND_MESSAGE], and a null list gives null.
     */
    static List<MessengerNotification> convertNotificationSettingsFromString(List<String> strings) {
        List<MessengerNotification> messengerNotifications = null;
        if (strings != null) {
            messengerNotifications = new ArrayList<>();
            for (String item : strings) {
                // A null element throws NullPointerException here, as any switch on a null String
                // does.
                switch (item) {
                    case "onSendMessage":
                        messengerNotifications.add(MessengerNotification.ON_SEND_MESSAGE);
                        break;
                    case "onEditMessage":
                        messengerNotifications.add(MessengerNotification.ON_EDIT_MESSAGE);
                        break;
                    default:
                        break;
                }
            }
        }

        return messengerNotifications;
    }
}
