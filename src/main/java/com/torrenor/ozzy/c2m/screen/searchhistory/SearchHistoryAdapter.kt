/*
 * Shows saved search queries as a RecyclerView list, one text row per entry in keys, and passes a
 * tapped query to OnSearchItemClickListener. onCreateViewHolder inflates each row through
 * SearchHistoryViewHolder.from, and onBindViewHolder fills the row and attaches its click handler.
 * The adapter never changes keys, so the list's size is the item count.
 */
package com.torrenor.ozzy.c2m.screen.searchhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrenor.ozzy.c2m.R

class SearchHistoryAdapter(
    private val keys: List<String>,
    private val clickListener: SearchHistoryAdapter.OnSearchItemClickListener) :
    RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder>() {


    override fun onBindViewHolder(holder: SearchHistoryAdapter.SearchHistoryViewHolder, position: Int) {

        holder.textView.text = keys[holder.adapterPosition]

        // The query is captured once at bind time, so a click reports the text the row showed when
        // it was last bound.
        val name = keys[holder.adapterPosition]
        holder.itemView.setOnClickListener {
            clickListener.onSearchItemClick(name)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchHistoryAdapter.SearchHistoryViewHolder {

        return SearchHistoryAdapter.SearchHistoryViewHolder.from(parent)

    }

    override fun getItemCount(): Int = keys.size

    interface OnSearchItemClickListener {
        fun onSearchItemClick(query: String)
    }

    class SearchHistoryViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder, so rebinding a recycled row doesn't search the view tree
         * again.
         */
        val textView: TextView = itemView.findViewById(R.id.searchHistoryText)

        companion object {
            fun from(parent: ViewGroup): SearchHistoryAdapter.SearchHistoryViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.search_history_row, parent, false)
                return SearchHistoryAdapter.SearchHistoryViewHolder(view)
            }
        }
    }

}
