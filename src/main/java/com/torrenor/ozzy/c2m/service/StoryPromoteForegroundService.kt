/*
 * Runs a foreground service that verifies a story-promotion purchase with the server. The start
 * method packs the story id, token, order id, package and restart flag into extras. onStartCommand
 * copies them into fields, posts a notification and calls validatePurchase. Its asynchronous
 * callback reads those fields, then consumes the purchase, records the promoted story, logs
 * analytics and broadcasts on an OK answer. It stops the service after any response or failure.
 */
package com.torrenor.ozzy.c2m.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.billing.BillingDataSource
import com.torrenor.ozzy.c2m.data.storypromote.PromotedStory
import com.torrenor.ozzy.c2m.data.storypromote.StoryPromotePackage
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.StoryPromoteUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint
class StoryPromoteForegroundService : Hilt_StoryPromoteForegroundService() {
    @Inject
    lateinit var billingDataSource: BillingDataSource
    /**
     * Defaults to -1, the same sentinel onStartCommand uses for a missing extra; it is nullable
     * because the value is read through intent?.
     */
    private var storyId: Int? = -1
    private var transactionToken: String? = null
    private var transactionOrderId: String? = null
    private var storyPromotePackage: StoryPromotePackage? = null
    /**
     * Only a true value changes the analytics source, to stories_restart.
     */
    private var isRestart: Boolean? = false

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        storyId = intent?.getIntExtra(EXTRA_STORY_ID, -1)
        transactionToken = intent?.getStringExtra(EXTRA_TRANSACTION_TOKEN)
        transactionOrderId = intent?.getStringExtra(EXTRA_TRANSACTION_ORDER_ID)
        storyPromotePackage = intent?.getParcelableExtra(EXTRA_STORY_PROMOTE_PACKAGE)
        isRestart = intent?.getBooleanExtra(EXTRA_IS_RESTART, false)

        // A missing extra or a negative story id makes the service request its own stop.
        if (storyId == null || storyId!! < 0 || transactionToken == null
            || transactionOrderId == null
            || storyPromotePackage == null
        ) {
            stopSelf()
        }
        // On Android 8 and later this posts on the channel with id Processing, which must exist;
        // minimum priority keeps the notification low-key.
        val notification = NotificationCompat.Builder(this, "Processing")
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(resources.getString(R.string.app_name))
            .setContentText(resources.getString(R.string.processing))
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
        // A service started through startForegroundService must call startForeground promptly, so
        // this runs before the network request; 1313 is the notification id.
        startForeground(1313, notification)
        validatePurchase()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Sends the token, the package name, the story id from SharedPrefUtils, the price as a Double
     * and the currency. The call is enqueued, so onStartCommand returns at once and results arrive
     * in the callback.
     */
    private fun validatePurchase() {
        C2MApplication.getInstance().apiRequests.verifyStoryPromoteReceipt(
            transactionToken,
            storyPromotePackage!!.name,
            SharedPrefUtils.getStoryId(),
            storyPromotePackage!!.price!!.toDouble(),
            storyPromotePackage!!.currency
        )
            .enqueue(object : Callback<JSONObject?> {
                override fun onResponse(call: Call<JSONObject?>, response: Response<JSONObject?>) {
                    // Any HTTP success consumes the purchase and records the promoted story before
                    // the body is read, so both happen even when result is not OK.
                    if (response.isSuccessful) {
                        billingDataSource.consumePurchase(storyPromotePackage!!.name)
                        val storyId = SharedPrefUtils.getStoryId()
                        addPromotedStoryEntry(storyId, storyPromotePackage!!)
                        var storyPromoteSource = SharedPrefUtils.getStoryPromoteSource()
                        if (isRestart == true) {
                            storyPromoteSource = "stories_restart"
                        }
                        if (response.body() != null) {
                            val jsonResponse = response.body()
                            // JSONObject.getString throws when result is absent; any value other
                            // than OK skips analytics and both broadcasts.
                            if (jsonResponse?.getString("result") == "OK") {
                                AnalyticsUtils.logPurchase(
                                    storyPromotePackage!!.price,
                                    "Story Promote",
                                    storyPromotePackage!!.name,
                                    transactionOrderId,
                                    storyPromotePackage!!.currency,
                                    storyPromoteSource,
                                    "default"
                                )
                                // validation_done tells listeners the check finished;
                                // update_story_headers asks them to refresh story headers.
                                LocalBroadcastManager.getInstance(this@StoryPromoteForegroundService)
                                    .sendBroadcast(Intent("action_story_promote_validation_done"))
                                LocalBroadcastManager.getInstance(this@StoryPromoteForegroundService)
                                    .sendBroadcast(Intent("action_update_story_headers"))
                            }
                        }
                    } else {
                        // A non-2xx response is only logged: nothing is consumed, recorded or
                        // broadcast.
                        ServerUtils.logApiError(response)
                    }
                    // Reached for every response, successful or not, so the service stops after
                    // one verification answer.
                    stopSelf()
                }

                // A network or conversion failure sends only validation_done, so listeners stop
                // waiting without a header refresh; the purchase stays unconsumed.
                override fun onFailure(call: Call<JSONObject?>, t: Throwable) {
                    LocalBroadcastManager.getInstance(this@StoryPromoteForegroundService)
                        .sendBroadcast(Intent("action_story_promote_validation_done"))
                    stopSelf()
                }
            })
    }

    /**
     * If popPromoteEndedStory returns an earlier entry for this story, that entry is re-added
     * unchanged and the given package is ignored. Otherwise a new PromotedStory is built with the
     * stored thumbnail path.
     */
    private fun addPromotedStoryEntry(storyId: Int, storyPromotePackage: StoryPromotePackage) {
        val existing = StoryPromoteUtils.popPromoteEndedStory(storyId)
        if (existing != null) {
            StoryPromoteUtils.addPromotedStory(existing)
            return
        }

        val thumbPath = SharedPrefUtils.getStoryThumbnail()
        val promotedStory = PromotedStory(storyId, storyPromotePackage, thumbPath)
        StoryPromoteUtils.addPromotedStory(promotedStory)
    }

    /**
     * The extra keys are private, so in this class only start writes them and only onStartCommand
     * reads them.
     */
    companion object {
        private const val EXTRA_STORY_ID = "EXTRA_STORY_ID"
        private const val EXTRA_TRANSACTION_TOKEN = "EXTRA_TRANSACTION_TOKEN"
        private const val EXTRA_TRANSACTION_ORDER_ID = "EXTRA_TRANSACTION_ORDER_ID"
        private const val EXTRA_STORY_PROMOTE_PACKAGE = "EXTRA_STORY_PROMOTE_PACKAGE"
        private const val EXTRA_IS_RESTART = "EXTRA_IS_RESTART"

        @JvmStatic
        fun start(
            context: Context,
            storyId: Int,
            token: String,
            orderId: String,
            storyPromotePackage: StoryPromotePackage,
            isRestart: Boolean
        ) {
            val intent = Intent(context, StoryPromoteForegroundService::class.java)
            intent.putExtra(EXTRA_STORY_ID, storyId)
            intent.putExtra(EXTRA_TRANSACTION_TOKEN, token)
            intent.putExtra(EXTRA_TRANSACTION_ORDER_ID, orderId)
            intent.putExtra(EXTRA_STORY_PROMOTE_PACKAGE, storyPromotePackage)
            intent.putExtra(EXTRA_IS_RESTART, isRestart)
            // On Android 8 and later this obliges the service to call startForeground, which
            // onStartCommand does.
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
