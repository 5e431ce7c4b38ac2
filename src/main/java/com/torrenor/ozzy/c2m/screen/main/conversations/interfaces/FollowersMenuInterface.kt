/*
 * Declares the actions a follower menu offers: showing the profile, reporting and unfollowing.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations.interfaces

interface FollowersMenuInterface {
    fun showProfile()
    fun report()
    fun unfollow()
}
