// Stand-in for ML Kit's text recognizer (an on-device model, not served): every recognition fails,
// so callers take their failure path.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

public class TextRecognizer {

    public Task<Text> process(InputImage image) {
        return Tasks.forException(new UnsupportedOperationException("text recognition is not available"));
    }
}
