/*
 * Places a story can be shown from, each carrying a readable label in type.
 */
package com.torrenor.ozzy.c2m.data

enum class StoryDisplayOrigin(val type: String) {
    SHUFFLE_STORIES( "Shuffle Stories"),
    MY_STORY( "My Story"),
    FOLLOWING( "Following"),
    SHUFFLE_PROFILE( "Shuffle Profile"),
    PROFILE( "Profile"),
    CHAT( "Chat"),
    ANNOUNCEMENT_STORY("Announcement Story"),
    DISCOVER_STORY("Discover Story"),
}
