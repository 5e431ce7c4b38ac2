/*
 * Public fragment type whose factory hands a fresh instance and the given Configuration to the
 * base class companion's newInstance and casts the fragment it returns back to this type.
 */
package com.github.florent37.camerafragment;

import android.Manifest;

import androidx.annotation.RequiresPermission;

import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.internal.ui.BaseCameraPreviewFragment;

public class CameraPreviewFragment extends BaseCameraPreviewFragment {
    @RequiresPermission(Manifest.permission.CAMERA)
    public static CameraPreviewFragment newInstance(final Configuration configuration) {
        return (CameraPreviewFragment) Companion.newInstance(new CameraPreviewFragment(),configuration);
    }
}
