package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;

import timber.log.Timber;

/**
 * Bottom navigation bar itemview with icon and TextView badge
 */
public class BadgedImageView extends LinearLayout {
    /**
     * Sentinel that readAttributes stores when an attribute is absent; bindViews skips every step
     * whose resource still equals it.
     */
    private final int noValue = -1;

    // Views
    private ImageView imageView;
    private TextView badgeView;

    // params
    @DrawableRes
    private int imageResId;

    @ColorRes
    private int tintColorRes;

    @ColorRes
    private int badgeTintColorRes;

    private boolean showCountOnInit = false;
    private boolean initialized = false;

    // true if this is the bottom bar's conversations item
    private boolean isConversations = false;

    /**
     * readAttributes must run before initLayout, because bindViews reads the resource ids and
     * showCountOnInit that it fills in.
     */
    public BadgedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(context, attrs, 0);
        initLayout(context);
    }

    /**
     * Link views and initialize them with parameters
     */
    private void bindViews() {
        // views have been bound
        if (initialized) {
            return;
        }

        // Set before the image check, so bindViews runs at most once, even when it returns early
        // without an image.
        initialized = true;

        // invalid resource (a required parameter), do not initialize
        if (imageResId == noValue) {
            // After this return imageView and badgeView stay null, so hideBadge and updateBadge do
            // nothing.
            Timber.e("Image must be initialized before it can be used. You can use in XML like this: (app:imageSource=\"@drawable/yourImage\") ");
            return;
        }

        // Now we have the required resource, we can initialize views
        {
            imageView = (ImageView) findViewById(R.id.image);
            badgeView = (TextView) findViewById(R.id.badge);

            // Icon / Image
            imageView.setImageResource(imageResId);

            // for the conversations chathead badge, we need to use different form factor
            if(isConversations) {
                // Change badge form factor
                try {
                    // The conversations badge is resized to 16dp square; on failure the error is
                    // logged and the badge keeps its layout size.
                    ViewGroup.LayoutParams params = badgeView.getLayoutParams();
                    params.width = Utils.dpToPx(16);
                    params.height = Utils.dpToPx(16);
                    badgeView.setLayoutParams(params);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            // Tint
            if (tintColorRes != noValue) {
                setTintColor(tintColorRes);
            }

            // Badge Tint
            if (badgeTintColorRes != noValue) {
                setBadgeTintColor(badgeTintColorRes);
            }

            // The count is shown straight away only when the XML asks for it; otherwise the badge
            // waits for updateBadge.
            if (showCountOnInit) {
                updateBadge();
            }
        }
    }

    /**
     * Inflate the layout and bind the views
     */
    private void initLayout(Context context) {
        // Attaches the inflated layout as children of this view, so findViewById in bindViews can
        // find the image and the badge.
        LinearLayout.inflate(context, R.layout.badged_imageview, this);

        // this is the bottom bar's chathead
        if(getId() == R.id.bottom_nav_conversations) {
            // getId() already holds the XML android:id here, so only an instance inflated with
            // this id gets the count and the smaller badge.
            isConversations = true;
        }

        bindViews();
    }

    /**
     * Retrieve attribute values
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BadgedImageView, defStyleAttr, 0);

        // Indices are positions in the R.styleable.BadgedImageView array and must follow that
        // array's order.
        imageResId = ta.getResourceId(1, noValue);
        tintColorRes = ta.getResourceId(3, noValue);
        badgeTintColorRes = ta.getResourceId(0, noValue);
        showCountOnInit = ta.getBoolean(2, false);

        ta.recycle();
    }

    /**
     * Hide the badge on the imageview
     */
    public void hideBadge() {
        if (badgeView != null) {
            if(isConversations) {
                // reset the saved count
                SharedPrefUtils.setUnreadBubbleCount(null, 0);
            }
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Update badge count and show badge
     */
    public void updateBadge() {
        if (badgeView != null) {
            // Items other than conversations, and a zero count, show a visible badge with empty
            // text.
            String badgeText = "";

            // only the conversations item shows a count
            if(isConversations) {
                int unreadCount = SharedPrefUtils.getUnreadBubbleCount();

                // if 0, show the badge without text
                if(unreadCount > 0) {
                    // The text is capped at two digits, so a count of 100 or more shows "99".
                    badgeText = (unreadCount < 100 ? Integer.toString(unreadCount) : "99");
                }
            }

            // Count text
            badgeView.setText(badgeText);

            // show badge
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tint the image with given @colorRes
     */
    public void setTintColor(@ColorRes int colorRes) {
        // save tinting color
        tintColorRes = colorRes;

        // Icon / Image
        imageView.setColorFilter(
                ContextCompat.getColor(getContext(), tintColorRes),
                PorterDuff.Mode.SRC_IN
        );
    }

    /**
     * Set badge tint color.
     */
    public void setBadgeTintColor(@ColorRes int colorRes) {
        // This tints the badge's background, so it has a visible effect only if the badge has a
        // background drawable. Unlike setTintColor, the colour is not saved.
        ViewCompat.setBackgroundTintList(
                badgeView,
                ColorStateList.valueOf(
                        ContextCompat.getColor(getContext(), colorRes)
                )
        );
    }
}
