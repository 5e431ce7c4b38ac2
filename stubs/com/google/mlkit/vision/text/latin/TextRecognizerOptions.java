// Stand-in for ML Kit's Latin text recognizer options (on-device text recognition, not served).
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();
}
