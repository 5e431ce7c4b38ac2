package com.torrenor.ozzy.c2m.util.simplifiedcallback

import androidx.viewpager.widget.ViewPager

/**
 * Every callback is a no-op; subclasses override only the ones they need.
 */
open class SimpleViewPagerListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
