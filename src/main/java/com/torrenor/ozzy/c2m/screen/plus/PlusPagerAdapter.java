/*
 * Feeds a ViewPager with PlusFragment pages: it reports pageCount positions but maps each one onto
 * one of loopSize pages by modulo, so the pager can run past the number of feature pages.
 */
package com.torrenor.ozzy.c2m.screen.plus;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.jetbrains.annotations.NotNull;

public class PlusPagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount;

    private int loopSize;

    public PlusPagerAdapter(FragmentManager fm, int pageCount, int loopSize) {
        super(fm);

        this.pageCount = pageCount;
        this.loopSize = loopSize;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        try {
            // The position is reduced the same way as in instantiateItem; any Exception from the
            // base class is printed and not rethrown.
            super.destroyItem(container, position % loopSize, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        // With loopSize 6, position 13 becomes 1, which getItem then passes to PlusFragment as its
        // type.
        return super.instantiateItem(container, position % loopSize);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return pageCount;
    }

    // Returns the fragment to display for that page
    @NotNull
    @Override
    public Fragment getItem(int position) {

        return PlusFragment.newInstance(position);
    }
}
