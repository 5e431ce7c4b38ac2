/*
 * Backs a story viewer: as soon as it is built it asks the server whether the viewer follows the
 * story owner and publishes the answer through result. It also sends view counts, likes and
 * unlikes for stories. Credentials arrive through assisted injection, and sendStoryReaction may
 * replace null ones with the stored anonymous pair, which then lets later like and unlike calls
 * pass their check. Only checkFollowing updates state; the other requests just send or log.
 * createFactory wraps the Dagger assisted factory so a ViewModelProvider can build the instance.
 */
package com.torrenor.ozzy.c2m.screen.story.display

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.ApiRequests
import app.api.EmptyCallback
import com.torrenor.ozzy.c2m.data.storydiscover.UserStory
import com.torrenor.ozzy.c2m.service.Result
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * username and password are var because sendStoryReaction can overwrite them.
 */
class StoryDisplayViewModel @AssistedInject constructor(
        @Assisted("username") private var username: String?,
        @Assisted("password") private var password: String?,
        @Assisted("storyOwnerNick") private val storyOwnerNick: String?,
        private val apiService: ApiRequests
) : ViewModel() {
    private val mutableResult = MutableLiveData<Result<Boolean>>()
    val result: LiveData<Result<Boolean>>
        get() = mutableResult

    init {
        // Starts the follow check when the instance is built; calling checkFollowing again
        // refreshes result.
        checkFollowing()
    }

    fun checkFollowing() {
        // A missing credential, or viewing one's own story, sets the error "Postpone User" at once
        // without a request; for example, username "amy" with owner "amy" ends here.
        if (username == null || password == null || storyOwnerNick == username) {
            mutableResult.value = Result.error("Postpone User")
            return
        }
        val authName = SharedPrefUtils.getUserName()
        val authPass = SharedPrefUtils.getPassword()
        // The stored credentials are checked apart from the constructor ones; if either is
        // missing, nothing is sent and result keeps its old value.
        if (authName != null && authPass != null) {
            apiService.checkFollowing(storyOwnerNick).enqueue(object : Callback<JSONObject> {
                override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                    // A non-successful or empty response leaves result unchanged, and a body
                    // without is_following counts as not following.
                    if (response.isSuccessful && response.body() != null) {
                        mutableResult.value = Result.success(requireNotNull(response.body()).optBoolean("is_following", false))
                    }
                }

                override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                    mutableResult.value = Result.error(t.localizedMessage)
                }
            })
        }
    }

    fun sendStoryReaction(storyUserName: String, currentStory: UserStory, promoted: Boolean) {
        val loggedInUserName = SharedPrefUtils.getUserName()
        // Own stories are never counted; ownership is judged by the stored user name, not the
        // constructor's.
        if (storyUserName == loggedInUserName) {
            return
        }
        if (username == null || password == null) { // Not logged in, treat the user as anonymous
            // This replacement stays in the fields, so later likeStory and unlikeStory calls pass
            // their credential check.
            username = SharedPrefUtils.getAnonUserName()
            password = SharedPrefUtils.getAnonPassword()
        }
        // If the stored anonymous pair is missing too, no view is counted.
        if (username != null && password != null) {
            // Promoted stories use a separate counter endpoint; both responses are ignored.
            if (promoted) {
                apiService.incrementPromotedStoryViews(currentStory.storyId).enqueue(EmptyCallback())
            } else {
                apiService.incrementStoryViews(currentStory.storyId).enqueue(EmptyCallback())
            }
        }
    }

    fun likeStory(story: UserStory) {
        // Does nothing without credentials; only likes, not unlikes, are logged to analytics.
        if (username == null || password == null) {
            return
        }
        AnalyticsUtils.logEvent("Story Like")
        apiService.likeStoryById(story.storyId.toString()).enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                // Server errors are only logged, and the caller is not told that the like failed.
                if (!response.isSuccessful) {
                    ServerUtils.logApiError(response)
                }
            }

            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                timber.log.Timber.d(t)
            }
        })
    }

    fun unlikeStory(story: UserStory) {
        // Same credential rule and error handling as likeStory, with no analytics event.
        if (username == null || password == null) {
            return
        }
        apiService.unlikeStoryById(story.storyId.toString()).enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                if (!response.isSuccessful) {
                    ServerUtils.logApiError(response)
                }
            }

            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                timber.log.Timber.d(t)
            }
        })
    }

    fun logQuickReaction() {
        AnalyticsUtils.logEvent("Story Quick Reaction Send")
    }

    fun logStoryOpen(storyDisplayOrigin: String) {
        AnalyticsUtils.logEvent("Story Open", JSONObject().put("Display Origin", storyDisplayOrigin))
    }

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(@Assisted("username") username: String?,
                   @Assisted("password") password: String?,
                   @Assisted("storyOwnerNick") storyOwnerNick: String?): StoryDisplayViewModel
    }

    @Suppress("UNCHECKED_CAST")
    companion object {
        fun createFactory(factory: AssistedFactory,
                          username: String?,
                          password: String?,
                          storyOwnerNick: String?): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                /**
                 * modelClass is ignored and the cast is unchecked, so this factory must only be
                 * asked for StoryDisplayViewModel; any other class fails with a cast error where
                 * the result is used.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return factory.create(username, password, storyOwnerNick) as T
                }
            }
        }
    }
}
