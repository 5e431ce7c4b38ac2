/*
 * Gives a ViewPager a long run of virtual pages that cycle over a small set of PlusFragment pages,
 * by wrapping each position with the modulo of the real page count.
 */
package com.torrenor.ozzy.c2m.screen.plus;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PlusIntroAdapter extends FragmentStatePagerAdapter {
    private int mPageCount;
    private int virtualCount;

    public PlusIntroAdapter(FragmentManager fm, int virtualCount, int pageCount) {
        super(fm);
        this.virtualCount = virtualCount;
        mPageCount = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        return PlusFragment.newInstance(i);
    }

    @Override
    public int getCount() {
        return virtualCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wrapping before the superclass call means getItem and the stored fragments use the real
        // index: with pageCount 3, position 7 becomes 1 and yields PlusFragment.newInstance(1). A
        // pageCount of zero throws ArithmeticException.
        return super.instantiateItem(container, position % mPageCount);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This uses the same wrap as instantiateItem, so the superclass releases the slot it
        // filled for this position.
        super.destroyItem(container, position % mPageCount, object);
    }
}
