/*
 * Declares the callbacks a conversation list uses to open a conversation's profile, chat or story.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations.interfaces

import com.torrenor.ozzy.c2m.data.Conversation

interface ConversationsInterface {
    fun openProfile(item: Conversation)
    fun openChat(item: Conversation)
    fun openStory(item: Conversation)
}
