/*
 * Lists tags as tappable rows prefixed with "#" and passes the tapped tag to
 * OnTagItemClickListener. The adapter keeps a reference to the caller's ArrayList, and replaceTags
 * clears and refills that same list before redrawing every row.
 */
package com.torrenor.ozzy.c2m.screen.searchhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenor.ozzy.c2m.R

class SearchMyTagsAdapter(
    private val tags: ArrayList<String>,
    private val clickListener: OnTagItemClickListener
) : RecyclerView.Adapter<SearchMyTagsAdapter.TagViewHolder>() {
    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // The prefix is part of what the listener receives, so the tag "kotlin" is shown and
        // reported as "#kotlin".
        val name = "#" + tags[position]
        holder.textView.text = name
        holder.itemView.setOnClickListener {
            clickListener.onTagItemClick(name)
        }
    }

    fun replaceTags(list: List<String>?) {
        // A null or empty list leaves the current tags in place, so this method can't empty the
        // list.
        if (list.isNullOrEmpty()) return
        tags.clear()
        tags.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TagViewHolder {

        return TagViewHolder.from(parent)
    }

    override fun getItemCount(): Int = tags.size

    interface OnTagItemClickListener {
        fun onTagItemClick(tag: String)
    }

    class TagViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(R.id.tag_textview)

        companion object {
            fun from(parent: ViewGroup): TagViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.list_item_tag, parent, false)
                return TagViewHolder(view)
            }
        }
    }

}
