/*
 * Shows songs in a RecyclerView with an add or remove button and a drag handle, and serves as the
 * ItemTouchHelperAdapter for swipes and drags. Button taps go to MySongsAddRemoveListener as song
 * ids. Pressing the handle starts a drag through OnStartDragListener, and each move swaps entries
 * in dataList and reports the list through onOrderChanged.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemMySongsBinding
import com.torrenor.ozzy.c2m.data.mysongs.Song
import com.torrenor.ozzy.c2m.screen.tags.helper.ItemTouchHelperAdapter
import com.torrenor.ozzy.c2m.screen.tags.helper.OnStartDragListener
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.extensions.layoutInflater
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import java.util.Collections

class SongsAdapter(
    val listener: MySongsAddRemoveListener?,
    val dragStartListener: OnStartDragListener
) : RecyclerView.Adapter<SongsAdapter.SongViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Assigning a new list doesn't notify RecyclerView, so the caller has to.
     */
    var dataList: ArrayList<Song> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val itemBinding = ListItemMySongsBinding.inflate(parent.layoutInflater, parent, false)
        return SongViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The swiped row is removed only locally, and no listener is told.
     */
    override fun onItemDismiss(position: Int) {
        dataList.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Swaps the two positions in place and, after each step, hands the listener dataList itself
     * rather than a copy.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        Collections.swap(dataList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        listener?.onOrderChanged(dataList)
        return true
    }

    inner class SongViewHolder(private val binding: ListItemMySongsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(song: Song) {
            binding.listItemSongsName.text = song.name
            binding.listItemArtistsName.text = song.artists
            song.coverUrl?.let { ImageUtils.setImageURL(binding.listItemSongsCover, it) }

            // A null isAdded counts as not added.
            if (song.isAdded == true) {
                binding.listItemSongsAddButton.hide()
                binding.listItemSongsRemoveButton.show()
            } else {
                binding.listItemSongsAddButton.show()
                binding.listItemSongsRemoveButton.hide()
            }
            binding.listItemSongsActionButton.setOnClickListener {
                // The flag is read at tap time: an added song asks for removal, any other song
                // asks to be added.
                if (song.isAdded == true) {
                    listener?.onRemoveSong(song.id)
                } else {
                    listener?.onAddSong(song.id)
                }
            }

            // Search results can't be reordered, so their handle is hidden.
            if (song.inSearchResult == true) binding.listItemSongsHandle.hide() else binding.listItemSongsHandle.show()
            binding.listItemSongsHandle.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(this)
                }
                false
            }
        }
    }
}
