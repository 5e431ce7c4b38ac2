/*
 * Holds promotion and purchase status. setPromoteRemaning keeps state in step with
 * promoteRemaining, mapping zero to NONE and any other value to REMAINING.
 */
package com.torrenor.ozzy.c2m.data.conversation

class PromoteState {
    var promoteId: String = ""
    var withBonus: Boolean = false
    var bonus: Int = 0
    var purchaseInProgress: Boolean = false
    var displayMinutes: Int = 0

    enum class State {
        NONE,
        REMAINING
    }

    fun setPromoteRemaning(remaining: Long) {
        promoteRemaining = remaining
        state = if (remaining == 0L) State.NONE else State.REMAINING
    }

    var promoteRemaining: Long = 0
    var state: State = State.NONE
}
