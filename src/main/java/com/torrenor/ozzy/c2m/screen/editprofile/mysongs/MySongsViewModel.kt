/*
 * Keeps the user's saved songs and the search results for the edit screen, and shows whichever is
 * current through songs and server failures through error. loadMySongs fills addedSongs and shows
 * that same list instance. searchSongs swaps in a new results list and sets searchActive, and
 * resetSearch switches back to addedSongs. addSong, removeSong and saveSongsOrder ask the server
 * first and change the local lists only once it answers OK. LiveData is written with value, so the
 * Retrofit callbacks have to run on the main thread, as Retrofit's Android callbacks do.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ApiRequests
import com.torrenor.ozzy.c2m.data.mysongs.Song
import com.torrenor.ozzy.c2m.data.mysongs.SongSearchResult
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import javax.inject.Inject

@HiltViewModel
class MySongsViewModel @Inject constructor(
    private val apiService: ApiRequests
) : ViewModel() {

    /**
     * Holds either addedSongs itself or a search-results list, and later code tells them apart by
     * reference.
     */
    private val mutableSongs: MutableLiveData<ArrayList<Song>> = MutableLiveData()
    /**
     * Stays true from a successful search until resetSearch, and decides whether a removal unmarks
     * a song or drops it.
     */
    private var searchActive: Boolean = false
    val songs: LiveData<ArrayList<Song>>
        get() = mutableSongs

    private val mutableError: MutableLiveData<String> = MutableLiveData()
    val error: LiveData<String>
        get() = mutableError

    /**
     * Songs saved on the profile; it is cleared and refilled in place, so the instance shown in
     * songs stays the same.
     */
    private val addedSongs = arrayListOf<Song>()

    /**
     * Flags the song in whatever list is shown, re-posts that same list so observers redraw, and
     * records it as saved. Nothing happens if the id isn't in the shown list.
     */
    private fun markSongAdded(id: String) {
        val songs = mutableSongs.value ?: return
        val foundSong = songs.find { it.id == id } ?: return

        foundSong.isAdded = true
        mutableSongs.value = songs
        addedSongs.add(foundSong)
    }

    /**
     * Marks each result as a search item and as added when addedSongs holds an equal Song, so a
     * saved track gets a remove button in the results.
     */
    private fun markSearchResults(searchedSongs: ArrayList<Song>): ArrayList<Song> {
        val songList: ArrayList<Song> = arrayListOf()

        searchedSongs.forEach { searchedSong ->
            searchedSong.isAdded = addedSongs.contains(searchedSong)
            searchedSong.inSearchResult = true
            songList.add(searchedSong)
        }

        return songList
    }

    fun resetSearch() {
        searchActive = false
        mutableSongs.value = addedSongs
    }

    fun loadMySongs() {
        val userName = SharedPrefUtils.getUserName()
        val password = SharedPrefUtils.getPassword()

        // Without stored credentials nothing is fetched and songs keeps its value.
        if (userName == null || password == null) {
            return
        }

        apiService.fetchMeBioWithIdle().enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                if (response.isSuccessful) {
                    // A failed response, or one without spotify_tracks, leaves both lists
                    // untouched.
                    response.body()?.optJSONArray("spotify_tracks")?.let { songsArray ->
                        val songs = Gson()
                        addedSongs.clear()

                        // Each entry is turned back into a string and mapped to Song by Gson, and
                        // every loaded song counts as added and not as a search result.
                        for (index in 0 until songsArray.length()) {
                            val song = songs.fromJson(songsArray.getJSONObject(index).toString(), Song::class.java)
                            song.isAdded = true
                            song.inSearchResult = false

                            addedSongs.add(song)
                        }

                        mutableSongs.value = addedSongs
                    }
                }
            }

            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                Timber.d(t)
            }
        })
    }

    fun saveSongsOrder(songsArrayList: ArrayList<Song>?, listener: SaveSongsOrderListener) {
        // A copy, since the shown list, which the caller passes, is addedSongs itself after a load.
        val songsSortedList = ArrayList(songsArrayList ?: return)

        // The order goes out as a JSON string of ids: songs a, b, c dragged to c, a, b send
        // ["c","a","b"].
        val songIds = JSONArray()

        songsSortedList.forEach { song ->
            songIds.put(song.id)
        }

        apiService.updateMySongsOrder(songIds.toString()).enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                if (response.isSuccessful && response.body()?.optString("status") == "OK") {
                    listener.onOrderSaveResult(true)
                    addedSongs.clear()
                    addedSongs.addAll(songsSortedList)

                    // When search results were shown, that list is emptied before addedSongs
                    // replaces it.
                    if (mutableSongs.value !== addedSongs) {
                        mutableSongs.value?.clear()
                    }
                    mutableSongs.value = addedSongs
                } else {
                    listener.onOrderSaveResult(false)
                }
            }

            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                listener.onOrderSaveResult(false)
            }
        })
    }

    fun addSong(id: String) {
        apiService.addMySong(id).enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                if (response.isSuccessful) {
                    // A missing status reads as error, and error receives that status text rather
                    // than a fixed message.
                    val status = response.body()?.optString("status", "error")
                    if (status == "OK") {
                        markSongAdded(id)
                        AnalyticsUtils.logEvent("Add Song")
                    } else {
                        mutableError.value = status ?: "error"
                    }
                }
            }

            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                mutableError.value = "error"
            }
        })
    }

    fun removeSong(id: String) {
        apiService.deleteMySong(id).enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                if (response.isSuccessful) {
                    val status = response.body()?.optString("status", "")
                    if (status == "OK") {
                        // Only the shown list is searched, so an id missing from it leaves
                        // addedSongs as it was.
                        val songs = mutableSongs.value ?: return

                        for (song in songs) {
                            if (song.id == id) {
                                // While searching the song stays in the list and is only unmarked
                                if (searchActive) {
                                    song.isAdded = false
                                } else {
                                    songs.remove(song)
                                }

                                mutableSongs.value = songs
                                // Removes by equality. When no search is active the shown list is
                                // addedSongs itself, so the song is already gone and nothing
                                // matches.
                                addedSongs.remove(song)
                                // Leaving at once keeps the loop from moving its iterator on after
                                // the list changed, which ArrayList would reject.
                                break
                            }
                        }
                    } else {
                        mutableError.value = "error"
                    }
                } else {
                    mutableError.value = "error"
                }
            }

            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                mutableError.value = "error"
            }
        })
    }

    fun searchSongs(query: String) {
        apiService.searchSongsOnSpotify(query).enqueue(object : Callback<SongSearchResult> {
            override fun onResponse(call: Call<SongSearchResult>, response: Response<SongSearchResult>) {
                if (response.isSuccessful) {
                    val searchResult = response.body()

                    // A failed or missing result body empties the list but leaves searchActive as
                    // it was.
                    if (searchResult?.isSuccessful == true) {
                        mutableSongs.value = markSearchResults(searchResult.tracks)
                        searchActive = true
                    } else {
                        mutableSongs.value = arrayListOf()
                    }
                }
            }

            override fun onFailure(call: Call<SongSearchResult>, t: Throwable) {
                mutableSongs.value = arrayListOf()
            }
        })
    }
}
