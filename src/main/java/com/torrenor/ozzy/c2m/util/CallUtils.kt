/*
 * Defines the keys and state values of a call-end event: its status, call and total durations, and
 * whether the call was missing or answered.
 */
package com.torrenor.ozzy.c2m.util

open class CallUtils {
    companion object {
        const val CALL_END_EVENT_KEY_STATUS = "status"
        const val CALL_END_EVENT_KEY_CALL_DURATION = "call_duration"
        const val CALL_END_EVENT_KEY_TOTAL_DURATION = "total_duration"
        const val CALL_END_EVENT_STATE_MISSING = "missing"
        const val CALL_END_EVENT_STATE_ANSWERED = "answered"
    }
}
