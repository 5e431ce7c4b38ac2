/*
 * Records one video call between caller and callee, with mutable durations, timestamps defaulting
 * to -1, and flags; init sets activeCallUserName to the other party.
 */
package com.torrenor.ozzy.c2m.data

data class VideoCall(val caller: String, val callee: String, val initiator: Boolean, var totalDuration: Long = 0L,
                     var callDuration: Long = 0L, var startDate: Long = -1L, var callStartDate: Long = -1L, var endDate: Long = -1L, var activeCallUserName: String? = null,
                     var isStartEventSend: Boolean = false, var hasBlur: Boolean = false) {

    init {
        // the other party of the call, whatever was passed in
        activeCallUserName = if (initiator) callee else caller
    }

}
