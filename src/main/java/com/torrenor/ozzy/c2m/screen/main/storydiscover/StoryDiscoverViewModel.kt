/*
 * Loads discover stories and the user's own stories over Retrofit, and publishes each outcome as a
 * loading, success or error Result on one-shot LiveData events. loadStories builds a request body,
 * either from a saved JSON filter or from country and age-group overrides. Every discover response
 * goes through discoverCallback, which replaces stories, updates lastPage, may put promote-ended
 * header items first, then posts the list and broadcasts it locally. The ready flag ties these
 * together: init and refresh arm it, and the callback clears it after any response, so headers
 * appear only once per load cycle.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover

import android.app.Application
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.api.ApiRequests

import com.torrenor.ozzy.c2m.C2MHelper
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory
import com.torrenor.ozzy.c2m.data.storydiscover.MyStoriesResponse
import com.torrenor.ozzy.c2m.data.storydiscover.StoryDiscoverResponse
import com.torrenor.ozzy.c2m.data.storydiscover.UserStory
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment
import com.torrenor.ozzy.c2m.service.Result
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.SingleLiveEvent

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

@HiltViewModel
class StoryDiscoverViewModel @Inject constructor(private val appContext: Application,
                                                 private val storyApi: ApiRequests) : ViewModel() {

    /**
     * Holds the user stories from the latest discover response only, without headers; each
     * response clears and refills it, so pages do not accumulate here.
     */
    val stories: ArrayList<DiscoverableStory> = ArrayList()
    /**
     * Mirrors the flag last passed to loadStories, or becomes true after showPromoteEndedStories;
     * whether headers are added is decided by ready, not by this flag.
     */
    var promoteEnded: Boolean = false
        private set
    /**
     * Becomes true once the server reports that there is no next page.
     */
    var lastPage: Boolean = false
        private set
    /**
     * A single-shot event, so each discover result is delivered once; it is exposed read-only
     * through discoverLiveData.
     */
    private val discoverEvent: SingleLiveEvent<Result<List<DiscoverableStory>>> = SingleLiveEvent()
    val discoverLiveData: LiveData<Result<List<DiscoverableStory>>>
        get() = discoverEvent
    private val userStoriesEvent: SingleLiveEvent<Result<List<UserStory>>> = SingleLiveEvent()
    val userStoriesLiveData: LiveData<Result<List<UserStory>>>
        get() = userStoriesEvent
    // Whether promote-ended headers are prepended to the next discover response
    private var ready = true
    var pageToken: String? = null
        private set

    /**
     * Posts loading, then fetches the saved user's stories. No request is sent when the stored
     * user name or password is missing, and success is posted only for a successful response that
     * has a body.
     */
    fun loadMyStories() {
        userStoriesEvent.value = Result.loading()
        val userName = SharedPrefUtils.getUserName()
        val password = SharedPrefUtils.getPassword()
        if (userName != null && password != null) {
            storyApi.fetchMyStories(SharedPrefUtils.getUserName()).enqueue(object : Callback<MyStoriesResponse> {
                override fun onResponse(call: Call<MyStoriesResponse>, response: Response<MyStoriesResponse>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            userStoriesEvent.value = Result.success(it.stories)
                        }
                    }
                }

                override fun onFailure(call: Call<MyStoriesResponse>, t: Throwable) {
                    userStoriesEvent.value = Result.error(t.localizedMessage)
                }
            })
        }
    }

    /**
     * Passing true re-arms ready, so the response gets promote-ended headers. beginFrom is the id
     * to page from, and the default -1 means no last_id is sent.
     */
    fun loadStories(isDiscoverEndedStoryIncluded: Boolean, beginFrom: Long = -1) {
        promoteEnded = isDiscoverEndedStoryIncluded
        if (isDiscoverEndedStoryIncluded) {
            ready = true
        }
        val reqBody: MutableMap<String, String> = HashMap()
        discoverEvent.value = Result.loading()
        val filterString = SharedPrefUtils.getStoryFilter()

        // A saved filter selects the filtered endpoint; getInt throws a JSONException if
        // age_start, age_stop or order is absent.
        if (filterString != null && filterString.isNotEmpty()) {

            val jsonObject = JSONObject(filterString)

            val ageStart = jsonObject.getInt("age_start")
            val ageStop = jsonObject.getInt("age_stop")
            val gender = jsonObject.getString("gender")
            val source = jsonObject.optString("source", null)
            val order = jsonObject.getInt("order")
            // INVALID marks a missing key, so a country or city that is absent or empty is left
            // out of the request.
            val country = jsonObject.optString("country", "INVALID")
            val city = jsonObject.optString("city", "INVALID")

            // A zero or negative age means no bound. For example, age_start 18 with age_stop 0
            // sends only age_start=18.
            if (ageStart > 0) reqBody["age_start"] = "" + ageStart
            if (ageStop > 0) reqBody["age_stop"] = "" + ageStop
            if (gender != "") reqBody["gender"] = gender
            if (source != null) {
                if (source == "c" || source == "g") {
                    reqBody["source"] = source
                }
            }
            // Only ordering by story date pages by id. With order 1 and beginFrom 42, the body
            // gets order_by_story_date=1 and last_id=42; other orders never send last_id.
            if (order == 1) {
                reqBody["order_by_story_date"] = "" + order
                if (beginFrom > 0) reqBody["last_id"] = "" + beginFrom
            }

            if (country != "" && country != "INVALID") reqBody["country"] = country
            if (city != "" && city != "INVALID") reqBody["region"] = city

            val call = storyApi.fetchFilteredDiscoverStories(reqBody)
            call.enqueue(discoverCallback)

        } else {

            // Without a filter, the popup's static selections are sent as overrides.
            if (OverrideCountryPopupFragment.selectedCountry != null) {
                reqBody["override_country"] = OverrideCountryPopupFragment.selectedCountry!!
            }
            if (OverrideCountryPopupFragment.selectedAgeGroup != null) {
                reqBody["override_age_group"] = OverrideCountryPopupFragment.selectedAgeGroup!!
            }
            // This runs after the popup's country is set, so for subscribers the fixed value
            // replaces any selected override country.
            if (C2MHelper.hasSubscribed) {
                reqBody["override_country"] = "TR"
            }

            val call = storyApi.fetchDiscoverStories(reqBody)
            call.enqueue(discoverCallback)
        }
    }


    /**
     * Shared by both discover endpoints. Retrofit on Android runs these methods on the main
     * thread, which setting a LiveData value requires.
     */
    private val discoverCallback: Callback<StoryDiscoverResponse> = object : Callback<StoryDiscoverResponse> {
        override fun onResponse(call: Call<StoryDiscoverResponse>, response: Response<StoryDiscoverResponse>) {
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    lastPage = !body.hasNextPage

                    // User items are tagged USER before they are stored, so both stories and the
                    // posted list carry the type.
                    body.userStories?.run {
                        forEach {
                            it.itemType = DiscoverableStory.ItemType.USER
                        }
                    }
                    stories.clear()
                    body.userStories?.let {
                        stories.addAll(it)
                    }

                    val discoverableStories = ArrayList<DiscoverableStory>()
                    // Headers come first, one per saved promote-ended story, followed by the user
                    // stories; for example, two ended stories and five user stories post seven
                    // items.
                    if (ready) {
                        val endedStories = SharedPrefUtils.getPromoteEndedStories()
                        if (!endedStories.isNullOrEmpty()) {
                            endedStories.forEach {
                                val discoverableStory = DiscoverableStory(itemType = DiscoverableStory.ItemType.HEADER, promoteEndedStory = it)
                                discoverableStories.add(discoverableStory)
                            }
                        }
                    }
                    body.userStories?.let {
                        discoverableStories.addAll(it)
                    }
                    discoverEvent.value = Result.success(discoverableStories)
                    broadcastStories(discoverableStories)
                }
            } else {
                discoverEvent.value = Result.error("Story Discover Response Error!")
            }
            // Cleared after any response, successful or not, so pages loaded through loadPage do
            // not repeat the headers until refresh re-arms the flag.
            ready = false
        }

        override fun onFailure(call: Call<StoryDiscoverResponse>, t: Throwable) {
            Timber.d(t)
            discoverEvent.value = Result.error(t.localizedMessage)
            ready = false
        }
    }

    /**
     * This must stay below discoverCallback, because property initializers and init blocks run in
     * source order; moved above it, the first request would be enqueued with a callback that is
     * not yet initialized.
     */
    init {
        ready = true
        loadStories(false)
    }

    /**
     * Sends the list as a parcelable extra through LocalBroadcastManager to in-process receivers.
     * Both callers build an ArrayList, which the cast relies on.
     */
    private fun broadcastStories(stories: List<DiscoverableStory>) {
        with(Intent("action_discoverable_story_reached")) {
            putParcelableArrayListExtra("discoverable_story_list", stories as ArrayList<DiscoverableStory>)
            LocalBroadcastManager.getInstance(appContext)
                    .sendBroadcast(this)
        }
    }

    /**
     * Rebuilds the headers plus the current stories from memory, with no network call and
     * regardless of ready, then posts and broadcasts the result.
     */
    fun showPromoteEndedStories() {
        val discoverableStories = ArrayList<DiscoverableStory>()
        val endedStories = SharedPrefUtils.getPromoteEndedStories()
        if (!endedStories.isNullOrEmpty()) {
            endedStories.forEach {
                val discoverableStory = DiscoverableStory(itemType = DiscoverableStory.ItemType.HEADER, promoteEndedStory = it)
                discoverableStories.add(discoverableStory)
            }
        }
        promoteEnded = true
        discoverableStories.addAll(stories)
        discoverEvent.value = Result.success(discoverableStories)
        broadcastStories(discoverableStories)
    }

    /**
     * True from the moment loadStories posts loading until the callback posts success or error.
     */
    val isLoading: Boolean
        get() = discoverEvent.value is Result.Loading<*>

    /**
     * Requests the page after lastId without re-arming headers; last_id reaches the server only
     * when the saved filter orders by story date.
     */
    fun loadPage(lastId: Long) {
        loadStories(isDiscoverEndedStoryIncluded = false, beginFrom = lastId)
    }

    /**
     * Reloads from the start with headers re-armed.
     */
    fun refresh() {
        loadStories(isDiscoverEndedStoryIncluded = true)
    }
}
