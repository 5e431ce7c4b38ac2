/*
 * Feeds intro pages to the carousel pager. getCount reports pageCount, and positions are wrapped
 * by loopSize before they reach the state adapter. Each item is a new intro fragment for its
 * position.
 */
package com.torrenor.ozzy.c2m.screen.chat.superMessage;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.jetbrains.annotations.NotNull;

public class SuperMessagePagerAdapter extends FragmentStatePagerAdapter {
    private int pageCount;
    private int loopSize;

    public SuperMessagePagerAdapter(FragmentManager fm, int pageCount, int loopSize) {
        super(fm);
        this.pageCount = pageCount;
        this.loopSize = loopSize;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        try {
            // Any error while removing a page is printed and swallowed, so the pager keeps
            // running.
            super.destroyItem(container, position % loopSize, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        // The wrapped position selects the slot and the page: with loopSize 3, position 4 is
        // created as slot 1 and shows intro page 1.
        return super.instantiateItem(container, position % loopSize);
    }

    @Override
    public int getCount() {
        return this.pageCount;
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        return SuperMessageIntroFragment.newInstance(position);
    }
}
