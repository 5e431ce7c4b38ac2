/*
 * Gives list screens, built on ListFragment, the same injected API client, active user and
 * no-connection retry view as C2MFragment. onViewCreated binds the view and its image by id. When
 * the view exists, an accepted click spins the image, calls onNoConnectionClicked and then blocks
 * further clicks for one second.
 */
package com.torrenor.ozzy.c2m.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.AppUser;

import app.api.ApiRequests;
import javax.inject.Inject;

/**
 * extend this class if your fragment has a list and you want to support a "no connection" view.
 */
public abstract class C2MListFragment extends ListFragment {

    @Inject
    protected ApiRequests apiService;

    @Inject
    protected AppUser activeUser;

    protected LinearLayout noConnectionView;

    protected ImageView noConnectionImage;

    /**
     * True from an accepted click until a Handler post 1000 ms later clears it. For example,
     * clicks at 0 and 500 ms trigger one retry, and a click at 1200 ms triggers another.
     */
    private boolean isClickBlocked = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so that ListFragment has set up its own views first. An override of
        // bindViews that skips super leaves noConnectionView null, so no listener is set.
        bindViews(view);

        if(noConnectionView != null) {
            // Loaded once and shared by every click on this view.
            final Animation rotationAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_anim);
            noConnectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isClickBlocked){
                        isClickBlocked = true;
                        noConnectionImage.startAnimation(rotationAnimation);
                        onNoConnectionClicked();
                        // The Handler is bound to the click thread's looper, so the flag is
                        // cleared on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClickBlocked = false; }
                        }, 1000);
                    }
                }
            });
        }
    }

    protected void bindViews(View rootView) {
        noConnectionView = rootView.findViewById(R.id.no_connection_view);
        noConnectionImage = rootView.findViewById(R.id.no_connection_image);
    }

    /**
     * a callback that is called when no connection view is clicked
     */
    protected void onNoConnectionClicked() {
        // implement in subclass
    }
}
