/*
 * Shows a list of Tag values in a RecyclerView through a ListAdapter diffed by DiffUtil.
 * onCreateViewHolder builds each holder through the nested factory, which inflates the item
 * binding and hands it the adapter's optional listener. onBindViewHolder passes the item to bind,
 * which picks the background and text color from isCommon and wires the click. updateTags merges
 * new tags into the current list, drops exact duplicates and submits the result for diffing. Items
 * compare by full equality, so a tag whose isCommon flips is treated as one removal plus one
 * insertion.
 */
package com.torrenor.ozzy.c2m.screen.tags

import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.util.extensions.getLayoutInflater

import app.ui.binding.ItemTagBinding

class TagAdapter @JvmOverloads constructor(private val tagListener: TagListener? = null) :
    ListAdapter<Tag, TagAdapter.TagViewHolder>(TagDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder.create(parent, tagListener)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    /**
     * Concatenation then toSet keeps the first occurrence of each equal Tag in order: current [a,
     * b] plus new [b, c] gives [a, b, b, c], then [a, b, c]. Two tags with the same text but
     * different isCommon are not equal, so both stay.
     */
    fun updateTags(newTagList: ArrayList<Tag>) {
        (currentList + newTagList).toSet()
        submitList((currentList + newTagList).toSet().toList())
    }

    class TagViewHolder(
        private val binding: ItemTagBinding,
        private val tagListener: TagListener?
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object TagViewHolderFactory {
            fun create(parent: ViewGroup, tagListener: TagListener?): TagViewHolder {
                return TagViewHolder(
                    ItemTagBinding.inflate(
                        parent.getLayoutInflater(),
                        parent,
                        false
                    ), tagListener
                )
            }
        }

        /**
         * A recycled holder may have shown another tag, so the background and color are always set
         * for both cases.
         */
        fun bind(tag: Tag) {
            with(binding) {
                val bgDrawable =
                    if (tag.isCommon) R.drawable.rounded_tag_bg else R.drawable.rounded_tag_border_bg

                val txtColor = if (tag.isCommon) R.color.white else R.color.tag_color

                tagLayout.background =
                    ContextCompat.getDrawable(tagLayout.context, bgDrawable)
                textViewTag.setTextColor(ContextCompat.getColor(textViewTag.context, txtColor))
                textViewTag.text = tag.tag

                binding.root.setOnClickListener {
                    // adapterPosition is read when the click happens, not at bind time, so it
                    // reflects later moves; it can be RecyclerView.NO_POSITION if the item is
                    // gone.
                    tagListener?.onTagItemClick(tag.tag, adapterPosition)
                }
            }
        }
    }

    object TagDiffCallback : DiffUtil.ItemCallback<Tag>() {

        override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean {
            // Identity is whole-value equality, so there is no separate key.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean {
            return oldItem == newItem
        }

    }
}
