/*
 * Passes SearchView text changes on only after typing pauses. Each change cancels the pending
 * coroutine and launches a new one in the owner's lifecycle scope, which waits 500 ms before
 * calling the callback.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebouncingQueryListener(
    lifecycle: LifecycleOwner,
    private val onDebouncingQueryTextChange: (String) -> Unit
) : SearchView.OnQueryTextListener {

    private val debounceDelay = 500L
    private val scope = lifecycle.lifecycleScope
    private var debounceJob: Job? = null

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        debounceJob?.cancel()
        debounceJob = scope.launch {
            // A null text still cancels the earlier job, but the new job does nothing.
            newText?.let {
                delay(debounceDelay)
                onDebouncingQueryTextChange(it)
            }
        }
        return false
    }
}
