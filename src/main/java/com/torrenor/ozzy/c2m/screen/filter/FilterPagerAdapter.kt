/*
 * Serves pager pages from two parallel lists, one of fragments and one of titles, filled in step
 * by addFragment, so each position indexes both lists and the page count is the fragment list's
 * size.
 */
package com.torrenor.ozzy.c2m.screen.filter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FilterPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(
    fm
) {
    private val fragments = ArrayList<Fragment>()

    private val titles = ArrayList<String>()
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
