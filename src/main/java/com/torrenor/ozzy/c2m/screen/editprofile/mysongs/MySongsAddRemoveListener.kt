/*
 * Callbacks that SongsAdapter fires when add or remove buttons are tapped, with song ids, and
 * after each drag step, with the reordered list.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs

import com.torrenor.ozzy.c2m.data.mysongs.Song

interface MySongsAddRemoveListener {
    fun onAddSong(id: String)
    fun onRemoveSong(id: String)
    fun onOrderChanged(songsList: ArrayList<Song>)
}
