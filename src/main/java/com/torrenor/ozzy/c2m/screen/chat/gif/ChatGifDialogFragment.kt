/*
 * Shows a dialog for picking a GIF: trending results load first, typing in the search field
 * switches the horizontal list to search results, and clearing the field restores the saved
 * trending list. Both ViewModel streams pass through handleGifResult, which toggles the progress
 * bar and gives a non-empty list to updateGifList. Observers are registered in onCreate, views are
 * wired in onViewCreated, and the binding exists only between onCreateView and onDestroyView. A
 * tap on a GIF goes to the listener set through setGifItemClickListener, which must be set before
 * any tap because the field is lateinit, and then the dialog closes.
 */
package com.torrenor.ozzy.c2m.screen.chat.gif

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialogFragment
import app.gif.GifAdapter
import app.ui.binding.GifDialogBinding
import com.torrenor.ozzy.c2m.data.giphy.Gif
import com.torrenor.ozzy.c2m.data.giphy.Images
import com.torrenor.ozzy.c2m.service.Result
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.KeyboardUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

@AndroidEntryPoint
class ChatGifDialogFragment : BaseDialogFragment() {

    private var binding: GifDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which clears binding; calling it outside that window
     * throws.
     */
    private fun getBinding(): GifDialogBinding = binding!!

    private val viewModel: ChatGifViewModel by viewModels()
    private lateinit var chatGifAdapter: GifAdapter
    private lateinit var gifItemClickListener: GifItemClickListener

    /**
     * Last successful trending list, kept so an emptied search field can show it again without a
     * new request.
     */
    private var gifs: ArrayList<Images> = arrayListOf()
    /**
     * One list instance reused for every update: it is cleared and refilled rather than replaced,
     * so the adapter is then told the whole data set changed.
     */
    private val adapterItems = arrayListOf<Images>()

    fun setGifItemClickListener(listener: GifItemClickListener) {
        gifItemClickListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChatGifDialogFragment = ChatGifDialogFragment()
    }

    /**
     * Loading shows the spinner; Success hides it and shows the list; Error logs the message as an
     * analytics event, hides the spinner and leaves the current items on screen.
     */
    private fun handleGifResult(result: Result<List<Images>>) {
        when (result) {
            is Result.Success -> {
                val list = result.data as ArrayList<Images>
                updateGifList(list)
                getBinding().progressBar.hide()
            }

            is Result.Error -> {
                AnalyticsUtils.logEvent("Giphy Error", JSONObject().put("error", result.message))
                getBinding().progressBar.hide()
            }

            is Result.Loading -> getBinding().progressBar.show()
        }
    }

    private fun updateGifList(list: ArrayList<Images>) {
        // An empty list changes nothing, so a search with zero hits keeps the previous GIFs
        // visible.
        if (isAdded() && list.isNotEmpty()) {
            adapterItems.clear()
            adapterItems.addAll(list)
            chatGifAdapter.submitList(adapterItems)
            chatGifAdapter.notifyDataSetChanged()
            // New results start at the first item instead of keeping the old scroll offset.
            getBinding().recyclerView.scrollToPosition(0)
        }
    }

    private fun setupListeners() {
        getBinding().hideSearchButton.setOnClickListener { dismissAllowingStateLoss() }

        getBinding().searchEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke with text left starts a search; clearing the field restores
                // trending only if it has already loaded, otherwise nothing happens.
                s?.let { query ->
                    if (query.isNotEmpty()) {
                        viewModel.searchGifs(query.toString())
                    } else if (gifs.isNotEmpty()) {
                        getBinding().progressBar.hide()
                        updateGifList(gifs)
                    }
                }
            }
        })

        // Focus and the keyboard wait 100 ms; binding is read again inside because the view may be
        // destroyed by then.
        getBinding().searchEditText.postDelayed({
            binding?.let {
                it.searchEditText.requestFocus()
                KeyboardUtils.showSoftKeyboard(it.searchEditText)
            }
        }, 100)

    }

    private fun setupRecyclerView() {
        chatGifAdapter = GifAdapter()
        // A tap logs an event, forwards the GIF to the outer listener and closes the dialog.
        chatGifAdapter.setGifClickListener(object : GifItemClickListener {
            override fun onGifClick(gif: Gif) {
                AnalyticsUtils.logEvent("Chat Gif Send")
                gifItemClickListener.onGifClick(gif)
                dismissAllowingStateLoss()
            }
        })

        getBinding().recyclerView.layoutManager = LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
        getBinding().recyclerView.adapter = chatGifAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        setupRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers use the fragment itself as lifecycle owner, so they are registered once per
        // fragment rather than once per view.
        viewModel.trending.observe(this) { result ->
            // Trending results are kept to restore the list when the query is cleared
            if (result is Result.Success) {
                gifs = result.data as ArrayList<Images>
            }
            handleGifResult(result)
        }

        viewModel.search.observe(this) { result ->
            // Search results only apply while a query is typed
            if (getBinding().searchEditText.text.isNotEmpty()) {
                handleGifResult(result)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = GifDialogBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    interface GifItemClickListener {
        fun onGifClick(gif: Gif)
    }
}
