/*
 * Shows a dialog that asks whether to accept all media from the user named by the "extra_nick"
 * argument. onCreate reads that nick before onCreateDialog puts it in the prompt text. The accept
 * button reports true to the close listener and dismisses. The cancel button only swaps the prompt
 * panel for a hint panel, whose ok button reports false and dismisses.
 */
package com.torrenor.ozzy.c2m.screen.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class AcceptAllMediaFragment extends AcceptAllMediaFragmentBase {

    /**
     * Set only through setOnCloseListener and held in a plain field, so a new instance of this
     * fragment starts with no listener until the caller sets one again.
     */
    private OnCloseListener closeListener;
    private String userNick;

    /**
     * shouldRemember is true from the accept button and false from the ok button on the hint
     * panel.
     */
    public interface OnCloseListener {
        void onClose(boolean shouldRemember);
    }

    @Override
    public void dismiss() {
        // dismiss() runs only when getFragmentManager() is non-null, and exceptions from it are logged rather than
        // thrown out of the click handler.
        if(getFragmentManager() != null) {
            try {
                super.dismiss();
            }
            catch (Exception e) {
                AnalyticsUtils.logException(e);
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater li = getActivity().getLayoutInflater();
        View v = li.inflate(R.layout.fragment_chat_accept_media, null);

        Dialog dialog = new Dialog(getActivity());
        // Android requires the title feature to be requested before setContentView, so these two
        // calls keep this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        final LinearLayout promptLayout = v.findViewById(R.id.accept_media_prompt_layout);
        final LinearLayout hintLayout = v.findViewById(R.id.media_hint_layout);

        TextView acceptMediaTextView = v.findViewById(R.id.accept_media);
        acceptMediaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset. dismiss() still runs either way.
                if(closeListener != null) {
                    closeListener.onClose(true);
                }
                dismiss();
            }
        });

        TextView cancelMediaTextView = v.findViewById(R.id.cancel_media);
        cancelMediaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel neither dismisses nor calls the listener; closing happens only from the
                // ok button on the hint panel.
                promptLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
            }
        });

        TextView okMediaTextView = v.findViewById(R.id.ok_media_text_view);
        okMediaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener != null) {
                    closeListener.onClose(false);
                }
                dismiss();
            }
        });

        TextView mediaRequestHintTextView = v.findViewById(R.id.media_user_nick);
        mediaRequestHintTextView.setText(getString(R.string.accept_all_media_from_user, userNick));

        dialog.getWindow().setGravity(Gravity.CENTER);
        // Only outside taps are blocked; the back key can still cancel the dialog, and that path
        // calls no listener.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept across configuration changes, so a recreated fragment has a
        // null listener.
        setRetainInstance(false);
        // getArguments() must be non-null here; a missing "extra_nick" leaves userNick null.
        userNick = getArguments().getString("extra_nick");
    }

    /**
     * Package-private, so only code in this package can attach the listener.
     */
    void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

}
