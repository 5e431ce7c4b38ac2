/*
 * Checks whether the Spotify package is installed and opens a song in the Spotify app through a
 * spotify:track: URI built from the song's id.
 */
package com.torrenor.ozzy.c2m.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.torrenor.ozzy.c2m.data.mysongs.Song

class SpotifySongsUtil() {
    companion object {

        @JvmStatic
        fun isSpotifyInstalled(context: Context): Boolean {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, and that
                // exception is turned into false.
                context.packageManager.getPackageInfo("com.spotify.music", 0)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }

        }

        @JvmStatic
        fun playOnSpotifyApp(context: Context, song: Song) {
            // For example, an id of "abc" gives "spotify:track:abc". NEW_TASK lets this start from
            // a context that is not an Activity.
            val uri = "spotify:track:" + song.id
            val newIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(newIntent)
        }
    }

}
