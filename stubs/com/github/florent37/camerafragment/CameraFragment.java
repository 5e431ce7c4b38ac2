// Stand-in for CameraFragment's fragment (outside code, not served): the camera screen of
// BaseCameraPreviewFragment built for a configuration.
package com.github.florent37.camerafragment;

import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.internal.ui.BaseCameraPreviewFragment;

public class CameraFragment extends BaseCameraPreviewFragment {
    public static CameraFragment newInstance(Configuration configuration) {
        return (CameraFragment) Companion.newInstance(new CameraFragment(), configuration);
    }
}
