/*
 * Backs the conversations screen with LiveData for the conversation list, the row of followed
 * users with their story frames, the multi-selection state and the promote state. Follow items are
 * built in two network steps. loadFollowItems fetches the follow list and publishes it with the
 * user's own item first. It then calls loadMyStories, which patches that own item in place and
 * republishes it. Conversations are read from local storage and grouped as pinned, super, unread
 * gift frame, then the rest. Delete, block and pin read ids from the current MultiSelector and
 * resolve them against the last published conversation list, so loadConversations must have run
 * first.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations

import android.app.NotificationManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ApiRequests
import app.api.EmptyCallback
import com.torrenor.ozzy.c2m.C2MHelper
import com.torrenor.ozzy.c2m.data.Conversation
import com.torrenor.ozzy.c2m.data.FollowItem
import com.torrenor.ozzy.c2m.data.FollowItem.FrameInfo
import com.torrenor.ozzy.c2m.data.FollowItem.TimeInfo
import com.torrenor.ozzy.c2m.data.Message
import com.torrenor.ozzy.c2m.data.conversation.MultiSelector
import com.torrenor.ozzy.c2m.data.conversation.PromoteState
import com.torrenor.ozzy.c2m.screen.settings.block.BlockHelper
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils
import com.torrenor.ozzy.c2m.util.MediaFileUtils
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.UserUtils
import com.orm.SugarRecord
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Only ApiRequests comes through the constructor. Credentials, pins, cached user info and story
 * view times are read from SharedPrefUtils at call time, so each call sees the values stored at
 * that moment.
 */
@HiltViewModel
class ConversationsViewModel @Inject constructor(
    private val apiService: ApiRequests
) : ViewModel() {

    /**
     * Holds the ordered conversation list. Deleting mutates this same list in place and then
     * reassigns it so observers are told.
     */
    private val conversationsData = MutableLiveData<ArrayList<Conversation>>()
    val conversations: LiveData<ArrayList<Conversation>> = conversationsData
    /**
     * Set by each loadConversations call from the page size. For example, asking for 20 and
     * getting 12 back sets it to true, while getting 20 back sets it to false.
     */
    var hasMoreConversations = false
        private set

    /**
     * Replaced with a fresh PromoteState on every updatePromoteState call and never mutated.
     */
    private val promoteStateData = MutableLiveData<PromoteState>()
    val promoteState: LiveData<PromoteState> = promoteStateData

    /**
     * Stays null until the first selectConversation or selectAll creates a MultiSelector. Later
     * changes mutate that instance and reassign it to notify observers.
     */
    private val selectorData = MutableLiveData<MultiSelector>()
    val selector: LiveData<MultiSelector> = selectorData

    /**
     * Once the follow list has loaded, the user's own item comes first, then users with new
     * stories, then idle or watched users.
     */
    private val followItemsData = MutableLiveData<ArrayList<FollowItem>>()
    val followItems: LiveData<ArrayList<FollowItem>> = followItemsData

    /**
     * Upper limit that applyPinChanges checks against the pins already stored plus the pins being
     * added.
     */
    private val maxPinnedConversations = 3

    /**
     * Publishes the follow row in two phases. If nothing is shown yet, it first publishes a list
     * holding only the user's own item. The full ordered list follows once the follow list
     * arrives, and then a story refresh for the own item.
     */
    fun loadFollowItems() {
        val myUserName = SharedPrefUtils.getUserName()
        val myPassword = SharedPrefUtils.getPassword()
        // Without stored credentials the row is emptied and no request is sent.
        if (myUserName.isNullOrEmpty() || myPassword.isNullOrEmpty()) {
            followItemsData.value = arrayListOf()
            return
        }

        val firstItem = followItemsData.value
        // On a later reload the existing own item is reused, so its story and upload fields
        // survive. The current list stays on screen until the response replaces it.
        val isFirstItem = firstItem == null || firstItem.isEmpty()
        val firstFollowItem: FollowItem = if (isFirstItem) {
            createSelfFollowItem()
        } else {
            findSelfFollowItem()
        }

        val followItems = arrayListOf(firstFollowItem)
        if (isFirstItem) {
            followItemsData.value = followItems
        }

        val idle = "idle"
        // Handled asynchronously. An unsuccessful status only logs and keeps the list as it was,
        // while a transport failure empties it.
        apiService.fetchFollowList(idle).enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                if (!response.isSuccessful) {
                    ServerUtils.logApiError(response)
                    return
                }
                try {
                    val idleArrayList = arrayListOf<FollowItem>()
                    val storyArrayList = arrayListOf<FollowItem>()
                    val orderedFollowList = arrayListOf<FollowItem>()
                    // The own item heads the new-story group, so it leads the published list.
                    storyArrayList.add(firstFollowItem)
                    val resp = response.body()
                    // A null body or a missing key throws, and the catch below drops the whole
                    // batch, so one malformed entry leaves the previous list in place.
                    val follows = resp!!.getJSONArray("follow_list")
                    for (followIndex in 0 until follows.length()) {
                        val followObject = follows.getJSONObject(followIndex)
                        val followImages = followObject.getJSONObject("images")
                        val followItem = FollowItem()
                        // Both JIDs are formed by appending the domain suffix to the plain nick.
                        val myJID = myUserName + C2MHelper.xmppDomainSuffix
                        val friendJID = followObject.getString("follow_nick") + C2MHelper.xmppDomainSuffix
                        val hiResPic = followImages.getString("hi_res")
                        val lowResPic = followImages.getString("low_res")
                        val followStories = followObject.getJSONArray("stories")
                        val followBio = followObject.getString("bio")
                        val followStatus = followObject.getInt("idle")
                        val followNick = followObject.optString("follow_nick")
                        val followProfileFrame = followObject.optString("profile_frame")
                        followItem.myJID = myJID
                        followItem.followJID = friendJID
                        followItem.idle = followStatus
                        followItem.hiResPic = hiResPic
                        followItem.lowResPic = lowResPic
                        followItem.bio = followBio
                        followItem.itemType = FollowItem.ItemType.FOLLOWING
                        followItem.nick = followNick
                        // Any value other than the text held by NULL sets the frame flag and is
                        // stored as the frame picture.
                        if (followProfileFrame != NULL) {
                            followItem.profileFrame = true
                            followItem.profileFramePic = followProfileFrame
                        } else {
                            followItem.profileFrame = false
                        }
                        // The index is worked out from the serialized stories and the nick, before
                        // checking whether the user has any stories.
                        val storyIndex = C2MHelper.findFirstUnseenStoryIndexJson(
                            followStories.toString(),
                            followItem.followNick
                        )
                        followItem.storyIndex = storyIndex
                        // Only the last entry's story_date is compared with the stored view time.
                        // Example: last story 900 viewed at 1000 gives the watched frame, idle
                        // time and the idle group. Viewed at 800 gives the new-story frame. No
                        // stored view (0) also counts as new.
                        if (followStories.length() > 0) {
                            followItem.storyItems = followStories.toString()
                            val lastStoryItem = followStories.getJSONObject(followStories.length() - 1)
                            val lastStoryTime = lastStoryItem.getLong("story_date")
                            followItem.timeInfo = TimeInfo.DISLAY_LAST_STORY_TIME
                            val lastStoryViewTimeStamp = SharedPrefUtils.findLastStoryViewDate(followItem.followNick)
                            if (lastStoryViewTimeStamp == 0L) {
                                followItem.frameInfo = FrameInfo.DISPLAY_NEW_STORY_FRAME
                                storyArrayList.add(followItem)
                            } else {
                                if (lastStoryViewTimeStamp >= lastStoryTime) {
                                    followItem.frameInfo = FrameInfo.DISPLAY_STORY_WATCHED_FRAME
                                    followItem.timeInfo = TimeInfo.DISPLAY_IDLE_TIME
                                    idleArrayList.add(followItem)
                                } else {
                                    followItem.frameInfo = FrameInfo.DISPLAY_NEW_STORY_FRAME
                                    storyArrayList.add(followItem)
                                }
                            }
                        } else {
                            // With no stories the frame is hidden and the user goes to the idle
                            // group.
                            followItem.frameInfo = FrameInfo.HIDE_FRAME
                            followItem.timeInfo = TimeInfo.DISPLAY_IDLE_TIME
                            idleArrayList.add(followItem)
                        }
                    }
                    // Server order is kept within each group, and users with new stories come
                    // before idle ones.
                    orderedFollowList.addAll(storyArrayList)
                    orderedFollowList.addAll(idleArrayList)
                    followItemsData.value = orderedFollowList
                    // Chained here so the own item's stories are fetched only after the list
                    // holding it has been published.
                    loadMyStories()
                } catch (e: Exception) {
                    Timber.d(e.toString())
                }
            }
            // A network failure clears the whole row, the own item included.
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                followItemsData.value = arrayListOf()
            }
        })
    }

    /**
     * Refreshes only the own item inside the currently published follow list and republishes that
     * list. Does nothing if no list has been published yet.
     */
    fun loadMyStories() {
        val myUserName = SharedPrefUtils.getUserName()
        val myPassword = SharedPrefUtils.getPassword()
        if (myUserName.isNullOrEmpty() || myPassword.isNullOrEmpty()) {
            followItemsData.value = arrayListOf()
            return
        }

        apiService.fetchStories(SharedPrefUtils.getUserName()).enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                if (!response.isSuccessful) {
                    ServerUtils.logApiError(response)
                    return
                }
                try {
                    val resp = response.body()
                    val stories = resp!!.getJSONArray("stories")
                    // Items are changed in place, so observers receive the same list instance with
                    // updated fields.
                    val orderedFollowList = followItemsData.value ?: return
                    for (item in orderedFollowList) {
                        if (item.isMyProfile) {
                            item.myStoryPromoted = false
                            if (stories.length() > 0) {
                                for (i in 0 until stories.length()) {
                                    val story = stories.getJSONObject(i)
                                    // The promoted flag becomes true if any story has a positive
                                    // active_story_promote, and a missing field counts as 0.
                                    if (story.optInt("active_story_promote", 0) > 0) {
                                        item.myStoryPromoted = true
                                    }
                                }
                                item.storyItems = stories.toString()
                                // The user's own stories always show the watched frame, unlike
                                // followed users, whose frame depends on the stored view time.
                                item.frameInfo = FrameInfo.DISPLAY_STORY_WATCHED_FRAME
                            } else {
                                item.myStoryPromoted = false
                                item.storyItems = null
                                item.frameInfo = FrameInfo.HIDE_FRAME
                            }
                            // Marks that the own item's story state came from the server,
                            // including when the user has no stories.
                            item.myProfileFetchDone = true
                        }
                    }
                    followItemsData.value = orderedFollowList
                } catch (e: Exception) {
                    Timber.d(e.toString())
                }
            }
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
            }
        })
    }

    /**
     * Builds the own item from stored prefs alone, with no frame, so it can be shown before any
     * request returns. Its follow JID equals the user's own JID.
     */
    private fun createSelfFollowItem(): FollowItem {
        val myUserName = SharedPrefUtils.getUserName()
        val selfFollowItem = FollowItem()
        selfFollowItem.isMyProfile = true
        selfFollowItem.myJID = myUserName + C2MHelper.xmppDomainSuffix
        selfFollowItem.followJID = myUserName + C2MHelper.xmppDomainSuffix
        selfFollowItem.idle = 0
        selfFollowItem.hiResPic = UserUtils.getHiResProfilePhotoUrl(SharedPrefUtils.getUserName())
        selfFollowItem.lowResPic = UserUtils.getLowResProfilePhotoUrl(SharedPrefUtils.getUserName())
        selfFollowItem.bio = ""
        selfFollowItem.itemType = FollowItem.ItemType.FOLLOWING
        selfFollowItem.nick = myUserName
        selfFollowItem.myProfileFetchDone = false
        selfFollowItem.myStoryUploading = false
        selfFollowItem.profileFrame = false
        selfFollowItem.frameInfo = FrameInfo.HIDE_FRAME
        selfFollowItem.timeInfo = TimeInfo.DISPLAY_IDLE_TIME
        return selfFollowItem
    }

    /**
     * Returns the first item flagged as the own profile, or a new blank FollowItem when the list
     * has none.
     */
    private fun findSelfFollowItem(): FollowItem {
        followItemsData.value?.forEach { followItem ->
            if (followItem.isMyProfile) {
                return followItem
            }
        }
        return FollowItem()
    }

    /**
     * Rebuilds the conversation list from one stored page of recent conversations, leaves out
     * myConversation, and publishes the list grouped in a fixed priority order.
     */
    fun loadConversations(recent: Int, myConversation: Conversation?) {
        val superList = SharedPrefUtils.getSuperConversations()
        val currMillis = System.currentTimeMillis()
        // Before the page is read, clears the super flag and saves each stored super conversation
        // whose last super message is more than 86400000 ms (24 hours) old. A super message sent
        // 25 hours ago is cleared, while one sent 23 hours ago stays.
        superList.forEach { superConversation ->
            if (currMillis - superConversation.lastSuperMessageTime > 86400000) {
                superConversation.setSuperMessage(false)
                superConversation.save()
            }
        }

        val conversations = ArrayList<Conversation>()
        val pinnedConversations = ArrayList<Conversation>()
        val superConversations = ArrayList<Conversation>()
        val unreadGiftFrameConversations = ArrayList<Conversation>()
        val normalConversations = ArrayList<Conversation>()

        val pageConversations = Conversation.findMyConversations(recent) as List<Conversation>
        this.hasMoreConversations = pageConversations.size < recent

        for (i in 0 until pageConversations.size) {
            val conversation = pageConversations[i]
            // The conversation passed as myConversation is matched by id and skipped.
            if (myConversation != null && conversation.id == myConversation.id) {
                continue
            }
            // A missing body is replaced with the text held by NULL and the gift-frame flag is
            // cleared. This only changes the in-memory object, and nothing is saved here.
            if (conversation.lastMessageBody == null) {
                conversation.lastMessageBody = NULL
                conversation.isLastMessageGiftFrame = false
            }
            // Each conversation lands in exactly one group, checked in the order pinned, super,
            // unread gift frame, normal. A pinned super conversation therefore counts as pinned.
            if (SharedPrefUtils.isPinnedConversation(conversation.from)) {
                pinnedConversations.add(conversation)
            } else if (conversation.isSuperMessage) {
                superConversations.add(conversation)
            } else if (conversation.isUnreadGiftFrame) {
                unreadGiftFrameConversations.add(conversation)
            } else {
                normalConversations.add(conversation)
            }
        }

        // Groups are concatenated in priority order, and each keeps the order the page returned.
        pinnedConversations.forEach {
            conversations.add(it)
        }
        superConversations.forEach {
            conversations.add(it)
        }
        unreadGiftFrameConversations.forEach {
            conversations.add(it)
        }
        normalConversations.forEach {
            conversations.add(it)
        }
        conversationsData.value = conversations
    }

    /**
     * Searches only the last published list, not storage, so ids absent from it resolve to null.
     * Entries with a null id are skipped, since return@forEach moves on to the next element.
     */
    private fun findConversationById(id: Long): Conversation? {
        conversationsData.value?.forEach { conversation ->
            if (conversation.id == null || conversation.id != id) {
                return@forEach
            }
            return conversation
        }
        return null
    }

    /**
     * The first selection creates the MultiSelector from this conversation. Later calls pass it to
     * setItemChecked and reassign the same instance so LiveData notifies observers.
     */
    fun selectConversation(conversation: Conversation) {
        if (selectorData.value == null) {
            selectorData.value = MultiSelector(conversation)
        } else {
            selectorData.value?.setItemChecked(conversation)
            selectorData.value = selectorData.value
        }
    }

    /**
     * Adds every listed conversation not yet checked. When no selector exists, the first item
     * creates it so later items can use it. An empty or unpublished list changes nothing.
     */
    fun selectAll() {
        conversationsData.value?.let {
            for (i in it.indices) {
                if (i == 0 && selectorData.value == null) {
                    selectorData.value = MultiSelector(it[i])
                } else if (!selectorData.value!!.isItemChecked(it[i].id)) {
                    selectorData.value?.setItemChecked(it[i])
                }
            }
            selectorData.value = selectorData.value
        }
    }

    /**
     * Resets the existing selector and reassigns it to notify observers. With no selector nothing
     * happens.
     */
    fun resetSelection() {
        selectorData.value?.reset()
        selectorData.value = selectorData.value
    }

    /**
     * Returns the from of the selected conversation only when exactly one id is selected and that
     * id is in the list. With two or more selected ids it returns null.
     */
    fun getFirstSelectedFrom(): String? {
        val selectedIds = selectorData.value?.getSelectedIds()
        if (selectedIds != null && selectedIds.isNotEmpty()) {
            if (selectedIds.size > 1) {
                return null
            }
            val conversation = findConversationById(selectedIds[0])
            if (conversation != null) {
                return conversation.from
            }
        }
        return null
    }

    /**
     * Gives the same result as getFirstSelectedFrom, but decides single selection from
     * getSelectionCount instead of the id list size.
     */
    fun getSingleSelectedFrom(): String? {
        val singleSelectedIds =
            selectorData.value?.let {
                if (it.getSelectionCount() == 1) {
                    selectorData.value?.getSelectedIds()
                } else {
                    null
                }
            }
        if (singleSelectedIds != null) {
            val conversation = findConversationById(singleSelectedIds[0])
            conversation?.let {
                return it.from
            }
            return null
        }
        return null
    }

    /**
     * For each selected id, deletes its stored messages by conversation id. If the conversation is
     * in the list, it is then deleted along with its media folder, notification and pin, and
     * removed from the list. Messages are deleted even when the id is not found in the list.
     */
    fun deleteSelectedConversations(resetAfter: Boolean = true, context: Context?) {
        val selectedIds = selectorData.value?.getSelectedIds()
        if (selectedIds != null) {
            selectedIds.forEach {
                SugarRecord.deleteAll(Message::class.java, "M_CONVERSATION_ID = ?", it.toString())
                // This lookup must come before the list removal below, because
                // findConversationById only sees the published list.
                val conversation = findConversationById(it)
                conversation?.delete()
                if (conversation != null) {
                    val from = conversation.from
                    MediaFileUtils.deleteMediaFolder(from)
                    cancelNotification(context, from)
                    SharedPrefUtils.removePinnedConversationNick(conversation.from)
                }
                conversationsData.value?.let { listToMutate ->
                    if (conversation != null) {
                        listToMutate.remove(conversation)
                    }
                }
            }
        }
        // Reassigned once after all removals, so observers get a single update.
        conversationsData.value = conversationsData.value
        if (resetAfter) {
            // Pass false for resetAfter to keep the selection after deleting.
            resetSelection()
        }
    }

    /**
     * Cancels the notification posted with the conversation's from as tag and id 0. A null context
     * skips it.
     */
    private fun cancelNotification(context: Context?, from: String) {
        val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        manager?.cancel(from, 0)
    }

    /**
     * Blocks each selected conversation found in the list locally, then sends all their froms in
     * one JSON array request.
     */
    fun blockSelectedConversations() {
        val selectedIds = selectorData.value?.getSelectedIds()
        if (selectedIds != null) {
            val blockedUsers = JSONArray()
            selectedIds.forEach {
                val conversation = findConversationById(it)
                if (conversation != null) {
                    BlockHelper.blockUser(conversation.from, false)
                    blockedUsers.put(conversation.from)
                }
            }
            val myUserName = SharedPrefUtils.getUserName()
            val myPassword = SharedPrefUtils.getPassword()
            val anonUserName = SharedPrefUtils.getAnonUserName()
            val anonPassword = SharedPrefUtils.getAnonPassword()
            // Sent only when both the regular and the anon credentials are stored, but the request
            // carries the anon pair. Its response is ignored.
            if (myUserName != null && myPassword != null && anonUserName != null && anonPassword != null) {
                apiService.multiBlockUsers(anonUserName, anonPassword, blockedUsers.toString()).enqueue(EmptyCallback())
            }
        }
    }

    /**
     * Returns true when pin changes were applied. Adding is refused when stored pins plus
     * addPinCounter exceed maxPinnedConversations. With 2 pinned and 2 to add, the total of 4 is
     * over 3 and nothing is pinned; with 1 and 2, the total of 3 passes. Any other pin state
     * returns false.
     */
    fun applyPinChanges(): Boolean {
        val selector = selectorData.value ?: return false
        if (selector.getPinState() == MultiSelector.PinState.ADD) {
            val currentPinnedConversations = SharedPrefUtils.getPinnedConversations().size
            val currentToBePinned = selector.addPinCounter
            val totalPinnableConversations = currentPinnedConversations + currentToBePinned
            if (totalPinnableConversations > maxPinnedConversations) {
                return false
            }
            selector.getSelectedIds().forEach {
                val conversation = findConversationById(it)
                if (conversation != null) {
                    SharedPrefUtils.setPinnedConversationNick(conversation.from)
                }
            }
            // Logged once per apply, not once per conversation.
            AnalyticsUtils.logEvent("Conversation Pinned")
            return true
        } else if (selector.getPinState() == MultiSelector.PinState.REMOVE) {
            selector.getSelectedIds().forEach {
                val conversation = findConversationById(it)
                if (conversation != null) {
                    SharedPrefUtils.removePinnedConversationNick(conversation.from)
                }
            }
            return true
        }
        return false
    }

    /**
     * Skipped while a purchase is in progress. Otherwise requests the remaining promote time and
     * publishes a new PromoteState. Only the password is sent, though the username must also be
     * stored.
     */
    fun fetchPromoteRemaining() {
        if (SharedPrefUtils.getPurchaseInProgress()) {
            return
        }
        val myUserName = SharedPrefUtils.getUserName()
        val myPassword = SharedPrefUtils.getPassword()
        if (myUserName != null && myPassword != null) {
            apiService.promoteWithPassword(myPassword).enqueue(object : Callback<JSONObject> {
                override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                    try {
                        val resp = response.body()
                        // A remaining value of "n" maps to 0. Other non-numeric text throws and is
                        // only printed, leaving the promote state unchanged.
                        val remainingMinutes: Int = if (resp!!.getString("remaining") == "n") {
                            0
                        } else {
                            Integer.parseInt(resp.getString("remaining"))
                        }
                        updatePromoteState(remainingMinutes.toLong())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Builds the promote state from the given minutes plus the stored promote id and purchase
     * flag. It then takes the bonus from the plus or the regular feature flag, depending on the
     * account.
     */
    fun updatePromoteState(remainingMinutes: Long) {
        val promoteState = PromoteState()
        promoteState.promoteRemaining = remainingMinutes
        promoteState.promoteId = SharedPrefUtils.getPromoteID()
        promoteState.purchaseInProgress = SharedPrefUtils.getPurchaseInProgress()
        val hasBonus: Boolean
        val bonusMinutes: Int
        val id = SharedPrefUtils.getPromoteID()
        // An id starting with shuffle5 shows 2 minutes, and any other id shows 3.
        promoteState.displayMinutes = if (id.startsWith("shuffle5")) 2 else 3
        if (SharedPrefUtils.getPlusAccount()) {
            // A flag value of 0 or less means no bonus, but the raw value is still stored as
            // bonus.
            hasBonus =
                FeatureFlagUtils.PROMOTE_EXTEND_BONUS_PLUS.value!! > 0
            bonusMinutes =
                FeatureFlagUtils.PROMOTE_EXTEND_BONUS_PLUS.value!!
        } else {
            hasBonus =
                FeatureFlagUtils.PROMOTE_EXTEND_BONUS.value!! > 0
            bonusMinutes =
                FeatureFlagUtils.PROMOTE_EXTEND_BONUS.value!!
        }
        promoteState.withBonus = hasBonus
        promoteState.bonus = bonusMinutes
        promoteStateData.value = promoteState
    }

    /**
     * Fills the profile frame, last online time and stories on a conversation, from cached user
     * info if present and otherwise from the network. Nicks starting with anon- are skipped.
     */
    fun fetchUserInfo(conversation: Conversation) {
        val fromJID = conversation.fromJID
        // The nick is the part of fromJID before the first @.
        val nick = fromJID.split("@")[0]
        if (nick.startsWith("anon-")) {
            return
        }

        val jsonObject = SharedPrefUtils.getUserInfo(nick)
        if (jsonObject == null) {
            apiService.fetchUserProfileFrame(nick).enqueue(UserInfoCallback(nick, conversation))
        } else {
            // The frame is set when frame_url is not the text held by NULL. A missing frame_url
            // throws out of this method, while missing last_online or stories only skips those
            // fields and the conversation is still saved.
            conversation.profileFrame = jsonObject.getString("frame_url") != NULL
            conversation.profileFramePic = jsonObject.getString("frame_url")
            try {
                conversation.lastOnline = jsonObject.getInt("last_online")
                conversation.stories = jsonObject.getJSONArray("stories").toString()
            } catch (e: Exception) {
                // Fields missing from the cached info are skipped
            }
            conversation.save()
        }
    }

    /**
     * Handles the network lookup for one conversation. On status OK it caches the frame, stories
     * and idle value under the nick, then copies the same values onto the conversation and saves
     * it. Any other status, a parse error or a failure leaves the conversation unchanged.
     */
    private class UserInfoCallback(
        private val nick: String,
        private val conversation: Conversation
    ) : Callback<JSONObject> {
        override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
            try {
                val resp = response.body()
                val status = resp!!.getString("status")
                if ("OK" == status) {
                    SharedPrefUtils.setUserInfo(
                        nick,
                        resp.getString("profile_frame"),
                        resp.getJSONArray("stories"),
                        resp.getInt("idle")
                    )
                    conversation.profileFrame = resp.getString("profile_frame") != NULL
                    conversation.profileFramePic = resp.getString("profile_frame")
                    // The server's idle field is what feeds lastOnline.
                    conversation.lastOnline = resp.getInt("idle")
                    conversation.stories = resp.getJSONArray("stories").toString()
                    conversation.save()
                }
            } catch (e: Exception) {
                Timber.d(e.toString())
            }
        }
        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        }
    }

    /**
     * Recomputes the frame and time display for every item from the stored story view times, using
     * the same rules as loadFollowItems, the own item included. The list is not reordered; items
     * are changed in place and the same list is republished.
     */
    fun updateStoryFrames() {
        val items = followItemsData.value ?: return
        items.forEach {
            if (it.storyItems != null && it.storyItems?.isNotEmpty() == true) {
                val storyItems = JSONArray(it.storyItems)
                val lastStoryTime = storyItems.getJSONObject(storyItems.length() - 1).getLong("story_date")
                it.timeInfo = TimeInfo.DISLAY_LAST_STORY_TIME
                val lastStoryViewTimeStamp = SharedPrefUtils.findLastStoryViewDate(it.followNick)
                if (lastStoryViewTimeStamp == 0L) {
                    it.frameInfo = FrameInfo.DISPLAY_NEW_STORY_FRAME
                } else {
                    if (lastStoryViewTimeStamp >= lastStoryTime) {
                        it.frameInfo = FrameInfo.DISPLAY_STORY_WATCHED_FRAME
                        it.timeInfo = TimeInfo.DISPLAY_IDLE_TIME
                    } else {
                        it.frameInfo = FrameInfo.DISPLAY_NEW_STORY_FRAME
                    }
                }
            } else {
                it.frameInfo = FrameInfo.HIDE_FRAME
                it.timeInfo = TimeInfo.DISPLAY_IDLE_TIME
            }
        }
        followItemsData.value = items
    }

    /**
     * Sets the upload flag on the own item and republishes the same list. Does nothing before a
     * list exists.
     */
    fun setMyStoryUploading(isUploading: Boolean) {
        val items = followItemsData.value ?: return
        items.forEach {
            if (it.isMyProfile) {
                it.myStoryUploading = isUploading
            }
        }
        followItemsData.value = items
    }

    /**
     * Returns null while no selector exists.
     */
    fun getPinState(): MultiSelector.PinState? {
        return selectorData.value?.getPinState()
    }

    companion object {
        /**
         * Compared with JSON string fields, because org.json returns this text when such a field
         * holds a JSON null.
         */
        private const val NULL = "null"
    }
}
