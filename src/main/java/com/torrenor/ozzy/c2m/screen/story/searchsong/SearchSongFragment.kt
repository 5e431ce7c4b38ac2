/*
 * Lets the user pick a song from a list that starts with recommendations and switches to search
 * results once a query is typed; picking a song returns it to the hosting activity and finishes
 * that activity. The view model's results LiveData drives the list, the empty view and the refresh
 * indicator. The adapter's play button streams a song's preview through a caching proxy. The
 * search box stays hidden until the first recommendation load reports back, so no query can start
 * before then, and two flags from newInstance's arguments are carried across recreation through
 * the saved state.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.mysongs.Song
import com.torrenor.ozzy.c2m.screen.editprofile.mysongs.DebouncingQueryListener
import com.torrenor.ozzy.c2m.service.Result
import com.torrenor.ozzy.c2m.util.KeyboardUtils
import com.torrenor.ozzy.c2m.util.PlaySongsUtil
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.util.extensions.updateRefresh
import com.danikula.videocache.HttpProxyCacheServer
import app.ui.binding.SearchSongBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SearchSongFragment : Hilt_SearchSongFragment() {

    /**
     * Set true while a non-empty query is shown and false when the query is cleared.
     */
    private var searchActive = false

    /**
     * When false, songs without a preview URL are dropped before they reach the adapter.
     */
    private var ignoreNullPreview = false
    private var useAnonUsername = false

    private var binding: SearchSongBinding? = null
    /**
     * Throws a NullPointerException before onCreateView or after onDestroyView, so use it only
     * while the view exists.
     */
    private val bindingNonNull get() = binding!!

    private lateinit var songsAdapter: SongAdapter

    private lateinit var songListener: PlaySongsUtil.SongOnCompletionListener

    private val viewModel: SearchSongViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindingNonNull.searchView.hide()

        setupRecyclerView()
        viewModel.loadRecommendations {
            // The callback can arrive after the fragment has been removed, so it returns early
            // rather than touch views that may be gone.
            if (!isAdded) return@loadRecommendations
            bindingNonNull.trendingTitle.show()
            setupSearchView()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onViewCreated, so songsAdapter is already assigned by setupRecyclerView when
        // the first result is delivered.
        observeSongs()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state wins when present; on first creation the flags come from the arguments,
        // and requireArguments throws if none were set.
        ignoreNullPreview = savedInstanceState?.getBoolean(EXTRA_IGNORE_NULL_PREVIEW, false)
            ?: requireArguments().getBoolean(EXTRA_IGNORE_NULL_PREVIEW, false)
        useAnonUsername = savedInstanceState?.getBoolean(EXTRA_USE_ANON_USERNAME, false)
            ?: requireArguments().getBoolean(EXTRA_USE_ANON_USERNAME, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SearchSongBinding.inflate(inflater, container, false)
        return bindingNonNull.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun observeSongs() {
        // Bound to viewLifecycleOwner so updates stop once the view is destroyed and binding is
        // cleared.
        viewModel.results.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is Result.Success -> {
                    if (result.data.isEmpty()) {
                        bindingNonNull.emptyView.show()
                        bindingNonNull.songsRecyclerVew.hide()
                    } else {
                        bindingNonNull.emptyView.hide()
                        bindingNonNull.songsRecyclerVew.show()
                    }

                    // Whatever preview is playing belongs to the previous list, so playback stops
                    // whenever a new list arrives.
                    PlaySongsUtil.stopAudio()
                    if (ignoreNullPreview) {
                        songsAdapter.updateSongs(result.data)
                    } else {
                        // Songs without a preview cannot be played, so leave them out
                        val filteredList = ArrayList<Song>()
                        result.data.forEach {
                            if (it.previewUrl != null) {
                                filteredList.add(it)
                            }
                        }
                        songsAdapter.updateSongs(filteredList)
                    }

                    bindingNonNull.swipeRefresh.updateRefresh(false)
                }
                is Result.Loading -> bindingNonNull.swipeRefresh.updateRefresh(true)
                is Result.Error -> {
                    // A failed load shows the same empty view as an empty result.
                    bindingNonNull.emptyView.show()
                    bindingNonNull.songsRecyclerVew.hide()

                    bindingNonNull.swipeRefresh.updateRefresh(false)
                }
            }
        })
    }

    private fun setupRecyclerView() {
        // Pull-to-refresh is off, so the spinner only moves through the updateRefresh calls in the
        // results observer.
        bindingNonNull.swipeRefresh.isEnabled = false

        songListener = object : PlaySongsUtil.SongOnCompletionListener {
            override fun onEnded(url: String) {
                // When a preview finishes playing, the adapter moves on to the next song.
                songsAdapter.playNext()
            }

            override fun onTrackChanged(newUrl: String) {
            }
        }

        songsAdapter = SongAdapter(itemClickListener = { song ->
            activity?.apply {
                val intent = Intent()
                intent.putExtra("EXTRA_SELECTED_SONG", song)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }, itemPlayClickListener = { song ->
            requireActivity().run {
                // The preview URL is rewritten to a proxy URL so the stream goes through
                // HttpProxyCacheServer, which caches the audio it downloads.
                val proxy: HttpProxyCacheServer = C2MApplication.getProxy(applicationContext)
                val proxyUrl = proxy.getProxyUrl(song.previewUrl!!)
                PlaySongsUtil.playAudio(this, proxyUrl, songListener)
            }
        })

        bindingNonNull.songsRecyclerVew.apply {
            adapter = songsAdapter
            layoutManager = LinearLayoutManager(activity)
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val drawable = ContextCompat.getDrawable(context, R.drawable.c2m_recycler_view_divider)
            // If the divider drawable cannot be resolved, the decoration keeps its default
            // divider.
            drawable?.let {
                dividerItemDecoration.setDrawable(it)
            }
            addItemDecoration(dividerItemDecoration)
        }
    }

    private fun setupSearchView() {
        bindingNonNull.backIcon.setOnClickListener {
            KeyboardUtils.hideSoftKeyboard(activity?.currentFocus)
            activity?.finish()
        }

        bindingNonNull.searchView.run {
            setOnQueryTextListener(DebouncingQueryListener(this@SearchSongFragment) { query ->
                query?.let {
                    if (query.isEmpty()) {
                        bindingNonNull.trendingTitle.setText(R.string.popular_songs)
                        searchActive = false
                        viewModel.showCachedRecommendations()
                    } else {
                        bindingNonNull.trendingTitle.setText(R.string.song_search_results)
                        searchActive = true
                        viewModel.searchSongs(it)
                    }
                }
            })
            // Undoes the hide in onViewCreated, so the search box appears only after
            // recommendations have loaded.
            show()
        }
    }

    override fun onDestroy() {
        // Stops playback so audio does not continue after the screen is gone.
        PlaySongsUtil.stopAudio()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both flags are written back so onCreate can restore them after recreation.
        outState.putBoolean(EXTRA_IGNORE_NULL_PREVIEW, ignoreNullPreview)
        outState.putBoolean(EXTRA_USE_ANON_USERNAME, useAnonUsername)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val EXTRA_IGNORE_NULL_PREVIEW = "extra_ignore_null_preview"
        private const val EXTRA_USE_ANON_USERNAME = "extra_use_anon_username"
        /**
         * Builds the argument bundle that onCreate reads through requireArguments.
         */
        fun newInstance(ignoreNullPreview: Boolean, useAnonUsername: Boolean): SearchSongFragment {
            val args = Bundle().apply {
                putBoolean(EXTRA_IGNORE_NULL_PREVIEW, ignoreNullPreview)
                putBoolean(EXTRA_USE_ANON_USERNAME, useAnonUsername)
            }
            val fragment = SearchSongFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
