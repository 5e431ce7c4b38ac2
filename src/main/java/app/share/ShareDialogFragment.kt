/*
 * Shows a dialog that shares the user's profile link by copying it to the clipboard, by a text
 * share, or by a downloaded share image. onCreate reads the arguments and builds the links.
 * onViewCreated wires the buttons. Each tap builds a ShareItem. startShare sends text items
 * straight to shareWithApp, while image items go through prepareShareImage and downloadShareImage
 * first. shareWithApp either starts the item's intent or, for "snapchat" with no intent, hands off
 * to shareToSnapchat. dismissAction records how the dialog closed so that onDismiss can log it,
 * and shareStarted lets only one share start per dialog.
 */
package app.share

import android.annotation.SuppressLint
import base.BaseDialogFragment
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.api.EmptyCallback
import app.api.RandomTokenGenerator
import app.ui.binding.ShareDialogBinding
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.ShareItem
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.Checksum
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.UserUtils
import com.torrenor.ozzy.c2m.util.Utils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.dorberel.kit.sdk.SnapCreative
import com.dorberel.kit.sdk.creative.api.SnapCreativeKitApi
import com.dorberel.kit.sdk.creative.api.SnapCreativeKitCompletionCallback
import com.dorberel.kit.sdk.creative.api.SnapCreativeKitSendError
import com.dorberel.kit.sdk.creative.exceptions.SnapMediaSizeException
import com.dorberel.kit.sdk.creative.media.SnapMediaFactory
import com.dorberel.kit.sdk.creative.media.SnapPhotoFile
import com.dorberel.kit.sdk.creative.media.SnapSticker
import com.dorberel.kit.sdk.creative.models.SnapContent
import com.dorberel.kit.sdk.creative.models.SnapPhotoContent
import dagger.hilt.android.AndroidEntryPoint
import jp.wasabeef.fresco.processors.BlurPostprocessor
import java.io.File
import org.json.JSONObject
import timber.log.Timber

@AndroidEntryPoint
class ShareDialogFragment : BaseDialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView. requireBinding throws if it is called
     * outside that window.
     */
    private var binding: ShareDialogBinding? = null
    private lateinit var appContext: Context
    private lateinit var extraText: String
    private lateinit var appLink: String
    private lateinit var appLinkOther: String

    /**
     * Set from the "extra_type" argument in onCreate and stays 1 when there are no arguments. Only
     * type 1 shows the profile header and allows image shares.
     */
    private var shareType = 1

    /**
     * Read once in onCreate. snapCreativeKitApi is only initialised when this is true, so using it
     * otherwise throws.
     */
    private var snapkitAvailable = false

    private enum class PopupAction {
        COPY, WITHOUT_COPY, DISMISS
    }

    /**
     * Stays DISMISS unless a share or a copy started, so a plain close logs the reason "dismiss".
     */
    private var dismissAction = PopupAction.DISMISS
    /**
     * Set after the first share item is dispatched, so later taps on any share button do nothing.
     */
    private var shareStarted = false

    private lateinit var snapCreativeKitApi: SnapCreativeKitApi
    private lateinit var blurPostprocessor: BlurPostprocessor

    private fun requireBinding(): ShareDialogBinding = binding!!

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header and both profile images are only set up for type 1. Other types keep the
        // layout's default visibility.
        if (shareType == 1) {
            loadProfilePhoto()
            requireBinding().shareProfilePicHeaderLayout.show()
            requireBinding().shareProfileImage.hide()
            requireBinding().shareProfileImageNormal.show()

            requireBinding().shareUsername.text = "sharely.example/${SharedPrefUtils.getUserName()}"
            ImageUtils.removeFromCache(UserUtils.getLowResProfilePhotoUrl(SharedPrefUtils.getUserName()))
            ImageUtils.setImageURL(
                requireBinding().shareProfileImageNormal,
                UserUtils.getLowResProfilePhotoUrl(SharedPrefUtils.getUserName()),
                ImageUtils.squareResizeOptions()
            )
        }

        // Each share button shows its own progress bar before the share starts. For image sources
        // the bar stays up while the image downloads.
        requireBinding().shareTwitterLayout.setOnClickListener {
            requireBinding().shareTwitterProgressBar.visibility = View.VISIBLE
            startShare(createShareItem("twitter"))
        }

        requireBinding().shareInstagramLayout.setOnClickListener {
            requireBinding().shareInstagramProgressBar.visibility = View.VISIBLE
            startShare(createShareItem("instagram"))
        }

        requireBinding().shareSnapchatLayout.setOnClickListener {
            requireBinding().shareSnapchatProgressBar.visibility = View.VISIBLE
            startShare(createShareItem("snapchat"))
        }

        // The tracked link is appLink, but the clipboard gets UserUtils.getProfileUrl(), the same
        // value stored in appLinkOther. Any failure is only logged, and the dialog is dismissed
        // either way.
        requireBinding().shareCopyLinkLayout.setOnClickListener {
            try {
                dismissAction = PopupAction.COPY
                trackShare("copy", appLink)
                val profileUrl: String = UserUtils.getProfileUrl()
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Copied Text", profileUrl)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(appContext, R.string.link_copied, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Timber.d(e.message)
            }
            dismiss()
        }
    }

    /**
     * Every close path ends here, including dismissAllowingStateLoss after a share, so the close
     * event is logged once per dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        logPopupClose()
    }

    /**
     * Runs before onCreateView and onViewCreated, which rely on appContext and the link fields set
     * here. If there is no activity, the lateinit fields stay unset and the dialog dismisses
     * itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        val activity = this.activity
        if (activity != null) {
            snapkitAvailable = SharedPrefUtils.getSnapkitAvailability()
            if (snapkitAvailable) {
                snapCreativeKitApi = SnapCreative.getApi(activity)
            }

            appContext = activity.applicationContext

            val arg = arguments
            if (arg != null) {
                // getInt returns 0 when arguments exist but lack the key, which behaves like any
                // type other than 1.
                shareType = arg.getInt("extra_type")
            }

            appLink = UserUtils.getProfileUrlForShare()
            appLinkOther = UserUtils.getProfileUrl()
            extraText = "${appContext.resources.getString(R.string.share_text)} $appLink"
        } else {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initDialog must run after the binding exists. By the time onCreateView runs, the
        // DialogFragment has already created its dialog.
        binding = ShareDialogBinding.inflate(inflater, container, false)
        initDialog()
        return requireBinding().root
    }

    // The sheet opens fully expanded, so the whole share list shows at once.
    private fun initDialog() {
        // If the dialog is not a BottomSheetDialog, the safe cast yields null and nothing changes.
        dialog?.setOnShowListener { shown ->
            (shown as? com.google.android.material.bottomsheet.BottomSheetDialog)?.behavior?.state =
                com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Downloads to item.shareImageFilePath. Only a completed download goes on to shareWithApp. An
     * error deletes any partial file and gives no other feedback.
     */
    private fun downloadShareImage(item: ShareItem) {
        FileDownloader.getImpl().create(item.shareImageDownloadUrl)
            .setPath(item.shareImageFilePath)
            .setListener(object : FileDownloadListener() {
                override fun completed(task: BaseDownloadTask?) {
                    shareWithApp(item)
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    File(item.shareImageFilePath).delete()
                }

                override fun warn(task: BaseDownloadTask?) {}
            }).start()
    }

    /**
     * Sources other than these three give null, which startShare ignores.
     */
    private fun createShareItem(shareSource: String): ShareItem? {
        return when (shareSource) {
            "twitter" -> ShareItem(shareSource, "text")
            "snapchat", "instagram" -> ShareItem(shareSource, "image")
            else -> null
        }
    }

    private fun loadProfilePhoto() {
        // Loads the same low-res profile photo as the normal image into the background view
        // through a BlurPostprocessor built with 40.
        blurPostprocessor = BlurPostprocessor(appContext, 40)

        ImageUtils.removeFromCache(UserUtils.getLowResProfilePhotoUrl(SharedPrefUtils.getUserName()))
        ImageUtils.setImageURL(
            requireBinding().shareBlurredBackground,
            UserUtils.getLowResProfilePhotoUrl(SharedPrefUtils.getUserName()),
            ImageUtils.squareResizeOptions(),
            blurPostprocessor
        )
    }

    /**
     * Reports the share only when both a stored user name and a password exist.
     */
    private fun trackShare(shareSource: String, link: String) {
        val name = SharedPrefUtils.getUserName()
        val password = SharedPrefUtils.getPassword()
        if (name != null && password != null) {
            apiService.shareProfile(link, shareSource).enqueue(EmptyCallback())
        }
    }

    /**
     * COPY and WITHOUT_COPY both log "startShare". WITHOUT_COPY also logs a second "Share Popup
     * Close" event with the reason "without_copy".
     */
    private fun logPopupClose() {
        val params = JSONObject()
        when (dismissAction) {
            PopupAction.COPY -> params.put("reason", "startShare")
            PopupAction.WITHOUT_COPY -> {
                params.put("reason", "startShare")
                logPopupCloseWithoutCopy()
            }
            PopupAction.DISMISS -> params.put("reason", "dismiss")
        }
        AnalyticsUtils.logEvent("Share Popup Close", params)
    }

    private fun logPopupCloseWithoutCopy() {
        val params = JSONObject()
        params.put("reason", "without_copy")
        AnalyticsUtils.logEvent("Share Popup Close", params)
    }

    /**
     * The tracking calls sit in their own try block, so a failure there is logged and the share
     * still goes ahead.
     */
    private fun shareWithApp(item: ShareItem) {
        try {
            trackShare(item.source, appLink)
            AnalyticsUtils.logInvite(item.source, appLink)
            SharedPrefUtils.setProfileShared(true)
            AnalyticsUtils.logEvent("Force Share Done")
            apiService.logEventWithNick("force_share_done", SharedPrefUtils.getUserName(), Utils.getDeviceId()).enqueue(EmptyCallback())
        } catch (e: Exception) {
            Timber.d(e.toString())
        }

        val intent = item.getShareIntent(appContext, extraText)
        // A null intent from a "snapchat" item means the kit path is used instead, and this method
        // returns without reaching dismissAllowingStateLoss.
        if (intent == null && item.source == "snapchat") {
            shareToSnapchat(item)
            return
        }

        try {
            // Image shares grant the target app id read access to the image URI. "instagram" and
            // "snapchat" also get access to the background image URI.
            if (item.shareType == "image") {
                requireActivity().grantUriPermission(item.shareSource.appId, item.shareImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (item.source == "instagram" || item.source == "snapchat") {
                    requireActivity().grantUriPermission(
                        item.shareSource.appId,
                        item.shareBackgroundImageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }
            startActivity(intent)
        } catch (e: Exception) {
            Timber.d(e.toString())
            // Any failure while starting the activity is shown as the app-not-found message.
            Toast.makeText(appContext, R.string.app_not_found, Toast.LENGTH_LONG).show()
        }
        // This can run from the download callback after the fragment's state is saved.
        // dismissAllowingStateLoss does not throw in that case, unlike dismiss.
        dismissAllowingStateLoss()
    }

    @SuppressLint("Range")
    private fun shareToSnapchat(item: ShareItem) {
        try {
            val snapMediaFactory: SnapMediaFactory = SnapCreative.getMediaFactory(appContext)
            val snapPhotoFile: SnapPhotoFile
            snapPhotoFile = try {
                // A null background path throws here and is caught by the outer catch, which logs
                // and then dismisses.
                snapMediaFactory.getSnapPhotoFromFile(File(item.shareBackgroundImageFilePath!!))
            } catch (ignored: SnapMediaSizeException) {
                // The image is too big
                return
            }

            val snapContent: SnapContent = SnapPhotoContent(snapPhotoFile)
            val snapSticker: SnapSticker
            snapSticker = try {
                snapMediaFactory.getSnapStickerFromFile(File(item.shareImageFilePath))
            } catch (ignored: SnapMediaSizeException) {
                // The image is too big
                return
            }
            // The sticker is given a fixed size of 650 by 650 and a position of 0.5 on both axes.
            snapSticker.setWidth(650.0f)
            snapSticker.setHeight(650.0f)
            snapSticker.setPosX(.5f)
            snapSticker.setPosY(.5f)
            snapContent.setSnapSticker(snapSticker)
            // The attachment uses appLinkOther, not the share link in appLink.
            snapContent.setAttachmentUrl(appLinkOther)

            snapCreativeKitApi.sendWithCompletionHandler(snapContent, object : SnapCreativeKitCompletionCallback {
                // The result arrives after dismiss() below has already run, so the failure toast
                // uses appContext rather than the fragment.
                override fun onSendSuccess() {}

                override fun onSendFailed(error: SnapCreativeKitSendError?) {
                    try {
                        Toast.makeText(appContext, R.string.error_message, Toast.LENGTH_LONG).show()
                    } catch (e: Exception) {
                        Timber.d(e.message)
                    }
                }
            })
        } catch (e: Exception) {
            Timber.d("Can not startShare to snapchat: ${e.message}")
        }
        dismiss()
    }

    private fun startShare(shareItem: ShareItem?) {
        // The check comes before the null test, so an unknown source neither consumes the one
        // allowed share nor changes dismissAction.
        if (shareStarted) return
        if (shareItem != null) {
            dismissAction = PopupAction.WITHOUT_COPY
            // For example, "twitter" gives ShareItem("twitter", "text") and is shared at once.
            // "instagram" gives an "image" item that must be downloaded first.
            if ("image" == shareItem.shareType) {
                prepareShareImage(shareItem)
            } else {
                shareWithApp(shareItem)
            }
            shareStarted = true
        }
    }

    private fun prepareShareImage(item: ShareItem) {
        val name = SharedPrefUtils.getUserName()
        val password = SharedPrefUtils.getPassword()

        // Image shares only exist for type 1. Any other type closes the dialog without sharing.
        if (shareType != 1) {
            dismiss()
            return
        }

        // The nonce changes the URL and checksum on each request.
        val nonce: String = RandomTokenGenerator.instance.generate()
        val uri = Uri.parse("https://api.sharely.example/b/share_image").buildUpon()
            .appendQueryParameter("nick", name)
            .appendQueryParameter("password", password)
            .appendQueryParameter("o", nonce)
        // Each field is followed by "|", including the last. For the name "ann", the nonce "x1"
        // and the password "pw", the string is "ann|x1|pw|". A null name or password is
        // concatenated as "null".
        val concatenated = name + "|" + nonce + "|" + password + "|"
        val checksum: String = Checksum.getChecksum(concatenated)
        uri.appendQueryParameter("checksum", checksum)

        val downloadUrl = uri.build().toString()

        val sharedDir = StringBuilder()
            .append(appContext.filesDir.absolutePath)
            .append("/shared/")
            .toString()
        val dir = File(sharedDir)
        // The result of mkdirs is not checked. A failed create shows up later as a download error.
        if (!dir.isDirectory) {
            dir.mkdirs()
        }

        // Every image share uses this single fixed file. Deleting any old copy makes sure the
        // download writes a fresh file.
        val filePath = sharedDir + "share_image.jpeg"

        val shareImageFile = File(filePath)
        if (shareImageFile.exists()) {
            shareImageFile.delete()
        }

        item.shareImageFilePath = filePath
        item.shareImageDownloadUrl = downloadUrl
        downloadShareImage(item)
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int): ShareDialogFragment {
            return ShareDialogFragment().apply {
                val args = Bundle()
                args.putInt("extra_type", type)
                arguments = args
            }
        }
    }
}
