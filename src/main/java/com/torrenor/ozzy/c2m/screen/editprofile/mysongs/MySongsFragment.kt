/*
 * Shows the user's song list with search, add, remove and drag-to-reorder, backed by
 * MySongsViewModel. Typed queries go to the view model, whose songs LiveData refills SongsAdapter
 * and decides between the list and an empty view. A drag reported by the adapter keeps the new
 * order in pendingChanges, sets returnResultOnSave and reveals the save menu item. Saving hands
 * that list to the view model, and leaving with an unsaved order first asks the user to confirm.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.mysongs.Song
import com.torrenor.ozzy.c2m.screen.tags.helper.OnStartDragListener
import com.torrenor.ozzy.c2m.util.KeyboardUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import app.ui.binding.FragmentMySongsBinding
import dagger.hilt.android.AndroidEntryPoint
import com.torrenor.ozzy.c2m.screen.tags.helper.ItemTouchCallback

@AndroidEntryPoint
class MySongsFragment : Hilt_MySongsFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! calls below only hold
     * while the view exists.
     */
    private var binding: FragmentMySongsBinding? = null
    private val viewModel: MySongsViewModel by viewModels()
    private var adapter: SongsAdapter? = null
    private var saveItem: MenuItem? = null
    /**
     * Latest reordered list from the adapter; null until a drag happens, and it is what gets
     * saved.
     */
    private var pendingChanges: ArrayList<Song>? = null
    /**
     * True once the order has changed, which makes leaving ask for confirmation.
     */
    private var returnResultOnSave: Boolean = false
    private var touchHelper: ItemTouchHelper? = null
    /**
     * Chooses the empty-view text, so it must be set before a search result arrives.
     */
    private var isSearching = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu would not be called and the save item would never
        // exist.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_my_songs, menu)
        saveItem = menu.findItem(R.id.my_songs_order_save)
        // Stays hidden until onOrderChanged shows it.
        saveItem?.isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                KeyboardUtils.hideSoftKeyboard(binding!!.searchView)
                if (returnResultOnSave) {
                    showUnsavedOrDiscardAlert()
                } else {
                    requireActivity().finish()
                }
                true
            }
            R.id.my_songs_order_save -> {
                KeyboardUtils.hideSoftKeyboard(binding!!.searchView)
                // saveListener finishes the activity whether the save succeeds or fails.
                viewModel.saveSongsOrder(pendingChanges, saveListener)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentMySongsBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // A null query is ignored and an empty one clears the search; "ab" sets isSearching and
        // searches for "ab".
        binding!!.searchView.setOnQueryTextListener(DebouncingQueryListener(this) { newText: String? ->
            if (newText == null) {
                return@DebouncingQueryListener
            }
            if (newText.isEmpty()) {
                isSearching = false
                viewModel.resetSearch()
            } else {
                isSearching = true
                viewModel.searchSongs(newText)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are attached before loadMySongs so its first result reaches the adapter.
        observeViewModel()
        viewModel.loadMySongs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Same rule as the toolbar home button, for callers outside the menu.
     */
    fun handleBackPress() {
        if (returnResultOnSave) {
            showUnsavedOrDiscardAlert()
        } else {
            activity?.finish()
        }
    }

    private val addRemoveListener = object : MySongsAddRemoveListener {
        override fun onAddSong(id: String) {
            viewModel.addSong(id)
        }

        override fun onRemoveSong(id: String) {
            viewModel.removeSong(id)
        }

        // Only records the order; nothing is saved until the save item is pressed.
        override fun onOrderChanged(data: ArrayList<Song>) {
            returnResultOnSave = true
            saveItem?.isVisible = true
            pendingChanges = data
        }
    }

    private fun observeViewModel() {
        viewModel.songs.observe(viewLifecycleOwner) { songs ->
            adapter?.dataList = songs
            adapter?.notifyDataSetChanged()
            showEmptyView(songs.isEmpty())
        }

        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error.isNullOrEmpty()) {
                return@observe
            }

            // Codes with no match keep -1 and show no toast; for example, "error" maps to the
            // generic message.
            var messageID: Int = -1
            when (error) {
                "err_track_limit_reached" -> {
                    messageID = R.string.my_songs_limit_reached_warning
                }
                "error" -> {
                    messageID = R.string.error_message
                }
            }

            // isAdded keeps a late error from using the context of a detached fragment.
            if (isAdded && messageID > 0) {
                Toast.makeText(context, messageID, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showEmptyView(show: Boolean) {
        if (show) {
            binding!!.emptyView.show()
            // With no results, a search shows "no result" without the extra message, while an
            // empty collection shows the add-songs prompt with it.
            if (isSearching) {
                binding!!.emptyViewTitle.setText(R.string.my_songs_no_result_found)
                binding!!.emptyViewMessage.hide()
            } else {
                binding!!.emptyViewTitle.setText(R.string.my_songs_add_songs)
                binding!!.emptyViewMessage.show()
            }
        } else {
            binding!!.emptyView.hide()
        }
    }

    private fun showUnsavedOrDiscardAlert() {
        // "Yes" leaves without saving; "no" has a null listener, so the dialog just closes.
        val dialog: AlertDialog = AlertDialog.Builder(requireContext(), R.style.DayNightDialogStyle)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.changes_not_saved)
                .setMessage(R.string.leave_prompt)
                .setPositiveButton(getString(R.string.yes)) { _, _ -> activity?.finish() }
                .setNegativeButton(getString(R.string.no), null)
                .create()
        dialog.show()
    }

    private val saveListener = object : SaveSongsOrderListener {
        override fun onOrderSaveResult(result: Boolean) {
            // Success simply closes the screen.
            if (result) {
                activity?.finish()
            } else {
                // On failure the toast is shown only while the fragment is attached, then the
                // screen still closes.
                if (isAdded) {
                    Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show()
                }
                activity?.finish()
            }
        }
    }

    private fun setupRecyclerView() {
        // Detaches any helper from an earlier view before a new one is built for this
        // RecyclerView.
        touchHelper?.attachToRecyclerView(null)
        adapter = SongsAdapter(addRemoveListener, dragListener)
        binding!!.listView.run {
            setLayoutManager(LinearLayoutManager(activity))
            // Qualified because inside run, adapter alone means the RecyclerView's own property.
            adapter = this@MySongsFragment.adapter
            val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val divider = ContextCompat.getDrawable(context, R.drawable.c2m_recycler_view_divider)
            // getDrawable may return null, and then the decoration keeps its default divider.
            if (divider != null) {
                itemDecoration.setDrawable(divider)
            }
            addItemDecoration(itemDecoration)
            // The same SongsAdapter drives both the list and the drag callback.
            touchHelper = ItemTouchHelper(ItemTouchCallback(this@MySongsFragment.adapter))
            touchHelper!!.attachToRecyclerView(this)
        }
    }

    private val dragListener: OnStartDragListener = object : OnStartDragListener {
        override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
            // Drags reported before setupRecyclerView has created the helper are ignored.
            if (touchHelper != null) {
                touchHelper!!.startDrag(viewHolder)
            }
        }
    }
}
