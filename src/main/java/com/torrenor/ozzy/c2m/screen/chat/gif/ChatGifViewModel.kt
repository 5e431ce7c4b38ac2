/*
 * Fetches GIF lists through ApiRequests and exposes them as two LiveData streams, one for trending
 * and one for search. Each stream first emits Loading, then either Success with the images of
 * every returned entry or Error with a message. Trending is requested once, when the ViewModel is
 * created, while a search runs on every searchGifs call. Retrofit's enqueue calls back on the
 * Android main thread, so the callbacks set value directly.
 */
package com.torrenor.ozzy.c2m.screen.chat.gif

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ApiRequests
import com.torrenor.ozzy.c2m.data.giphy.GiphyListResponse
import com.torrenor.ozzy.c2m.data.giphy.Images
import com.torrenor.ozzy.c2m.service.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@HiltViewModel
class ChatGifViewModel @Inject constructor(
    private val apiService: ApiRequests,
) : ViewModel() {

    /**
     * Each stream has a private mutable holder behind a read-only public LiveData.
     */
    private val mutableTrending = MutableLiveData<Result<List<Images>>>()
    val trending: LiveData<Result<List<Images>>> get() = mutableTrending

    private val mutableSearch = MutableLiveData<Result<List<Images>>>()
    val search: LiveData<Result<List<Images>>> get() = mutableSearch

    /**
     * Runs once per ViewModel instance, so a recreated fragment sharing this ViewModel does not
     * fetch trending again.
     */
    init {
        loadTrending()
    }

    private fun loadTrending() {
        mutableTrending.value = Result.loading()
        apiService.fetchGiphyTrending(
            "https://api.giphy.com/v1/gifs/trending?api_key=YOUR_GIPHY_API_KEY"
        ).enqueue(object : Callback<GiphyListResponse> {
            override fun onResponse(call: Call<GiphyListResponse>, response: Response<GiphyListResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    // Each entry is reduced to its images, and entries without images are dropped.
                    mutableTrending.value = Result.success(response.body()!!.data.map { it.images }.filterNotNull())
                } else {
                    // A non-2xx status or an empty body becomes an Error carrying the HTTP status
                    // message.
                    mutableTrending.value = Result.error(response.message())
                }
            }

            override fun onFailure(call: Call<GiphyListResponse>, t: Throwable) {
                // Network or parsing failures become an Error carrying the exception's message.
                mutableTrending.value = Result.error(t.localizedMessage)
            }
        })
    }

    /**
     * Every call issues its own request, so the response that arrives last sets the value.
     */
    fun searchGifs(query: String) {
        mutableSearch.value = Result.loading()
        apiService.fetchGiphySearch(
            "https://api.giphy.com/v1/gifs/search?api_key=YOUR_GIPHY_API_KEY", query
        ).enqueue(object : Callback<GiphyListResponse> {
            override fun onResponse(call: Call<GiphyListResponse>, response: Response<GiphyListResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    mutableSearch.value = Result.success(response.body()!!.data.map { it.images })
                } else {
                    mutableSearch.value = Result.error(response.message())
                }
            }

            override fun onFailure(call: Call<GiphyListResponse>, t: Throwable) {
                mutableSearch.value = Result.error(t.localizedMessage)
            }
        })
    }
}
