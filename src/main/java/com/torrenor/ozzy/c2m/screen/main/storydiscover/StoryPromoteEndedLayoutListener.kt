/*
 * Receives clicks from a promote-ended story layout: closing it, or restarting the given promoted
 * story.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover

import com.torrenor.ozzy.c2m.data.storypromote.PromotedStory

interface StoryPromoteEndedLayoutListener {
    fun onCloseButtonClicked()
    fun onRestartButtonClicked(promotedStory: PromotedStory)
}
