/*
 * newIntent stores the chosen SharableApp as its constant name in a string extra; onCreate turns
 * that name back into the constant, puts its steps text in the steps view and closes the screen
 * from the done button.
 */
package com.torrenor.ozzy.c2m.screen.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torrenor.ozzy.c2m.R;

/**
 * Shows the steps for adding the profile link to the app chosen in the share chooser.
 */
public class HowToShareLinkActivity extends AppCompatActivity {

    private static final String EXTRA_SHARABLE_APP = "sharable_app";

    public enum SharableApp {
        INSTAGRAM(R.string.how_to_share_link_instagram),
        SNAPCHAT(R.string.how_to_share_link_snapchat);

        /**
         * String resource id of this app's steps text, set into the steps TextView.
         */
        private final int stepsRes;

        SharableApp(int stepsRes) {
            this.stepsRes = stepsRes;
        }
    }

    public static Intent newIntent(Context context, SharableApp app) {
        return new Intent(context, HowToShareLinkActivity.class).putExtra(EXTRA_SHARABLE_APP, app.name());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_share_link);

        // Enum.valueOf needs the exact name newIntent wrote, such as "SNAPCHAT"; a missing extra
        // or any other string throws here.
        SharableApp app = SharableApp.valueOf(getIntent().getStringExtra(EXTRA_SHARABLE_APP));
        ((TextView) findViewById(R.id.how_to_share_link_steps)).setText(app.stepsRes);
        findViewById(R.id.how_to_share_link_done).setOnClickListener(v -> finish());
    }
}
