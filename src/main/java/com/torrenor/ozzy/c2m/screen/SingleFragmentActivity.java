package com.torrenor.ozzy.c2m.screen;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torrenor.ozzy.c2m.R;

/**
 * Hosts the one fragment that createFragment builds. After a recreation the fragment manager has
 * restored it already, so createFragment is not called again.
 */
public abstract class SingleFragmentActivity extends C2MActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // C2MActivity finishes under a foreign package name; nothing is shown then.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }
}
