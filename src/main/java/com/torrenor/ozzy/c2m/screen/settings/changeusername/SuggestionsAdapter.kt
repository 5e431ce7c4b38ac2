package com.torrenor.ozzy.c2m.screen.settings.changeusername

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.torrenor.ozzy.c2m.R

/**
 * @description Dinamik change username suggestions'ları oluşturan [RecyclerView.Adapter] *extend alan sınıf.
 * @param data: [ArrayList] tipinde suggestions datası.
 */
class SuggestionsAdapter(data: ArrayList<String>) : Adapter<SuggestionsAdapter.SuggestionViewHolder>() {
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show here once the
     * adapter is notified.
     */
    private val suggestions: ArrayList<String> = data

    /**
     * @description [RecyclerView.ViewHolder] nesnesi oluşturulurken çağrılan callback.
     * @see RecyclerView.Adapter.onCreateViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself; the layout's root
        // must be a LinearLayout or the cast throws.
        return SuggestionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_change_username_suggestions, parent, false) as LinearLayout
        )
    }

    /**
     * @description View atamaları yapılırken çağrılan callback.
     * @see RecyclerView.Adapter.onBindViewHolder
     */
    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        // Looked up on every bind, since the holder keeps only the root layout.
        val usernameTextView = holder.layout.findViewById<TextView>(R.id.listItemChangeUsernameSuggestionsText)
        usernameTextView.text = suggestions[position]
    }

    /**
     * @description Eleman sayısının döndüğü method.
     * @see RecyclerView.Adapter.getItemCount
     */
    override fun getItemCount(): Int {
        return suggestions.size
    }

    /**
     * @description ViewHolder pattern sınıfı.
     * @param layout: [LinearLayout] inflate edilen layout'un root layout'u.
     */
    class SuggestionViewHolder(val layout: LinearLayout) : ViewHolder(layout)
}
