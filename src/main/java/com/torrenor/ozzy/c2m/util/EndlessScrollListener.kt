/*
 * Scroll listener for a RecyclerView that does two jobs on each scroll event. If a header view is
 * given, it accumulates dy into a header offset clamped between zero and the header height plus
 * 50, and reports that offset negated through stickyHeaderScroll. After a downward scroll, an
 * upward scroll with the header out of view resets the offset to the header height, so the header
 * starts sliding back at once. It then asks the callback to load more items when the first visible
 * position plus the visible count comes within three of the item count.
 */
package com.torrenor.ozzy.c2m.util

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class EndlessScrollListener(private val headerView: View?, private val callback: Callback) :
    RecyclerView.OnScrollListener() {

    private var headerInitialPosition = 0
    private var headerScrollDistance = 0

    // 1 after a downward scroll, 0 otherwise
    private var lastScrollDirection = 0
    private var isInitial = true

    private fun isHeaderVisible(): Boolean {
        val headerPosition = IntArray(2)
        this.headerView!!.getLocationOnScreen(headerPosition)

        // The first check records the header's on-screen Y as the reference and counts as visible;
        // later checks call it visible while it has moved up less than its height plus 10 pixels.
        return if (isInitial) {
            headerInitialPosition = headerPosition[1]
            isInitial = false
            true
        } else {
            headerInitialPosition - headerPosition[1] < headerView.height + 10
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (headerView != null) {
            val headerViewHeight = headerView.height
            val maxHeaderDistance = headerViewHeight + 50
            val isHeaderVisible = isHeaderVisible()

            if (lastScrollDirection == 1) {
                if (dy < 0 && !isHeaderVisible) {
                    headerScrollDistance = headerViewHeight
                }
            }

            lastScrollDirection =
                if (dy > 0) 1 else 0

            headerScrollDistance += dy
            if (headerScrollDistance < 0) {
                headerScrollDistance = 0
            } else if (headerScrollDistance > maxHeaderDistance) {
                headerScrollDistance = maxHeaderDistance
            }

            if (headerScrollDistance < maxHeaderDistance) {
                callback.stickyHeaderScroll(-headerScrollDistance.toFloat())
            } else {
                callback.stickyHeaderScroll(-maxHeaderDistance.toFloat())
            }
        }


        val layoutManager = recyclerView.layoutManager!!
        var visibleItemCount = 0
        var totalItemCount = 0
        var lastVisibleItem = 0

        visibleItemCount = layoutManager.childCount
        totalItemCount = layoutManager.itemCount

        lastVisibleItem = if (layoutManager is GridLayoutManager) {
            (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        } else if (layoutManager is LinearLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            // unsupported layoutManager
            return
        }

        // Example: 10 children, first visible position 38 and 50 items give 10 + 38 + 3 = 51 >=
        // 50, so loadMore runs unless all items are loaded or a load is already under way.
        if (!callback.areAllItemsLoaded() && !callback.isLoading() && visibleItemCount + lastVisibleItem + 3 >= totalItemCount) {
            callback.loadMore()
        }
    }

    interface Callback {

        fun areAllItemsLoaded(): Boolean
        fun isLoading(): Boolean
        fun loadMore()
        fun stickyHeaderScroll(distance: Float)
    }
}
