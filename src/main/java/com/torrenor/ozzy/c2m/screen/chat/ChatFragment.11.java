package com.torrenor.ozzy.c2m.screen.chat;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import java.util.ArrayList;

public class ChatFragment extends C2MFragment {
    private String mNick;

    /**
     * Adapter for the messages shown in the chat.
     */
    private class ChatAdapter extends ArrayAdapter<Message> {
        public static final int VIEW_TYPE_MESSAGE_MINE = 0;
        public static final int VIEW_TYPE_MESSAGE = 1;
        public static final int VIEW_TYPE_PROMOTE = 2;
        public static final int VIEW_TYPE_BROADCAST = 3;
        public static final int VIEW_TYPE_BROADCAST_MINE = 4;
        public static final int VIEW_TYPE_BROADCAST_ACCEPTED = 5;
        public static final int VIEW_TYPE_BROADCAST_ACCEPTED_MINE = 6;
        /**
         * Must equal the number of distinct values getItemViewType can return (0 to 6). ListView
         * requires every type to be below this count.
         */
        public static final int TOTAL_VIEW_TYPES = 7;

        private ArrayList<Message> messages;

        ChatAdapter(ArrayList<Message> messages) {
            super(getActivity(), 0, messages);
            // The same list backs the adapter, so the media scan sees its current contents.
            this.messages = messages;
        }

        @Override
        public int getViewTypeCount() {
            return TOTAL_VIEW_TYPES;
        }

        @Override
        public int getItemViewType(int position) {
            Message message = getItem(position);
            // Checked before the type, so a promote message of type 1 still renders as promote.
            if(message.isPromoteMessage()) {
                return VIEW_TYPE_PROMOTE;
            } else if(message.getType() == 1) {
                if (message.isFromMe()) {
                    // For type 1, only the body "live_stream_start" is a broadcast start; any
                    // other body is treated as accepted. getBody() must be non-null here.
                    return message.getBody().equals("live_stream_start") ? VIEW_TYPE_BROADCAST_MINE : VIEW_TYPE_BROADCAST_ACCEPTED_MINE;
                } else {
                    return message.getBody().equals("live_stream_start") ? VIEW_TYPE_BROADCAST : VIEW_TYPE_BROADCAST_ACCEPTED;
                }
            } else if (message.isFromMe()) {
                return VIEW_TYPE_MESSAGE_MINE;
            } else {
                return VIEW_TYPE_MESSAGE;
            }
        }

        private void setProfilePicture(View view, Message.Position position) {
            SimpleDraweeView thumbnail = (SimpleDraweeView) view.findViewById(R.id.chat_profile_image);
            ImageView colorBubble = (ImageView) view.findViewById(R.id.chat_profile_image_background);
            // Only the last or a single message in a run shows the avatar. INVISIBLE rather than
            // GONE keeps the space so bubbles stay aligned.
            if (position == Message.Position.TOP || position == Message.Position.MIDDLE) {
                thumbnail.setVisibility(View.INVISIBLE);
                colorBubble.setVisibility(View.INVISIBLE);
                return;
            }
            thumbnail.setVisibility(View.VISIBLE);

            // The avatar comes from mNick, not from the message, so every visible avatar is the
            // same user's.
            if(mNick.startsWith("anon-")) {
                Uri uri = SharedPrefUtils.getAnonProfilePic(mNick);
                if(uri!= null) {
                    colorBubble.setVisibility(View.INVISIBLE);
                    ImageUtils.setImageURI(thumbnail, uri,
                            ResizeOptions.forSquareSize((int)getResources().getDimension(R.dimen.avatar_chat)),
                            R.drawable.profile_image_placeholder_circular);
                }else {
                    colorBubble.setVisibility(View.VISIBLE);
                    thumbnail.setActualImageResource( R.drawable.anon_user);
                    // Assumes the bubble's background is a GradientDrawable; any other drawable
                    // throws ClassCastException.
                    GradientDrawable fancyGradientDrawable = (GradientDrawable) colorBubble.getBackground();
                    fancyGradientDrawable.setColor( ImageUtils.getAnonColorCode(mNick));
                }
            }else{
                colorBubble.setVisibility(View.INVISIBLE);
                ImageUtils.setImageURL(thumbnail, UserUtils.getProfilePhotoUrl(mNick));
            }
        }

        /**
         * True only when exactly one incoming image or video is in storage and checkTrusted() is
         * false. A second match returns false at once.
         */
        private boolean canShowAcceptAllAlertDialog() {
            int mediaCount = 0;
            for (Message msg : messages) {
                Message.ContentType contentType = msg.getMessageContentType();
                if (contentType == Message.ContentType.IMAGE || contentType == Message.ContentType.VIDEO) {
                    if (!msg.isFromMe() && isInStorage(pathFromUrl(msg.getBody())))
                        mediaCount++;
                }
                if (mediaCount > 1)
                    return false;
            }
            return mediaCount == 1 && !checkTrusted();
        }

        private void showAcceptAllAlertDialog() {
            if (canShowAcceptAllAlertDialog())
                promptAcceptAllMedia();
        }
    }


    private enum LayoutStates {INIT_WAITING, SHOWN, HIDDEN}

    public enum RecordingBehaviour {CANCELED, LOCKED, LOCK_DONE, RELEASED}
    public enum UserBehaviour {CANCELING, LOCKING,NONE}
}
