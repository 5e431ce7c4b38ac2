/*
 * Full-screen dialog that shows a five-column grid of emoji and reports the user's pick through
 * local broadcasts. onCreate builds the emoji strings once; because the instance is retained, a
 * dialog rebuilt in onCreateDialog reuses that list rather than adding to it. Picking a non-blank
 * emoji sends ADD_EMOJI_STICKER with the string under EMOJI_UNICODE. The cancel button, a blank
 * pick and cancelling the dialog send CANCEL_TEXT_STICKER.
 */
package team.uptech.motionviews.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.EmojiUtils;

import java.util.ArrayList;

public class EmojiDialogFragment extends DialogFragment
{
    static final String ADD_EMOJI_STICKER = "IMAGE_ADD_EMOJI_STICKER";
    static final String CANCEL_TEXT_STICKER = "IMAGE_EDIT_CANCEL_STICKER";
    static final String EMOJI_UNICODE = "IMAGE_EDIT_EMOJI_UNICODE";

    private Dialog mDialog;
    private boolean isVideo = false;

    private ArrayList<String> emojiList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so emojiList and isVideo
        // survive while the dialog itself is recreated.
        setRetainInstance(true);

        createEmojiList();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        Bundle arg = this.getArguments();
        if (arg != null)
        {
            // Stays false when there are no arguments or the key is missing.
            isVideo = arg.getBoolean("isVideo", false);
        }

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.emoji_dialog, null);
        mDialog = new Dialog(getActivity(), R.style.FullScreenDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);

        ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.cancel);
        imageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.cancel();

                Intent intent = new Intent(CANCEL_TEXT_STICKER);
                // LocalBroadcastManager delivers this only to receivers registered for the action
                // inside the same app process.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });

        if (mDialog.getWindow() != null)
        {
            mDialog.getWindow().setBackgroundDrawableResource(R.drawable.image_edit_rect);
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.emoji_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));

        EmojiAdapter adapter = new EmojiAdapter(emojiList, new EmojiClickListener()
        {
            @Override
            public void onEmojiClickListener(String emoji)
            {
                // Uses dismiss rather than cancel, so onCancel does not also send a cancel
                // broadcast for a completed pick.
                mDialog.dismiss();
                // A string of only whitespace counts as no choice and is reported as a cancel.
                if (emoji.trim().length() > 0)
                {
                    Intent intent = new Intent(ADD_EMOJI_STICKER);
                    intent.putExtra(EMOJI_UNICODE, emoji);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
                else
                {
                    Intent intent = new Intent(CANCEL_TEXT_STICKER);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        return mDialog;
    }

    public interface EmojiClickListener
    {
        void onEmojiClickListener(String unicode);
    }

    private void createEmojiList()
    {
        for (Integer emojiCode : EmojiUtils.ALL_EMOJI_CODES)
        {
            // toChars gives one char for a code point in the Basic Multilingual Plane and a
            // surrogate pair for one above it, so each entry is a complete emoji string.
            String emoji = new String(Character.toChars(emojiCode));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                emojiList.add(emoji);
            }
            else
            {
                // Before Lollipop, only code points that Character.isDefined reports as assigned
                // in the runtime's Unicode data are kept; from Lollipop on, every code is added.
                if (Character.isDefined(emojiCode))
                {
                    emojiList.add(emoji);
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Runs whenever the dialog is cancelled, including back presses and taps outside it, so
        // those paths report a cancel too.
        mDialog.cancel();
        if(isVideo)
        {
            Intent intent = new Intent(CANCEL_TEXT_STICKER);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
        else
        {
            Intent intent = new Intent(CANCEL_TEXT_STICKER);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }
}
