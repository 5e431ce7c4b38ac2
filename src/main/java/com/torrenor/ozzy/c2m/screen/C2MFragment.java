/*
 * Base fragment that carries the injected API client and active user, and wires an optional
 * no-connection view. onViewCreated calls bindViews to look up that view and its image by id. When
 * the view exists, an accepted click spins the image, calls onNoConnectionClicked for the subclass
 * and then ignores clicks for one second. checkAndRequestPermissions requests only the permissions
 * that PermissionsUtil reports as missing.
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
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;

import app.api.ApiRequests;
import javax.inject.Inject;

public abstract class C2MFragment extends Fragment {

    @Inject
    public ApiRequests apiService;

    @Inject
    protected AppUser activeUser;

    protected LinearLayout noConnectionView;

    protected ImageView noConnectionImage;

    /**
     * Set by an accepted click and cleared by a Handler post 1000 ms later. For example, clicks at
     * 0 and 400 ms run the retry once, and a click at 1100 ms runs it again.
     */
    private boolean isClickBlocked = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs before the null check below, so an override of bindViews that skips super
        // leaves noConnectionView null and no listener is attached.
        bindViews(view);

        if(noConnectionView != null) {
            // Loaded once per view creation and reused by every click.
            final Animation rotationAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_anim);
            noConnectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isClickBlocked){
                        isClickBlocked = true;
                        noConnectionImage.startAnimation(rotationAnimation);
                        onNoConnectionClicked();
                        // new Handler() uses the looper of the calling thread, which is the main
                        // thread for click callbacks, so the flag is reset on that same thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClickBlocked = false;
                            }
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


    /**
     * @param permissions permissions to check
     * @param callbackId request code passed to the permission request
     * @return true if all permissions are granted - otherwise the missing ones are requested and
     * false is returned
     */
    protected boolean checkAndRequestPermissions(@NonNull String[] permissions, int callbackId) {
        String[] permissionsNeeded = PermissionsUtil.getMissingPermissionsStringArray(getActivity(), permissions);
        // Example: asking for camera and location with only camera granted requests just location
        // and returns false. If PermissionsUtil returns an empty array, nothing is requested and
        // true is returned.
        boolean showPermPopup =  permissionsNeeded.length > 0;
        if(showPermPopup) {
            requestPermissions(permissionsNeeded, callbackId);
        }
        return !showPermPopup;
    }

}
