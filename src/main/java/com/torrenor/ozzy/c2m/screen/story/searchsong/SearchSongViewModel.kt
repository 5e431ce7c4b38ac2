/*
 * Fetches song lists over Retrofit and publishes them to observers through one LiveData, results.
 * Recommendations are cached separately: loadRecommendations fills the cache, and
 * showCachedRecommendations copies it into results. searchSongs replaces results with a loading
 * state, then with a success or an error.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ApiRequests
import com.torrenor.ozzy.c2m.data.mysongs.Song
import com.torrenor.ozzy.c2m.data.mysongs.SongSearchResult
import com.torrenor.ozzy.c2m.service.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@HiltViewModel
class SearchSongViewModel @Inject constructor(private val apiService: ApiRequests) : ViewModel() {

    private val searchResults = MutableLiveData<Result<ArrayList<Song>>>()
    private val recommendations = MutableLiveData<Result<ArrayList<Song>>>()

    val results: LiveData<Result<ArrayList<Song>>>
        get() = searchResults

    fun showCachedRecommendations() {
        // Before any recommendation response has arrived the cache is null, so observers get an
        // empty success instead.
        if(recommendations.value != null){
            searchResults.value = recommendations.value
        }else{
            searchResults.value = Result.success(arrayListOf())
        }
    }

    fun loadRecommendations(callback: (result: String) -> Unit) {

        // Every outcome ends in the callback with "DONE", including an exception thrown while
        // enqueuing. Failures are cached as an empty success rather than an error, and only a
        // successful response is also published to results.
        try {
            apiService.fetchSpotifyRecommendations().enqueue(object : Callback<SongSearchResult> {
                override fun onResponse(call: Call<SongSearchResult>, response: Response<SongSearchResult>) {
                    if (response.isSuccessful) {
                        val result: SongSearchResult? = response.body()
                        // A successful response with no body, or a body without tracks, counts as
                        // an empty list.
                        val tracks = result?.tracks ?: arrayListOf()
                        recommendations.value = Result.success(tracks)
                        searchResults.value = recommendations.value
                        callback.invoke("DONE")
                    } else {
                        recommendations.value = Result.success(arrayListOf())
                        callback.invoke("DONE")
                    }
                }

                override fun onFailure(call: Call<SongSearchResult>, t: Throwable) {
                    recommendations.value = Result.success(arrayListOf())
                    callback.invoke("DONE")
                }
            })
        } catch (ex: Exception) {
            recommendations.value = Result.success(arrayListOf())
            callback.invoke("DONE")
        }
    }

    fun searchSongs(query: String) {
        // Observers see the loading state first. The value setters in the callbacks assume
        // Retrofit delivers them on the main thread.
        searchResults.value = Result.loading()

        apiService.searchSongsOnSpotify(query).enqueue(object : Callback<SongSearchResult> {
            override fun onResponse(call: Call<SongSearchResult>, response: Response<SongSearchResult>) {
                if (response.isSuccessful) {
                    val result: SongSearchResult? = response.body()
                    val tracks = result?.tracks ?: arrayListOf()
                    searchResults.value = Result.success(tracks)
                } else {
                    // Any non-success HTTP status and any network failure give the same error
                    // message.
                    searchResults.value = Result.error("Search Song Error!")
                }
            }

            override fun onFailure(call: Call<SongSearchResult>, t: Throwable) {
                searchResults.value = Result.error("Search Song Error!")
            }
        })
    }
}
