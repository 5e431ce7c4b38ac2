/*
 * Kotlin extension helpers for views, fragments and popups: visibility shortcuts, a guarded
 * refresh update, inflation from a ViewGroup's context, a double-click-aware listener, popup
 * dimming, and small checks and toasts. Some helpers come in pairs, one as a function and one as a
 * property or nullable variant. @JvmName gives each Java-facing copy its own name.
 */
package com.torrenor.ozzy.c2m.util.extensions

import android.content.Context
import android.os.SystemClock
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * Without the rename, this getter would compile to the same static isVisible(View) method as the
 * function above.
 */
val View.isVisible: Boolean
    @JvmName("isVisibleProperty") get() = visibility == View.VISIBLE

/**
 * Changes the spinner only when it differs, so a repeated state does not restart its animation.
 */
fun SwipeRefreshLayout.updateRefresh(refreshing: Boolean) {
    if (isRefreshing != refreshing) isRefreshing = refreshing
}

/**
 * This has the same JVM signature as the extension above, hence the rename. A null layout is
 * ignored.
 */
@JvmName("updateRefreshOf")
fun updateRefresh(swipeRefreshLayout: SwipeRefreshLayout?, refreshing: Boolean) {
    swipeRefreshLayout?.updateRefresh(refreshing)
}

val ViewGroup.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)

@JvmName("layoutInflaterOf")
fun ViewGroup.getLayoutInflater(): LayoutInflater = LayoutInflater.from(context)

/**
 * A first click runs singleClick; a second click within debounceTime of the first runs
 * secondClick instead.
 */
fun View.clickWithDebounce(debounceTime: Long, singleClick: () -> Unit, secondClick: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            val now = SystemClock.elapsedRealtime()
            // A lastClickTime of 0 means no first click is pending. For example, with a debounce
            // of 500, clicks at 1000 and 1300 run secondClick. The reset to 0 then makes a click
            // at 1400 count as a new first click.
            if (lastClickTime != 0L && now - lastClickTime < debounceTime) {
                lastClickTime = 0L
                secondClick()
            } else {
                lastClickTime = now
                singleClick()
            }
        }
    })
}

/**
 * Dims the window behind a popup that is showing.
 */
fun PopupWindow.dimBehind(dimAmount: Float = 0.3f) {
    val container = contentView.rootView
    val windowManager = contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // The root view only has WindowManager.LayoutParams once the popup is showing. Before that,
    // the call returns without dimming.
    val params = container.layoutParams as? WindowManager.LayoutParams ?: return
    params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
    params.dimAmount = dimAmount
    windowManager.updateViewLayout(container, params)
}

/**
 * True for 2 and above. Values of 1, 0 and below are false.
 */
fun Int.isMultiple(): Boolean = this > 1

fun CharSequence?.isValidEmail(): Boolean = !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun Fragment.toast(@StringRes messageId: Int) {
    // A detached fragment has no context, so no toast is shown.
    context?.let { Toast.makeText(it, messageId, Toast.LENGTH_SHORT).show() }
}

fun Fragment.toast(message: String) {
    context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
}
