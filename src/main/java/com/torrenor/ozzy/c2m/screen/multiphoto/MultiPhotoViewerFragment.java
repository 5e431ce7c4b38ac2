/*
 * Shows the photo viewer screen: a ViewPager of zoomable photos with a page indicator, opened at a
 * given index. Its nick, URL list and start index come from arguments built by newInstance or from
 * saved state. Each page selection records the index in
 * MultiPhotoViewerActivity.lastViewedPhotoIndex, which both back and up return as the activity
 * result. When there is neither a stored user name nor a postponed registration, it opens
 * C2MMainActivity and finishes instead.
 */
package com.torrenor.ozzy.c2m.screen.multiphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleViewPagerListener;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

public class MultiPhotoViewerFragment extends C2MFragment {

    private String nick;
    private ArrayList<String> profilePictureUrls;
    private int currentIndex;

    /**
     * Public so the hosting activity's broadcast receiver can fade it in and out.
     */
    public PageIndicatorView pageIndicatorView;

    /**
     * Together with lastPageIndex, limits the analytics event to at most one per fragment
     * instance.
     */
    private boolean eventSend;
    private int lastPageIndex;

    public MultiPhotoViewerFragment() {
        eventSend = true;
        lastPageIndex = -1;
    }

    public static MultiPhotoViewerFragment newInstance(String nick, ArrayList<String> multiPhotoUrls, int currentIndex) {
        Bundle args = new Bundle();
        args.putString(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_NICK, nick);
        args.putStringArrayList(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_URLS, multiPhotoUrls);
        args.putInt(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_INDEX, currentIndex);
        MultiPhotoViewerFragment fragment = new MultiPhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_NICK, nick);
        outState.putStringArrayList(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_URLS, profilePictureUrls);
        outState.putInt(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_INDEX, currentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onOptionsItemSelected receive the up button.
        setHasOptionsMenu(true);
        String currentUserNick = SharedPrefUtils.getUserName();
        Intent intent = new Intent(getActivity(), C2MMainActivity.class);
        // In the redirect branch the fields stay null, and onCreateView then returns the bare
        // layout with no pager adapter.
        if (!SharedPrefUtils.getPostponeRegister() && currentUserNick == null) {
            startActivity(intent);
            getActivity().finish();
        } else {
            if(savedInstanceState != null) {
                nick = savedInstanceState.getString(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_NICK);
                profilePictureUrls = savedInstanceState.getStringArrayList(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_URLS);
                currentIndex = savedInstanceState.getInt(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_INDEX);
            } else {
                nick = getArguments().getString(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_NICK);
                profilePictureUrls = getArguments().getStringArrayList(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_URLS);
                currentIndex = getArguments().getInt(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_INDEX, 0);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multi_photo_viewer, container, false);
        ViewPager viewPager = v.findViewById(R.id.multi_photo_viewer_pager);
        pageIndicatorView = v.findViewById(R.id.multi_photo_viewer_indicator);
        pageIndicatorView.setRadius(5);
        // With no URL list, the pager gets no adapter and the indicator no count.
        if (profilePictureUrls == null) {
            return v;
        }
        pageIndicatorView.setCount(profilePictureUrls.size());
        viewPager.addOnPageChangeListener(new SimpleViewPagerListener() {
            @Override
            public void onPageSelected(int position) {
                // The first selection only records its position; a later one logs Multi Photo
                // Viewed and clears eventSend. Example: selections 0 then 1 set lastPageIndex to 0
                // and then log once, and a third selection logs nothing.
                if(eventSend) {
                    if(lastPageIndex >= 0) {
                        AnalyticsUtils.logEvent("Multi Photo Viewed");
                        eventSend = false;
                    } else {
                        lastPageIndex = position;
                    }
                }
                MultiPhotoViewerActivity.lastViewedPhotoIndex = position;
                pageIndicatorView.setSelection(position);
            }
        });
        // The adapter is set after the listener is added. The pager and indicator are then moved
        // to the start index, so with a start index of 2 the third photo shows first.
        viewPager.setAdapter(new MultiPhotoViewerAdapter(getContext(), profilePictureUrls));
        viewPager.setCurrentItem(currentIndex);
        pageIndicatorView.setSelection(currentIndex);
        getActivity().setTitle(nick);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up yields the same result as back in the activity: RESULT_OK with the static last viewed
        // index.
        if (item.getItemId() == android.R.id.home){
            if(getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra(MultiPhotoViewerActivity.EXTRA_POSITION_TAG, MultiPhotoViewerActivity.lastViewedPhotoIndex);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
