/*
 * Shows a rate-the-app dialog, records in shared preferences that it was shown, and logs analytics
 * events when it is displayed and when it is answered. onCreate marks the popup as displayed and
 * logs the display. onViewCreated wires the rate button to open the store listing and the cancel
 * button to mark it displayed again. Both buttons clear dismissLogEnabled before dismissing, so
 * onDismiss logs a close event only when the dialog is dismissed by some path other than a button.
 */
package app.ratedialog

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import org.json.JSONObject

class RateUsDialogFragment : DialogFragment() {

    // Set to false whenever a user action determines the dialog should be dismissed.
    private var dismissLogEnabled = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_rate_us, container, false)
        // The dialog already exists here because DialogFragment builds it while supplying the
        // inflater, so getDialog() is non-null, and requesting the title feature this early comes
        // before the window's content is set.
        configureDialogWindow()
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnRate: Button = view.findViewById(R.id.rate_button)
        val btnCloseDialog: Button = view.findViewById(R.id.cancel_button)

        btnRate.setOnClickListener {
            AnalyticsUtils.logEvent("Rate Popup Answer", JSONObject().put("action", "rate"))
            val packageName = activity?.packageName
            try {
                // First tries the store app's market URI with a fixed app id; if no activity can
                // handle it, the catch opens the web listing built from the activity's package
                // name instead.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torrenor.ozzy.c2m"))
                startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                startActivity(intent)
            }
            // Cleared before dismissing because dismissAllowingStateLoss leads to onDismiss, which
            // would otherwise log a duplicate close answer after the rate or close event above.
            dismissLogEnabled = false
            dismissAllowingStateLoss()
        }

        btnCloseDialog.setOnClickListener {
            // Mark the popup as displayed.
            SharedPrefUtils.setRatePopupDisplayed()
            AnalyticsUtils.logEvent("Rate Popup Answer", JSONObject().put("action", "close"))
            dismissLogEnabled = false
            dismissAllowingStateLoss()
        }
    }

    /**
     * Called for every dismissal, including the ones the buttons start.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // If the logging for dialog dismiss was not disabled by some user action.
        if (dismissLogEnabled) {
            AnalyticsUtils.logEvent("Rate Popup Answer", JSONObject().put("action", "close"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance survives configuration changes, so onCreate and its display logging
        // run once per instance rather than on every rotation.
        setRetainInstance(true)

        // Mark the rate popup as displayed.
        SharedPrefUtils.setRatePopupDisplayed()
        AnalyticsUtils.logEvent("Rate Popup Display", JSONObject().put("reason", ""))
    }

    private fun configureDialogWindow () {
        // Only touches the window when the dialog has one; the dialog itself must already exist,
        // or the !! throws.
        if (getDialog()!!.window != null) {
            getDialog()!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            getDialog()!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
