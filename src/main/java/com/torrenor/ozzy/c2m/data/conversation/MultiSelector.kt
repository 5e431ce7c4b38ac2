/*
 * Tracks which conversations are checked in a multi-select list and how many checked ones are
 * pinned or unpinned. setItemChecked toggles an id, adjusts the pin counters and enters selection
 * mode. Unchecking the last checked item calls reset, which clears all state. getPinState reads
 * the counters to decide whether a pin or unpin action fits the selection.
 */
package com.torrenor.ozzy.c2m.data.conversation

import com.torrenor.ozzy.c2m.data.Conversation
import com.torrenor.ozzy.c2m.util.SharedPrefUtils

class MultiSelector(conversation: Conversation? = null) {

    /**
     * Checked ids map to true. Unchecked ids stay as false entries until reset, so readers filter
     * on the value.
     */
    private val selectedIds = LinkedHashMap<Long, Boolean>()
    var inSelectionMode: Boolean = false
    var addPinCounter: Int = 0
    private var removePinCounter: Int = 0


    enum class PinState {
        NONE, ADD, REMOVE
    }


    fun getSelectedIds(): ArrayList<Long> {
        val items = ArrayList<Long>()
        val iterator = selectedIds.entries.iterator()

        while (iterator.hasNext()) {
            val entry = iterator.next()
            val id = entry.key
            if (entry.value)
                items.add(id)
        }
        return items;
    }

    /**
     * Pinned conversations count toward removing a pin and unpinned ones toward adding one.
     * Unchecking reverses the matching increment, so it expects the pinned status to be unchanged
     * since the item was checked.
     */
    private fun updatePinCounters(conversation: Conversation, checked: Boolean) {
        val isPinned = SharedPrefUtils.isPinnedConversation(conversation.from)
        if (checked) {
            if (isPinned)
                removePinCounter++
            else
                addPinCounter++
        } else {
            if (isPinned)
                removePinCounter--
            else
                addPinCounter--
        }

    }

    /**
     * A mixed selection, e.g. addPinCounter 2 and removePinCounter 1, yields NONE. ADD needs only
     * unpinned items and REMOVE only pinned ones.
     */
    fun getPinState(): PinState {
        return when {
            (addPinCounter != 0 && removePinCounter != 0) -> PinState.NONE
            addPinCounter != 0 -> PinState.ADD
            removePinCounter != 0 -> PinState.REMOVE
            else -> PinState.NONE
        }
    }

    fun getSelectionCount(): Int {
        if (!inSelectionMode) return 0
        return selectedIds.entries.filter { it.value }.count()
    }

    /**
     * Selection mode stays on while any entry is true; otherwise reset clears the map and the
     * counters.
     */
    private fun updateSelectionMode() {
        val entries = selectedIds.entries.iterator()
        while (entries.hasNext()) {
            val entry = entries.next()
            if (entry.value) {
                inSelectionMode = true
                return
            }
        }
        reset()
    }


    init {
        if (conversation != null)
            setItemChecked(conversation)
    }

    fun setItemChecked(conversation: Conversation) {
        val selected = selectedIds.get(conversation.id)
        // A true entry toggles off; an absent or false entry toggles on.
        if (selected != null && selected) {
            selectedIds.put(conversation.id, false)
            updatePinCounters(conversation, false)
            updateSelectionMode()
        } else {
            selectedIds.put(conversation.id, true)
            updatePinCounters(conversation, true)
            inSelectionMode = true
        }
    }

    fun isItemChecked(id: Long): Boolean {
        return selectedIds.get(id) ?: false
    }

    fun reset() {
        selectedIds.clear()
        inSelectionMode = false
        addPinCounter = 0
        removePinCounter = 0
    }
}
