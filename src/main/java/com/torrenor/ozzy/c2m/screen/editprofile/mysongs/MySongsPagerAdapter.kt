/*
 * Shows a list of DoubleSongs in a ViewPager, with one or two songs on each page, and lets the
 * user play previews and open a popup menu for each song. In instantiateItem each page is inflated
 * and passed to bindSongs, which fills in the name, artist and cover and wires up the play, stop
 * and menu clicks. Playback state lives only in each Song's isPlaying flag. Clicks and
 * PlaySongsUtil callbacks change that flag and then call notifyDataSetChanged; because
 * getItemPosition returns POSITION_NONE, every page is rebuilt and the button visibility is
 * derived again from the flags. From the popup menu the user can open Spotify or start a search in
 * C2MMainActivity.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.viewpager.widget.PagerAdapter
import app.ui.binding.PagerMySongsBinding
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.mysongs.DoubleSongs
import com.torrenor.ozzy.c2m.data.mysongs.Song
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.PlaySongsUtil
import com.torrenor.ozzy.c2m.util.SpotifySongsUtil
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.invisible
import com.torrenor.ozzy.c2m.util.extensions.layoutInflater
import com.torrenor.ozzy.c2m.util.extensions.show
import java.util.ArrayList

class MySongsPagerAdapter(private val context: Context, private val songsList: ArrayList<DoubleSongs>) : PagerAdapter() {

    /**
     * The key that instantiateItem returns is the page's root view, so a page matches its key only
     * when the two are the same view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int = songsList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemBinding = PagerMySongsBinding.inflate(container.layoutInflater, container, false)
        bindSongs(itemBinding, songsList[position])

        // The root is added to the container here and also returned as the page key, which keeps
        // destroyItem and isViewFromObject consistent.
        container.addView(itemBinding.root, 0)

        return itemBinding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // This cast works only because instantiateItem returns the root View as the key.
        container.removeView(`object` as View)
    }

    /**
     * Binds the first song in every case, and the second song only when it is present. Each click
     * handler captures the Song object itself, so the flags it sets stay on the list's own items
     * and survive the page being rebuilt.
     */
    private fun bindSongs(itemBinding: PagerMySongsBinding, songs: DoubleSongs) {
        val song1 = songs.song1
        itemBinding.pagerMySongs1SongName.text = song1.name
        itemBinding.pagerMySongs1ArtistName.text = song1.artists
        ImageUtils.setImageURL(itemBinding.pagerMySongs1CoverView, song1.coverUrl)

        // When another track starts, this song is marked as stopped only if the new URL is not its
        // own preview, so a replay of the same preview keeps it showing as playing.
        val song1Listener = object : PlaySongsUtil.SongOnCompletionListener {
            override fun onEnded(url: String) {
                song1.isPlaying = false
                notifyDataSetChanged()
            }

            override fun onTrackChanged(newUrl: String) {
                if (newUrl != song1.previewUrl) {
                    song1.isPlaying = false
                    notifyDataSetChanged()
                }
            }
        }

        // A song with no preview gets no play button, and this branch does not change the stop
        // button's visibility.
        if (song1.previewUrl == null) {
            itemBinding.pagerMySongs1PlayButton.hide()
        } else if (song1.isPlaying) {
            itemBinding.pagerMySongs1StopButton.show()
            itemBinding.pagerMySongs1PlayButton.hide()
        } else {
            itemBinding.pagerMySongs1StopButton.hide()
            itemBinding.pagerMySongs1PlayButton.show()
        }

        itemBinding.pagerMySongs1PlayButton.setOnClickListener {
            // The play button is hidden when previewUrl is null, so this click can only come from
            // a song that has a preview URL.
            PlaySongsUtil.playAudio(context, song1.previewUrl!!, song1Listener)
            song1.isPlaying = true
            notifyDataSetChanged()
        }

        itemBinding.pagerMySongs1StopButton.setOnClickListener {
            PlaySongsUtil.stopAudio()
            song1.isPlaying = false
            notifyDataSetChanged()
        }

        itemBinding.pagerMySongs1InfoLayout.setOnClickListener {
            showSongMenu(itemBinding.pagerMySongs1InfoLayout, song1)
        }

        val song2 = songs.song2

        // Takes a nullable Song because song2 may be absent, and the listener below is built
        // before that null check.
        class SongCompletionListener(private val song: Song?) : PlaySongsUtil.SongOnCompletionListener {
            override fun onEnded(url: String) {
                song?.isPlaying = false
                notifyDataSetChanged()
            }

            override fun onTrackChanged(newUrl: String) {
                if (newUrl != song?.previewUrl) {
                    song?.isPlaying = false
                    notifyDataSetChanged()
                }
            }
        }

        val song2Listener = SongCompletionListener(song2)

        // When there is no second song, its whole layout is set invisible and none of its click
        // listeners are wired.
        if (song2 != null) {
            itemBinding.pagerMySongs2Layout.show()
            itemBinding.pagerMySongs2SongName.text = song2.name
            itemBinding.pagerMySongs2ArtistName.text = song2.artists
            ImageUtils.setImageURL(itemBinding.pagerMySongs2CoverView, song2.coverUrl)

            if (song2.previewUrl == null) {
                itemBinding.pagerMySongs2PlayButton.hide()
            } else if (song2.isPlaying) {
                itemBinding.pagerMySongs2StopButton.show()
                itemBinding.pagerMySongs2PlayButton.hide()
            } else {
                itemBinding.pagerMySongs2StopButton.hide()
                itemBinding.pagerMySongs2PlayButton.show()
            }

            itemBinding.pagerMySongs2PlayButton.setOnClickListener {
                PlaySongsUtil.playAudio(context, song2.previewUrl!!, song2Listener)
                song2.isPlaying = true
                notifyDataSetChanged()
            }

            itemBinding.pagerMySongs2StopButton.setOnClickListener {
                PlaySongsUtil.stopAudio()
                song2.isPlaying = false
                notifyDataSetChanged()
            }

            itemBinding.pagerMySongs2InfoLayout.setOnClickListener {
                showSongMenu(itemBinding.pagerMySongs2InfoLayout, song2)
            }
        } else {
            itemBinding.pagerMySongs2Layout.invisible()
        }
    }

    // Pages are always recreated on notifyDataSetChanged so play/stop states refresh
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    /**
     * Menu items are looked up by position: index 0 is the Spotify entry, and indexes 1 and 2 get
     * search titles built from the song name and the artists. This depends on the item order in
     * popup_menu_open_song.
     */
    private fun showSongMenu(view: View, song: Song) {
        val menu = PopupMenu(context, view)
        menu.menuInflater.inflate(R.menu.popup_menu_open_song, menu.menu)

        val searchOnShuffleItem = menu.menu.getItem(1)
        searchOnShuffleItem.title = context.getString(R.string.search_on_shuffle, song.name)

        val searchArtistOnShuffleItem = menu.menu.getItem(2)
        searchArtistOnShuffleItem.title = context.getString(R.string.search_on_shuffle, song.artists)

        val openSpotifyItem = menu.menu.getItem(0)
        // The Spotify entry is shown only when the Spotify app is installed on the device.
        if (SpotifySongsUtil.isSpotifyInstalled(context)) {
            openSpotifyItem.isVisible = true

        } else {
            openSpotifyItem.isVisible = false
        }

        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.popup_menu_open_on_spotify -> {
                    SpotifySongsUtil.playOnSpotifyApp(context, song)

                    AnalyticsUtils.logEvent("Played On Spotify")
                }
                R.id.popup_menu_search_song -> {
                    launchSearch(song.name)
                }
                R.id.popup_menu_search_artist -> {
                    launchSearch(song.artists!!)
                }
            }
            // Returning true marks every click as handled, including item ids that no branch here
            // matches.
            true
        }

        menu.show()
    }

    private fun launchSearch(searchText: String) {
        AnalyticsUtils.logEvent("Search Song")

        val intent = Intent(context, C2MMainActivity::class.java)
        // NEW_TASK lets startActivity run from a Context that is not an Activity. CLEAR_TOP
        // returns to an existing main activity by removing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.action = "search_on_shuffle"
        intent.putExtra("extra_search_text", searchText)
        // Along with the search action and the search text, tells the main activity to open tab 2.
        intent.putExtra("start_tab", 2)
        context.startActivity(intent)
    }
}
