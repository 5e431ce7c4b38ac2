package com.torrenor.ozzy.c2m.screen.voice_call;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.VoiceCall;
import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;
import com.torrenor.ozzy.c2m.screen.chat.ChatFragment;
import com.torrenor.ozzy.c2m.util.VoiceCallUtils;

public class VoiceCallActivity extends SingleFragmentActivity  {
    public boolean permissionPopupWillShow = false;

    @Override
    protected Fragment createFragment() {
        return new VoiceCallFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final String nick = getIntent().getStringExtra(ChatFragment.NICK_KEY);
            actionBar.setDisplayShowTitleEnabled(false);

            // custom action bar
            View action_bar_view = LayoutInflater.from(this)
                    .inflate(R.layout.action_bar_transparent, null);
            actionBar.setCustomView(action_bar_view);
            actionBar.setDisplayShowCustomEnabled(true);
            ((Toolbar)action_bar_view.getParent()).setContentInsetsAbsolute(0,0);
            actionBar.setDisplayHomeAsUpEnabled(false);

            // Fully transparent colour, so the bar overlays the call screen with no background.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            actionBar.setElevation(0);

            actionBar.setTitle(nick);
        }

        // setStatusBarColor needs API 21 or higher.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Keep screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Does nothing when there is no active call. Otherwise it tells the peer "voice_call_decline"
     * or "voice_call_cancel" before tearing the call down locally. The flag passed on is true for
     * the initiator or for a call already ANSWERED.
     */
    void  endVoiceCall(boolean isDeclined) {
        VoiceCall voiceCall = VoiceCallUtils.getVoiceCall();
        if (null == voiceCall) {
            return ;
        }
        final String state = isDeclined ? "voice_call_decline" : "voice_call_cancel" ;
        VoiceCallFragment.sendControlMessage(voiceCall, state, this);
        VoiceCallUtils.endVoiceCall(
                    voiceCall.isInitiator() || voiceCall.getStatus() == VoiceCall.Status.ANSWERED);
    }
    @Override
    protected void onUserLeaveHint(){
        super.onUserLeaveHint();

        // Leaving the screen ends the call as a cancel, unless the exit is for a permission popup
        // the activity expects to return from.
        if (!this.permissionPopupWillShow) {
            endVoiceCall(false);
            this.finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VoiceCall voiceCall = VoiceCallUtils.getVoiceCall();
        if (null != voiceCall) {
            // Counts as a decline only for a receiver who has not answered yet; any other back
            // press is a cancel. The call is re-read after super.onBackPressed() because that call
            // starts finishing the activity.
            endVoiceCall(voiceCall.isInitiator() == false &&
                    voiceCall.getStatus() == VoiceCall.Status.UNANSWERED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
