/*
 * Shows a bottom-sheet picker that lists trending or searched GIF stickers above a grid of emojis,
 * with buttons for adding a song or a poll. onViewCreated wires the listeners, applies the disable
 * flags from the arguments and calls loadTrendingGifs, which takes stickers from SharedPrefUtils
 * or the network and then builds the emoji list and adapter. submitItems merges section titles,
 * the current sticker items and the emoji items into one list for EmojiGifAdapter. Search results
 * replace the sticker items, and the cached trending set comes back when the query is cleared.
 * Picks and cancellation leave as local broadcasts, while a chosen song goes straight to the host
 * activity.
 */
package com.torrenor.ozzy.c2m.screen.story.emojigif

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.giphy.Gif
import com.torrenor.ozzy.c2m.data.giphy.GiphyListResponse
import com.torrenor.ozzy.c2m.data.mysongs.Song
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity
import com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongActivity
import com.torrenor.ozzy.c2m.util.EmojiUtils
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils
import com.torrenor.ozzy.c2m.util.KeyboardUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.EmojiDialogBinding
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

@AndroidEntryPoint
class EmojiAndStickerDialogFragment : Hilt_EmojiAndStickerDialogFragment() {

    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set only by expandBottomSheet, so focusing the search field expands the sheet once rather
     * than on every focus change.
     */
    private var sheetExpanded = false
    /**
     * Set from the DISABLE_GIF argument in onViewCreated before loadTrendingGifs runs, so no
     * sticker items are ever added while it is true.
     */
    private var gifDisabled = false
    private var bottomSheet: FrameLayout? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var binding: EmojiDialogBinding? = null

    private val emojiStrings = ArrayList<String>()
    private val emojiItems = ArrayList<EmojiGifItem>()
    /**
     * Holds the stickers shown right now: the trending set, or the latest search results that
     * replaced it.
     */
    private var trendingGifItems = ArrayList<EmojiGifItem>()
    /**
     * Keeps the last trending set so that clearing the search query can restore it without another
     * request.
     */
    private var cachedTrendingGifs = ArrayList<EmojiGifItem>()

    /**
     * Created in setupEmojiList, so submitItems and the span lookup must not run before that
     * method has run.
     */
    lateinit var emojiGifAdapter: EmojiGifAdapter

    /**
     * Turns each code point into a string. On API 21 and up every code is kept; below that, only
     * code points that Character.isDefined reports as assigned.
     */
    private fun loadEmojis() {
        emojiStrings.clear()
        for (emojiCode in EmojiUtils.ALL_EMOJI_CODES) {
            val codeChars = Character.toChars(emojiCode)
            val emojiString = String(codeChars)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                emojiStrings.add(emojiString)
            } else {
                if (Character.isDefined(emojiCode)) {
                    emojiStrings.add(emojiString)
                }
            }
        }
    }

    private fun loadTrendingGifs() {
        trendingGifItems.clear()
        // A non-null saved list means trending stickers were fetched before, so the network
        // request is skipped.
        val savedGifs = SharedPrefUtils.trendingGiphys
        if (savedGifs != null) {
            if (!gifDisabled) {
                cachedTrendingGifs = savedGifs
                trendingGifItems.addAll(savedGifs)
            }
            // The emoji grid is built even when stickers are disabled, so the picker still works
            // without them.
            loadEmojis()
            setupEmojiList()
            submitItems(false)
        } else {
            val trendingGiphyUrl = "https://api.giphy.com/v1/stickers/trending?api_key=YOUR_GIPHY_API_KEY"
            apiService.fetchGiphyTrending(trendingGiphyUrl).enqueue(object : Callback<GiphyListResponse> {
                override fun onFailure(call: Call<GiphyListResponse>, t: Throwable) {
                    Timber.d(t.localizedMessage)
                    // The view may already be destroyed when the callback arrives; binding is
                    // nulled in onDestroyView.
                    if (binding == null) return
                    loadEmojis()
                    setupEmojiList()
                    submitItems(false)
                }

                override fun onResponse(call: Call<GiphyListResponse>, response: Response<GiphyListResponse>) {
                    if (isAdded() && binding != null) {
                        if (response.isSuccessful && !gifDisabled) {
                            // Drops entries without a fixed-width URL, then numbers the rest by
                            // their new position. For example, if the second of three entries has
                            // no URL, the items get ids 0 and 1.
                            cachedTrendingGifs = ArrayList(response.body()?.data?.filter { data ->
                                data.images.fixedWidthGif.url != null
                            }?.mapIndexed {index, data ->
                                EmojiGifItem.GifItem(index, data.images.fixedWidthGif.url!!, data.images.fixedWidthGif)
                            }!!.toList())

                            trendingGifItems.addAll(cachedTrendingGifs)
                            // Saved so later openings of the picker take the cached branch above.
                            SharedPrefUtils.trendingGiphys = cachedTrendingGifs
                        }
                        loadEmojis()
                        setupEmojiList()
                        submitItems(false)
                    }
                }
            })
        }
    }

    /**
     * Does nothing until onActivityCreated has set bottomSheetBehavior. skipCollapsed makes a drag
     * down hide the sheet instead of stopping at the collapsed height.
     */
    private fun expandBottomSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior!!.skipCollapsed = true
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            sheetExpanded = true
        }
    }

    /**
     * Builds the list in this order: an optional sticker title with id 0, then the stickers, then
     * the emoji title, then the emojis. The emoji title's id is the count before it, so with two
     * stickers it is 3, and with none it is 0. isShowGif picks the plain title for search results
     * and the trending title otherwise.
     */
    private fun submitItems(isShowGif: Boolean) {
        if (context == null) return

        val joinedItems = ArrayList<EmojiGifItem>()

        if (trendingGifItems.isNotEmpty()) {
            if (isShowGif) {
                joinedItems.add(EmojiGifItem.TitleItem(0, requireContext().getString(R.string.giphy)))
            } else {
                joinedItems.add(EmojiGifItem.TitleItem(0, requireContext().getString(R.string.giphy_trending_on_giphy)))
            }
        }

        joinedItems.addAll(trendingGifItems)
        joinedItems.add(EmojiGifItem.TitleItem(joinedItems.size, requireContext().getString(R.string.giphy_emoji_title)))
        joinedItems.addAll(emojiItems)

        emojiGifAdapter.submitList(joinedItems)

        // Delayed so that the scroll back to the top happens after the adapter has applied the new
        // list.
        Handler().postDelayed({
            if (binding != null) binding!!.emojiListView.scrollToPosition(0)
        }, 200)
    }

    private fun setupClickListeners() {
        binding!!.searchRootView.setOnClickListener {
            expandBottomSheet()
            binding!!.searchEditText.requestFocus()
            KeyboardUtils.showSoftKeyboard(binding!!.searchEditText)
        }

        binding!!.searchEditText.setOnFocusChangeListener { _, focus ->
            if (focus && !sheetExpanded) expandBottomSheet()
        }

        // An empty query restores the cached trending stickers if there are any; otherwise the
        // list stays as it is. Each non-empty change starts a new search.
        binding!!.searchEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                if (s.isEmpty()) {
                    binding!!.clearSearchButton.hide()

                    if (cachedTrendingGifs.isNotEmpty()) {
                        trendingGifItems.clear()
                        trendingGifItems.addAll(cachedTrendingGifs)
                        submitItems(false)
                    }
                } else {
                    binding!!.clearSearchButton.show()

                    searchGifs(s.toString())
                }
            }
        })

        binding!!.clearSearchButton.setOnClickListener {
            binding!!.searchEditText.text.clear()
        }
    }

    private fun setupActionButtons() {
        binding!!.addMusicButton.setOnClickListener {
            // The result comes back in onActivityResult under REQUEST_CODE_SONG.
            startActivityForResult(SearchSongActivity.newIntent(requireActivity()), REQUEST_CODE_SONG)
        }

        binding!!.addPollButton.setOnClickListener {
            val intent = Intent("ADD_SURVEY")
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            // Sends the poll request as a local broadcast and closes the picker without waiting
            // for state saving.
            dismissAllowingStateLoss()
        }
    }

    private fun setupEmojiList() {
        // 15 columns let rows hold either 3 stickers of 5 spans each or 5 emojis of 3 spans each.
        val columnCount = 15
        val columnGridLayoutManager = GridLayoutManager(context, columnCount)

        // Titles take the whole row, GIFs a third of it and emojis a fifth.
        columnGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when {
                    emojiGifAdapter.currentList[position] is EmojiGifItem.TitleItem -> columnCount
                    emojiGifAdapter.currentList[position] is EmojiGifItem.GifItem -> columnCount / 3
                    emojiGifAdapter.currentList[position] is EmojiGifItem.EmojiItem -> 3
                    else -> 3
                }
            }
        }

        binding!!.emojiListView.setLayoutManager(columnGridLayoutManager)
        emojiGifAdapter = EmojiGifAdapter()
        binding!!.emojiListView.setAdapter(emojiGifAdapter)

        emojiItems.clear()
        emojiItems.addAll(emojiStrings.mapIndexed { i, e ->
            EmojiGifItem.EmojiItem(i, e)
        })

        if (context == null) return

        // Needs emojiItems filled first, since it appends them after the sticker section.
        submitItems(false)

        emojiGifAdapter.submitList(emojiItems)

        emojiGifAdapter.setClickListener(object : EmojiClickListener {
            override fun onEmojiClickListener(emoji:String) {
                dismiss()
                // The emoji string is trimmed of spaces and control characters first. A blank
                // string sends the cancel action instead of adding a sticker; in both cases the
                // picker is dismissed first.
                if (emoji.trim { it <= ' ' }.isNotEmpty()) {
                    val intent = Intent("IMAGE_ADD_EMOJI_STICKER")
                    intent.putExtra("IMAGE_EDIT_EMOJI_UNICODE", emoji)
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                } else {
                    val intent = Intent("IMAGE_EDIT_CANCEL_STICKER")
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                }
            }

            override fun onGifClickListener(preview: Gif) {
                dismiss()
                val intent = Intent("ADD_GIF_STICKER")
                // The extra is written as a Parcelable so receivers can read it back with
                // getParcelableExtra.
                intent.putExtra("PREVIEW_GIF", preview as Parcelable)
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            }
        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skips all setup if the fragment is no longer attached.
        if (!isAdded()) return

        setupClickListeners()
        setupActionButtons()

        // The feature flag is applied before the arguments, so DISABLE_SONG can still hide the
        // button when the flag allows it.
        binding!!.addMusicButton.visibility =
                if (FeatureFlagUtils.STORY_SONG_ENABLED.value!!)
                    View.VISIBLE
                else
                    View.GONE
        if (arguments?.getBoolean("DISABLE_SURVEY") == true)
            binding!!.addPollButton.hide()
        if (arguments?.getBoolean("DISABLE_SONG") == true)
            binding!!.addMusicButton.hide()
        if (arguments?.getBoolean("DISABLE_GIF") == true) {
            binding!!.searchRootView.hide()
            gifDisabled = true
        }

        loadTrendingGifs()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because the dialog created here is expected to be a BottomSheetDialog;
        // the reference is kept for onActivityCreated.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog = dialog
        return bottomSheetDialog!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (requireView().parent as View).setBackgroundColor(Color.TRANSPARENT)

        // The bottom sheet container exists only once the dialog content is set up, which is why
        // the behavior is looked up here rather than in onCreateDialog.
        bottomSheet = bottomSheetDialog!!.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the song request is handled. The chosen song is passed to
        // whichever of the two edit activities hosts the picker; any other host ignores it.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SONG) {
            if (data != null) {
                val song = data.getParcelableExtra<Song>("EXTRA_SELECTED_SONG")!!
                if (activity is ImageEditActivity) {
                    (activity as ImageEditActivity).playSong(song)
                } else if (activity is VideoEditActivity) {
                    (activity as VideoEditActivity).addSong(song)
                }
            }
        }
    }

    /**
     * Cancelling, for example by tapping outside or pressing back, broadcasts the same cancel
     * action as choosing a blank emoji.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (!isAdded() || context == null) return

        dismissAllowingStateLoss()
        val intent = Intent("IMAGE_EDIT_CANCEL_STICKER")
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRetainInstance(false)

        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EmojiDialogBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that late network callbacks, which check binding, leave the views alone.
        binding = null
    }


    /**
     * A response is applied only if the search field still holds this query, so replies to earlier
     * keystrokes are dropped. On failure the current list stays unchanged.
     */
    private fun searchGifs(query: String) {
        val giphySearchUrl = "https://api.giphy.com/v1/stickers/search?api_key=YOUR_GIPHY_API_KEY"
        apiService.fetchGiphySearch(giphySearchUrl, query).enqueue(object : Callback<GiphyListResponse> {
            override fun onResponse(call: Call<GiphyListResponse>, response: Response<GiphyListResponse>) {
                if (response.isSuccessful && isAdded() && binding?.searchEditText?.text?.toString() == query) {
                    trendingGifItems.clear()
                    trendingGifItems.addAll(response.body()?.data?.filter { data ->
                        data.images.fixedWidthGif.url != null
                    }?.mapIndexed {index, data ->
                        EmojiGifItem.GifItem(index, data.images.fixedWidthGif.url!!, data.images.fixedWidthGif)
                    }!!.toList())
                    submitItems(true)
                }
            }

            override fun onFailure(call: Call<GiphyListResponse>, t: Throwable) {
                Timber.d(t.localizedMessage)
            }
        })
    }

    interface EmojiClickListener {
        fun onEmojiClickListener(emoji:String)
        fun onGifClickListener(preview: Gif)
    }

    companion object {
        private const val REQUEST_CODE_SONG = 1887

        @JvmStatic
        fun newInstance(disableSurvey: Boolean, disableSong: Boolean, disableGif: Boolean): EmojiAndStickerDialogFragment {
            return EmojiAndStickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("DISABLE_SURVEY", disableSurvey)
                    putBoolean("DISABLE_SONG", disableSong)
                    putBoolean("DISABLE_GIF", disableGif)
                }
            }
        }
    }
}
