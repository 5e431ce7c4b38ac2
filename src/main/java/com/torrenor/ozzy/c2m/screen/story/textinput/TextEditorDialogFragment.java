package com.torrenor.ozzy.c2m.screen.story.textinput;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Text editor dialog of the story editors. The editors take its text changes through OnTextLayerCallback.
 */
public class TextEditorDialogFragment extends DialogFragment {

    public interface OnTextLayerCallback {
        void textChanged(@NonNull String text);
    }
}
