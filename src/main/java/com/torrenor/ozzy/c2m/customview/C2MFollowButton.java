package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.FollowItemHandler;

/**
 * Follow / unfollow button for one user. A tap sends the follow or unfollow for the nick it was
 * given and flips the shown state at once.
 */
public class C2MFollowButton extends AppCompatTextView implements View.OnClickListener {

    @Nullable
    private String username;
    private boolean following;

    public C2MFollowButton(Context context) {
        this(context, null);
    }

    public C2MFollowButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        updateLabel();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIsFollowing(boolean following) {
        this.following = following;
        updateLabel();
    }

    /**
     * Shows the state the button holds; called once the nick is set.
     */
    public void initialize() {
        updateLabel();
    }

    @Override
    public void onClick(View v) {
        if (username == null) return;
        if (following) {
            FollowItemHandler.unFollowNick(getContext(), username);
        } else {
            FollowItemHandler.followNick(getContext(), username);
        }
        setIsFollowing(!following);
    }

    private void updateLabel() {
        setText(following ? R.string.unfollow : R.string.follow);
    }
}
