/*
 * Wraps a list of stories; its JSON key is the field name "stories".
 */
package com.torrenor.ozzy.c2m.data.storydiscover

data class MyStoriesResponse(
    val stories: List<UserStory>
)
