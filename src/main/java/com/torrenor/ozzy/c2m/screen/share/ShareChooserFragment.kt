/*
 * Shows a full-screen dialog that offers share targets for the user's profile link, and logs
 * analytics and server events for whatever the user picks. onCreate reads the type argument and
 * builds the link texts, and onViewCreated filters the provider rows by the FORCE_INVITE flag and
 * wires the click listeners. A provider click goes through startShare: "image" items are
 * downloaded first by startShareImage and downloadShareFile and then passed to share, while "text"
 * items go to share directly. share starts the intent built by ShareItem, or falls back to
 * shareToSnapchat or the chooser builders when ShareItem returns no intent. Each click path sets
 * dismissState, and onDismiss reads it to decide which close events to log.
 */
package com.torrenor.ozzy.c2m.screen.share

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.ShareItem
import app.api.EmptyCallback
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.UserUtils
import com.torrenor.ozzy.c2m.util.Utils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.facebook.drawee.view.SimpleDraweeView
import dagger.hilt.android.AndroidEntryPoint
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.dorberel.kit.sdk.SnapCreative
import com.dorberel.kit.sdk.creative.api.SnapCreativeKitApi
import com.dorberel.kit.sdk.creative.api.SnapCreativeKitCompletionCallback
import com.dorberel.kit.sdk.creative.api.SnapCreativeKitSendError
import com.dorberel.kit.sdk.creative.exceptions.SnapMediaSizeException
import com.dorberel.kit.sdk.creative.models.SnapPhotoContent

import java.io.File

import jp.wasabeef.fresco.processors.BlurPostprocessor

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

@AndroidEntryPoint
class ShareChooserFragment : Hilt_ShareChooserFragment() {

    /**
     * Assigned in onCreate only when an activity is attached. Later Toasts, file paths and package
     * queries use it rather than the activity.
     */
    private lateinit var applicationContext: Context
    /**
     * The share_text string, a single space and appLink, built once in onCreate. Every source
     * except "facebook" receives it through getShareIntent.
     */
    private lateinit var extraText: String
    /**
     * Profile URL from getProfileUrlForShare. It goes alone to the "facebook" intent and is
     * inserted into share_body for the email chooser.
     */
    private lateinit var appLink: String
    /**
     * Profile URL from getProfileUrl. It is used as the Snap attachment URL and as the plain text
     * extra in the text chooser.
     */
    private lateinit var appLinkOther: String
    /**
     * Only the value 1 shows the profile header and allows image shares. If arguments exist
     * without EXTRA_TYPE_KEY, Bundle.getInt returns 0, so type becomes 0 rather than staying 1.
     */
    private var type = 1
    private lateinit var blurPostprocessor: BlurPostprocessor
    /**
     * Assigned only when the SDK is 19 or higher and canShareSnapchat is true. In any other case
     * it stays uninitialized.
     */
    private lateinit var snapCreativeKitApi: SnapCreativeKitApi
    private var canShareSnapchat: Boolean = false
    /**
     * Starts as DISMISS, so closing the dialog without a choice logs the "dismiss" reason. The
     * click paths overwrite it before they dismiss.
     */
    private var dismissState = DismissState.DISMISS
    /**
     * Set to true once startShare dispatches an item. Nothing in this class sets it back, so every
     * later provider click on the same instance returns early.
     */
    private var shareInUse: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and therefore the fields built here, across configuration changes.
        retainInstance = true
        activity?.let {
            // Version 19 is KITKAT. The Snap API is created only when the stored availability flag
            // is also true.
            if (Build.VERSION.SDK_INT >= 19) {
                canShareSnapchat = SharedPrefUtils.getSnapkitAvailability()
                if (canShareSnapchat) {
                    snapCreativeKitApi = SnapCreative.getApi(it)
                }
            }
            applicationContext = it.applicationContext
            arguments?.let {
                type = it.getInt(EXTRA_TYPE_KEY)
            }
            appLink = UserUtils.getProfileUrlForShare()
            appLinkOther = UserUtils.getProfileUrl()
            // Example: if share_text were "Join me" and appLink were "u1", extraText would be
            // "Join me u1".
            extraText = "${applicationContext.resources.getString(R.string.share_text)} $appLink"
        } ?: dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.share_dialog_fragment, container, false)
        makeFullScreen()
        return view
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The profile header rows are shown only for type 1. For other types they keep their
        // layout visibility.
        if (type == 1) {
            initBlurredImage()
            requireView().findViewById<LinearLayout>(R.id.addYourLinkToAppLayout).show()
            requireView().findViewById<View>(R.id.addYourLinkToAppLayoutShadow).show()
            requireView().findViewById<RelativeLayout>(R.id.shareProfilePicHeaderLayout).show()
            requireView().findViewById<ImageView>(R.id.shareProfileImage).hide()
            requireView().findViewById<SimpleDraweeView>(R.id.shareProfileImageNormal).show()
            requireView().findViewById<TextView>(R.id.shareUsernameTextView).text =
                "profile.example/${SharedPrefUtils.getUserName()}"

            // The low-res photo URL is passed to removeFromCache before setImageURL loads the same
            // URL into the avatar view.
            ImageUtils.removeFromCache(UserUtils.getLowResProfilePhotoUrl(SharedPrefUtils.getUserName()))
            ImageUtils.setImageURL(
                requireView().findViewById(R.id.shareProfileImageNormal),
                UserUtils.getLowResProfilePhotoUrl(SharedPrefUtils.getUserName()),
                ImageUtils.squareResizeOptions()
            )
        }

        // A non-null flag is parsed as a JSON object with a "providers" array. All seven rows are
        // hidden first and then only the listed names are shown. For example,
        // {"providers":["twitter","copy_link"]} leaves just those two rows visible, and unknown
        // names are ignored. If parsing fails before the hide calls, the exception is logged and
        // the rows keep their layout visibility.
        FeatureFlagUtils.FORCE_INVITE.value?.let {
            try {
                val jsonObject = JSONObject(it)
                val array = jsonObject.getJSONArray("providers")
                requireView().findViewById<RelativeLayout>(R.id.shareFacebookLayout).hide()
                requireView().findViewById<RelativeLayout>(R.id.shareTwitterLayout).hide()
                requireView().findViewById<RelativeLayout>(R.id.shareInstagramLayout).hide()
                requireView().findViewById<RelativeLayout>(R.id.shareWhatsappLayout).hide()
                requireView().findViewById<RelativeLayout>(R.id.shareSnapchatLayout).hide()
                requireView().findViewById<RelativeLayout>(R.id.shareOtherLayout).hide()
                requireView().findViewById<RelativeLayout>(R.id.shareCopyLinkLayout).hide()
                for (i in 0 until array.length()) {
                    val name = array.getString(i)
                    name?.apply {
                        when (this) {
                            "facebook" ->
                                requireView().findViewById<RelativeLayout>(R.id.shareFacebookLayout).show()
                            "twitter" ->
                                requireView().findViewById<RelativeLayout>(R.id.shareTwitterLayout).show()
                            "instagram" ->
                                requireView().findViewById<RelativeLayout>(R.id.shareInstagramLayout).show()
                            "whatsapp" ->
                                requireView().findViewById<RelativeLayout>(R.id.shareWhatsappLayout).show()
                            "snapchat" ->
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && canShareSnapchat) {
                                    requireView().findViewById<RelativeLayout>(R.id.shareSnapchatLayout).show()
                                } else {
                                    requireView().findViewById<RelativeLayout>(R.id.shareSnapchatLayout).hide()
                                }
                            "other" ->
                                requireView().findViewById<RelativeLayout>(R.id.shareOtherLayout).show()
                            "copy_link" ->
                                requireView().findViewById<RelativeLayout>(R.id.shareCopyLinkLayout).show()
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.d(e.message)
            }
        }

        // The progress bar is shown before startShare runs, so it also appears when startShare
        // returns early because shareInUse is set.
        requireView().findViewById<RelativeLayout>(R.id.shareFacebookLayout).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.shareFacebookProgressBar).visibility =
                View.VISIBLE
            startShare(getShareItemBySource("facebook"))
        }

        requireView().findViewById<RelativeLayout>(R.id.shareTwitterLayout).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.shareTwitterProgressBar).visibility =
                View.VISIBLE
            startShare(getShareItemBySource("twitter"))
        }

        requireView().findViewById<RelativeLayout>(R.id.shareInstagramLayout).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.shareInstagramProgressBar).visibility =
                View.VISIBLE
            startShare(getShareItemBySource("instagram"))
        }

        requireView().findViewById<RelativeLayout>(R.id.shareWhatsappLayout).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.shareWhatsappProgressBar).visibility =
                View.VISIBLE
            startShare(getShareItemBySource("whatsapp"))
        }

        requireView().findViewById<RelativeLayout>(R.id.shareSnapchatLayout).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.shareSnapchatProgressBar).visibility =
                View.VISIBLE
            startShare(getShareItemBySource("snapchat"))
        }

        requireView().findViewById<LinearLayout>(R.id.howAddLinkInstagramLayout).setOnClickListener {
            startActivity(
                HowToShareLinkActivity.newIntent(
                    context!!,
                    HowToShareLinkActivity.SharableApp.INSTAGRAM
                )
            )
        }

        requireView().findViewById<LinearLayout>(R.id.howAddLinkSnapchatLayout)
            .setOnClickListener {
                startActivity(
                    HowToShareLinkActivity.newIntent(
                        context!!,
                        HowToShareLinkActivity.SharableApp.SNAPCHAT
                    )
                )
            }

        requireView().findViewById<RelativeLayout>(R.id.shareCopyLinkLayout)
            .setOnClickListener {
                try {
                    // Set before dismiss so that onDismiss logs reason "startShare" without the
                    // extra "without_copy" event.
                    dismissState = DismissState.COPY
                    sendShareEvent("copy", tag)
                    // The copied link is getProfileUrl, the same value as appLinkOther, not
                    // appLink.
                    val link: String = UserUtils.getProfileUrl()
                    val clipboard = activity!!
                        .getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Copied Text", link)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(
                        applicationContext,
                        R.string.link_copied,
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: Exception) {
                    Timber.d(e.message)
                }
                // Runs even when copying threw, so the dialog always closes after this click.
                dismiss()
            }

        requireView().findViewById<RelativeLayout>(R.id.shareOtherLayout).setOnClickListener {
            requireView().findViewById<ProgressBar>(R.id.shareOtherProgressBar).visibility =
                View.VISIBLE
            // startShare sets the same value again when the item is non-null.
            dismissState = DismissState.WITHOUT_COPY
            startShare(getShareItemBySource("other"))
        }
    }

    /**
     * Maps each source to a ShareItem with shareType "image" or "text". Only "instagram" and
     * "snapchat" are image shares. Any other string gives null, which startShare ignores.
     */
    private fun getShareItemBySource(source: String): ShareItem? {
        return when (source) {
            "facebook" -> ShareItem(source, "text")
            "instagram" -> ShareItem(source, "image")
            "twitter" -> ShareItem(source, "text")
            "snapchat" -> ShareItem(source, "image")
            "whatsapp" -> ShareItem(source, "text")
            "other" -> ShareItem(source, "text")
            else -> null
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the ones that share, the copy handler and the Snap
        // and chooser paths trigger.
        sendSharePopupCloseEvent()
    }

    /**
     * Logs the popup close event with a reason taken from [DismissState].
     * If a share item was pressed, an extra event without copy is logged as well.
     */
    private fun sendSharePopupCloseEvent() {
        val popupEventParams = JSONObject()

        when (dismissState) {
            DismissState.WITHOUT_COPY -> {
                popupEventParams.put("reason", "startShare")
                // This logs the "without_copy" event before the "startShare" event below, so a
                // share produces two "Share Popup Close" events in that order.
                sendSharePopupCloseEventWithoutCopy()
            }
            DismissState.COPY -> {
                popupEventParams.put("reason", "startShare")
            }
            DismissState.DISMISS -> {
                popupEventParams.put("reason", "dismiss")
            }
        }
        AnalyticsUtils.logEvent("Share Popup Close", popupEventParams)
    }

    /**
     * JSONObject.put declares JSONException, which this method passes on to
     * sendSharePopupCloseEvent.
     */
    @Throws(JSONException::class)
    private fun sendSharePopupCloseEventWithoutCopy() {
        val params = JSONObject()
        params.put("reason", "without_copy")
        AnalyticsUtils.logEvent("Share Popup Close", params)
    }

    /**
     * Start sharing
     */
    private fun startShare(shareItem: ShareItem?) {
        // Lets only the first valid item per instance run, so repeated taps cannot start parallel
        // downloads or intents.
        if (shareInUse) {
            return
        }

        if (shareItem != null) {
            dismissState = DismissState.WITHOUT_COPY
            if ("image" == shareItem.shareType) {
                startShareImage(shareItem)
            } else {
                share(shareItem)
            }

            // Set after dispatch, so it is already true while an image download is pending, and
            // also when startShareImage dismisses because type is not 1.
            shareInUse = true
        }
    }

    /**
     * Sends the share events and starts the share intent for the item
     */
    private fun share(shareItem: ShareItem) {
        // The analytics and server calls run inside one try block, so a failure in any of them
        // skips the rest of the calls in that block but still lets the share intent start.
        try {
            sendShareEvent(shareItem.source, tag)
            AnalyticsUtils.logInvite(shareItem.source, tag)
            SharedPrefUtils.setProfileShared(true)
            AnalyticsUtils.logEvent("Force Share Done")
            apiService.logEventWithNick("force_share_done", SharedPrefUtils.getUserName(), Utils.getDeviceId()).enqueue(EmptyCallback())
        } catch (e: Exception) {
           Timber.d(e.toString())
        }

        val shareIntent: Intent?
        if (shareItem.source == "facebook") {
            shareIntent = shareItem.getShareIntent(applicationContext, appLink)
        } else {
            shareIntent = shareItem.getShareIntent(applicationContext, extraText)
        }
        // A null intent is routed to a fallback only for "snapchat" and "other". For any other
        // source it reaches startActivity below and ends up in its catch.
        if (shareIntent == null && shareItem.source == "snapchat") {
            shareToSnapchat(shareItem)
            return
        }
        if (shareIntent == null && shareItem.source == "other") {
            shareOtherChooser(shareItem)
            return
        }

        // Start share
        try {
            if (shareItem.shareType == "image") {
                // Gives the target app read access to the image URI before the intent starts.
                // "instagram" and "snapchat" also receive access to the background image URI.
                activity!!.grantUriPermission(
                    shareItem.shareSource.appId,
                    shareItem.shareImageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                if (shareItem.source == "instagram" || shareItem.source == "snapchat") {
                    activity!!.grantUriPermission(
                        shareItem.shareSource.appId,
                        shareItem.shareBackgroundImageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }
            startActivity(shareIntent)
        } catch (ex: Exception) {
           Timber.d(ex.toString())
            // Any failure to start, such as no matching activity, shows app_not_found and still
            // leads to the dismiss below.
            Toast.makeText(
                applicationContext,
                R.string.app_not_found,
                Toast.LENGTH_LONG
            ).show()
        }
        // share can run from the download completion callback after the state is saved. Allowing
        // state loss keeps the dismiss from throwing in that case.
        dismissAllowingStateLoss()
    }

    private fun startShareImage(shareItem: ShareItem) {
        val username = SharedPrefUtils.getUserName()
        val password = SharedPrefUtils.getPassword()
        // Image shares need the type 1 profile. For other types the dialog just closes.
        if (type != 1) {
            dismiss()
            return
        }

        // The nick and password query values come from SharedPrefUtils and are encoded into the
        // download URL by Uri.Builder.
        val downloadUrl = Uri.parse("https://api.share-service.example/b/share_image")
            .buildUpon()
            .appendQueryParameter("nick", username)
            .appendQueryParameter("password", password)
            .build()
            .toString()

        // Builds "<filesDir>/shared/". The trailing slash matters because imagePath is formed by
        // plain concatenation.
        val path = StringBuilder()
            .append(applicationContext.filesDir.absolutePath)
            .append("/shared/")
            .toString()
        val destFile = File(path)
        if (!destFile.isDirectory) {
            destFile.mkdirs()
        }

        val imagePath = "${path}share_image.jpeg"
        val destFileImage = File(imagePath)
        // Removes the file from a previous share so the download writes a fresh image to the same
        // fixed name.
        if (destFileImage.exists()) {
            destFileImage.delete()
        }

        // Both values are stored on the item because downloadShareFile and share read them from
        // there.
        shareItem.shareImageFilePath = imagePath
        shareItem.shareImageDownloadUrl = downloadUrl

        downloadShareFile(shareItem)
    }

    private fun downloadShareFile(shareItem: ShareItem) {
        // Only completed and error do any work. On success share(shareItem) continues the flow. On
        // error the partial file is deleted and nothing else happens, so the dialog stays open
        // while shareInUse is still true.
        FileDownloader.getImpl().create(shareItem.shareImageDownloadUrl)
            .setPath(shareItem.shareImageFilePath)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun completed(task: BaseDownloadTask?) {
                    share(shareItem)

                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    File(
                        shareItem.shareImageFilePath
                    ).delete()
                }

                override fun warn(task: BaseDownloadTask?) {

                }
            }).start()
    }


    /**
     * @param source source of chosen invitation from force invite
     * @param screen screen from where invitation was send
     */
    private fun sendShareEvent(source: String, screen: String?) {
        val username = SharedPrefUtils.getUserName()
        val password = SharedPrefUtils.getPassword()

        // The request is enqueued with EmptyCallback, so its result is not used. The callers pass
        // the fragment tag as the screen.
        apiService.shareProfile(screen, source).enqueue(EmptyCallback())
    }

    /**
     * share popup blurred avatar image at the very beginning
     */
    private fun initBlurredImage() {
        // Requires the view to exist because it uses requireView, which is why it is called from
        // onViewCreated. The value 40 is passed straight to BlurPostprocessor.
        blurPostprocessor = BlurPostprocessor(applicationContext, 40)
        ImageUtils.removeFromCache(
            UserUtils.getLowResProfilePhotoUrl(
                SharedPrefUtils.getUserName()
            )
        )
        ImageUtils.setImageURL(
            requireView().findViewById(R.id.share_blurred_background),
            UserUtils.getLowResProfilePhotoUrl(SharedPrefUtils.getUserName()),
            ImageUtils.squareResizeOptions(),
            blurPostprocessor
        )
    }

    @SuppressLint("Range")
    private fun shareToSnapchat(shareItem: ShareItem) {
        try {
            // Define the snapPhotoFile that contains the photo that we want to send
            val snapMediaFactory = SnapCreative.getMediaFactory(applicationContext)
            // A SnapMediaSizeException for either file returns from the method at once. That skips
            // the dismiss at the end, so the dialog stays open.
            val snapPhotoFile = try {
                snapMediaFactory.getSnapPhotoFromFile(File(shareItem.shareBackgroundImageFilePath!!))
            } catch (e: SnapMediaSizeException) {
                return
            }

            val snapPhotoContent = SnapPhotoContent(snapPhotoFile)
            val snapSticker = try {
                snapMediaFactory.getSnapStickerFromFile(File(shareItem.shareImageFilePath))
            } catch (e: SnapMediaSizeException) {
                return
            }

            // The sticker gets a width and height of 650 and positions of 0.5 on both axes.
            snapSticker.setWidth(650f)
            snapSticker.setHeight(650f)
            snapSticker.setPosX(0.5f)
            snapSticker.setPosY(0.5f)

            snapPhotoContent.setSnapSticker(snapSticker)
            // The attachment URL is appLinkOther, the getProfileUrl value.
            snapPhotoContent.setAttachmentUrl(appLinkOther)
            snapCreativeKitApi.sendWithCompletionHandler(snapPhotoContent, object :
                SnapCreativeKitCompletionCallback {
                // Send failures only show error_message. The Toast is wrapped in a try because the
                // callback can arrive after this fragment is gone.
                override fun onSendFailed(snapCreativeKitSendError: SnapCreativeKitSendError?) {
                    try {
                        Toast.makeText(
                            applicationContext,
                            R.string.error_message,
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: Exception) {
                        Timber.d(e.message)
                    }

                }

                override fun onSendSuccess() {

                }
            })
        } catch (e: Exception) {
            Timber.d("Can not startShare to snapchat: ${e.message}")
        }

        dismiss()
    }

    /**
     * Shows a chooser with all applications that can share the item
     */
    private fun shareOtherChooser(shareItem: ShareItem) {
        // Only "image" and "text" are handled. Any other shareType does nothing and leaves the
        // dialog open.
        when (shareItem.shareType) {
            "image" -> shareChooserImageShare(shareItem)
            "text" -> shareChooserTextShare()
        }
    }

    private fun shareChooserImageShare(shareItem: ShareItem) {

        val resources = applicationContext.resources
        val packageManager = applicationContext.packageManager

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"

        val matches =
            packageManager.queryIntentActivities(shareIntent, 0)
        val intent2List = ArrayList<LabeledIntent>()

        for (info in matches) {
            val packageName = info.activityInfo.packageName
            // Skips this app's own activities so they are not offered as targets.
            if (packageName == applicationContext.packageName) {
                continue
            }

            val shareApp = Intent()
            // Packages whose names contain "android.email" or "android.gm" also get the
            // share_subject as EXTRA_SUBJECT.
            if (packageName.contains("android.email") || packageName.contains("android.gm")) {
                shareApp.putExtra(Intent.EXTRA_SUBJECT,
                    resources.getString(
                        R.string.share_subject
                    )
                )
            }

            // Each entry is an explicit ACTION_SEND intent for one resolved activity, carrying the
            // image URI as EXTRA_STREAM.
            shareApp.component = ComponentName(packageName, info.activityInfo.name)
            shareApp.action = Intent.ACTION_SEND
            shareApp.type = "image/*"
            shareApp.putExtra(Intent.EXTRA_STREAM, shareItem.shareImageUri)

            // The grant is made per package because each target receives the URI through its own
            // explicit intent.
            activity!!.grantUriPermission(
                packageName,
                shareItem.shareImageUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )

            intent2List.add(
                LabeledIntent(
                    shareApp,
                    packageName,
                    info.loadLabel(packageManager),
                    info.icon
                )
            )
        }

        val return_intent = intent2List.toTypedArray()

        // The first labeled intent becomes the chooser target, and the full array, including that
        // first entry, is passed as EXTRA_INITIAL_INTENTS.
        val shareChooserIntent = Intent.createChooser(
            intent2List[0],
            resources.getString(R.string.share_link)
        )
        shareChooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, return_intent)

        try {
            startActivity(shareChooserIntent)
        } catch (e: Exception) {
            Timber.d(e.message)
        }

        dismiss()
    }

    private fun shareChooserTextShare() {
        val resources = applicationContext.resources

        // The chooser target is an email intent of type message/rfc822. Its body is share_body
        // with appLink inserted, rendered through Html.fromHtml.
        val emailIntent = Intent()
        emailIntent.action = Intent.ACTION_SEND
        emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            Html.fromHtml(
                applicationContext.resources
                    .getString(
                        R.string.share_body,
                        appLink
                    )
            )
        )
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            resources.getString(
                R.string.share_subject
            )
        )
        emailIntent.type = "message/rfc822"

        val whatsappIntent = Intent(Intent.ACTION_SEND)
        whatsappIntent.type = "text/plain"

        val chooserIntent =
            Intent.createChooser(emailIntent, resources.getString(R.string.share_link))
        val packageManager = applicationContext.packageManager
        // The text/plain ACTION_SEND query only finds the apps to list. The intent it uses is
        // never started itself.
        val matches = packageManager.queryIntentActivities(whatsappIntent, 0)

        val intent2List = ArrayList<LabeledIntent>()

        for (info in matches) {

            val packageName = info.activityInfo.packageName
            // Packages containing "android.email" are not listed. emailIntent gets setPackage with
            // that name instead.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName)
            } else {
                val shareApp = Intent()
                shareApp.component = ComponentName(packageName, info.activityInfo.name)
                shareApp.action = Intent.ACTION_SEND
                shareApp.type = "text/plain"
                // Other apps get appLinkOther as plain text. Packages containing "android.gm" then
                // have EXTRA_TEXT replaced by the HTML of extraText, a subject added and the type
                // changed to message/rfc822.
                shareApp.putExtra(Intent.EXTRA_TEXT, appLinkOther)

                if (packageName.contains("android.gm")) {
                    shareApp.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(extraText))
                    shareApp.putExtra(
                        Intent.EXTRA_SUBJECT,
                        resources.getString(
                            R.string.share_subject
                        )
                    )
                    shareApp.type = "message/rfc822"
                }

                intent2List.add(
                    LabeledIntent(
                        shareApp,
                        packageName,
                        info.loadLabel(packageManager),
                        info.icon
                    )
                )
            }
        }
        val return_intent = intent2List.toTypedArray()
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, return_intent)

        try {
            // A failure to start the chooser is silently ignored, and the dialog closes either
            // way.
            startActivity(chooserIntent)
        } catch (e: java.lang.Exception) {
        }

        dismiss()
    }

    /**
     * State of dialog
     */
    private enum class DismissState {
        /**
         * COPY is set by the copy-link row, WITHOUT_COPY by startShare and the "other" row, and
         * DISMISS is the default used when nothing was chosen.
         */
        COPY, WITHOUT_COPY, DISMISS
    }

    companion object {
        /**
         * Argument key read in onCreate. Its integer value 1 enables the profile header and image
         * shares.
         */
        const val EXTRA_TYPE_KEY = "extra_type"
    }
}
