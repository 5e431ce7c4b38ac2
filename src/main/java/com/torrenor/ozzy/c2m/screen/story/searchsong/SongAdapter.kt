/*
 * Lists songs in a RecyclerView, with a play/stop button on rows that have a preview URL. The play
 * button sets selectedPosition, whose observer flips the isPlaying flag on the Song objects and
 * redraws the affected rows; binding then picks the stop or play icon from that flag. playNext and
 * clearSelection move the same selection, and updateSongs refills the adapter's own list in place.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.mysongs.Song
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.PlaySongsUtil
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.facebook.drawee.view.SimpleDraweeView
import kotlin.properties.Delegates

class SongAdapter(private val songs: ArrayList<Song> = arrayListOf(),
                  private val itemClickListener: (Song) -> Unit,
                  private val itemPlayClickListener: (Song) -> Unit) :
    RecyclerView.Adapter<SongAdapter.SongViewHolder>() {

    companion object {
        private const val NO_POSITION = -1
    }

    // Keeps the playing flag of the songs in sync with the selected position
    private var selectedPosition: Int by Delegates.observable(NO_POSITION) { _, oldIndex, newIndex ->
        if (newIndex == NO_POSITION) {
            if (oldIndex != NO_POSITION && oldIndex < songs.size) {
                songs[oldIndex].isPlaying = false
                notifyItemChanged(oldIndex)
            }
        } else if (oldIndex < songs.size && oldIndex == newIndex && songs[oldIndex].isPlaying) {
            songs[oldIndex].isPlaying = false
            notifyItemChanged(oldIndex)
            // Only this branch stops playback itself; the other branches just update flags.
            Handler().postDelayed({ PlaySongsUtil.stopAudio() }, 300)
        } else {
            // A same-index tap on a row not flagged as playing falls through to here and marks it
            // playing again.
            if (oldIndex < songs.size && oldIndex != NO_POSITION) {
                songs[oldIndex].isPlaying = false
                notifyItemChanged(oldIndex)
            }
            if (newIndex < songs.size) {
                songs[newIndex].isPlaying = true
                notifyItemChanged(newIndex)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        return SongViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        val song = songs[position]

        ImageUtils.setImageURL(holder.cover, song.coverUrl)
        holder.songName.text = song.name
        holder.artistName.text = song.artists

        if (song.previewUrl != null) {
            holder.playPauseButton.show()

            holder.playPauseButton.setOnClickListener {
                // position is captured at bind time, so this check skips the tap if the list has
                // since shrunk below it.
                if (songs.size > position) {
                    // The play listener runs on every tap, including one that toggles the row off.
                    selectedPosition = position
                    itemPlayClickListener.invoke(song)
                }
            }

            if (song.isPlaying) {
                holder.playPauseIcon.setImageResource(R.drawable.ic_media_stop)
            } else {
                holder.playPauseIcon.setImageResource(R.drawable.ic_media_play)
            }
        } else {
            holder.playPauseButton.hide()
        }

        holder.itemView.setOnClickListener {
            itemClickListener.invoke(song)
        }
    }

    fun clearSelection() {
        selectedPosition = NO_POSITION
    }

    /**
     * Plays the next song after the selected one that has a preview; past the last it clears the
     * selection.
     */
    fun playNext() {
        // Starts at selectedPosition + 1, so from NO_POSITION the search begins at row 0. With row
        // 2 selected and row 3 lacking a preview, row 4 is picked.
        val next = ((selectedPosition + 1) until songs.size).firstOrNull { songs[it].previewUrl != null }
        if (next == null) {
            clearSelection()
            return
        }
        selectedPosition = next
        itemPlayClickListener.invoke(songs[next])
    }


    override fun getItemCount(): Int {
        return songs.size
    }

    /**
     * Copies the given songs into the adapter's list and leaves selectedPosition untouched.
     */
    fun updateSongs(newStoryList: ArrayList<Song>) {
        songs.clear()
        songs.addAll(newStoryList)

        notifyDataSetChanged()
    }

    class SongViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup throws at holder construction if the inflated layout lacks that ID.
         */
        val cover: SimpleDraweeView = view.findViewById(R.id.songsCoverPreview)!!
        val songName: TextView = view.findViewById(R.id.songName)!!
        val artistName: TextView = view.findViewById(R.id.artistName)!!
        val playPauseButton: ConstraintLayout = view.findViewById(R.id.playPauseButton)!!
        val playPauseIcon: AppCompatImageView = view.findViewById(R.id.playPauseIcon)!!


        companion object {
            fun create(parent: ViewGroup): SongViewHolder {
                // Inflates with the parent's layout params but without attaching, since
                // RecyclerView attaches item views itself.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_search_song, parent, false)
                return SongViewHolder(view)
            }

        }
    }
}
