/*
 * Binds a private copy of a FollowItem list into story_shuffle_item rows and prefetches avatars
 * ahead of the rows being bound. Row 0 is the current user: it is dimmed, shows an add or promote
 * button, and returns early when there is nothing to show. Every other row, and row 0 when it
 * falls through, gets a progress ring whose drawable shows whether the newest story was already
 * watched. The last watched date comes from shared preferences, and the result is also written
 * back into the item's frame info. Each bind moves the prefetch window forward; clearPrefetchIndex
 * resets it, and removeItemAtPosition drops one row.
 */
package com.torrenor.ozzy.c2m.screen.story;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.FollowItem;
import com.torrenor.ozzy.c2m.data.Story;
import com.torrenor.ozzy.c2m.screen.main.shuffle.ShuffleFragment;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ViewHolder> {
    /**
     * The constructor copies the caller's entries into this list, so later changes to the caller's
     * list do not reach the adapter.
     */
    private ArrayList<FollowItem> mDataset = new ArrayList<>();
    private Context mContext;
    /**
     * Highest index already prefetched; prefetching starts at this value + 1, so index 0 is never
     * prefetched here.
     */
    private int lastPrefetchIndex = 0;

    public StoryAdapter(ArrayList<FollowItem> myDataset, Context context) {
        mDataset.addAll(myDataset);
        mContext = context;
    }

    /**
     * Prefetches the next six indexes after lastPrefetchIndex, once the bound index is no more
     * than 2 below it. Example: starting at 0, binding 0 prefetches 1 to 6; binding 3 is skipped
     * (6 - 3 = 3); binding 4 prefetches 7 to 12. The loop also stops at the item count.
     */
    private void prefetchImages(int index) {
        int prefetchTill = lastPrefetchIndex + 6;

        if (lastPrefetchIndex - index <= 2) {
            for (int tempIndex = lastPrefetchIndex + 1; tempIndex < getItemCount(); tempIndex++) {
                if (tempIndex > prefetchTill) {
                    break;
                }
                // A failed request is only logged, and the index still advances past it, so that
                // item is not tried again.
                try {
                    ImageRequest request = ImageUtils.getImageRequest(mDataset.get(tempIndex).getLowResPic(), ImageUtils.squareResizeOptions());
                    Fresco.getImagePipeline().prefetchToBitmapCache(request, mContext);
                } catch (Exception e) {
                    Timber.d(e.getMessage());
                }
                lastPrefetchIndex = tempIndex;
            }
        }
    }

    /**
     * After a reset, the next bind prefetches again from index 1.
     */
    public void clearPrefetchIndex() {
        lastPrefetchIndex = 0;
    }

    @NonNull
    @Override
    public StoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.story_shuffle_item, parent, false);
        // The layout's root view must be a LinearLayout, or this cast throws.
        ViewHolder vh = new ViewHolder((LinearLayout)v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ViewHolder finalHolder = holder;
        FollowItem findItem = mDataset.get(position);
        final SimpleDraweeView imageView = holder.mLinearLayout.findViewById(R.id.story_profile_pic);
        final ImageView addButton = holder.mLinearLayout.findViewById(R.id.small_button);
        ImageView overlayView = holder.mLinearLayout.findViewById(R.id.story_profile_pic_overlay);
        final ProgressBar progressBar = holder.mLinearLayout.findViewById(R.id.shuffle_progressBar);
        progressBar.setIndeterminate(false);
        final TextView nickText = holder.mLinearLayout.findViewById(R.id.nickname_text);
        // This listener is replaced on every bind. It reads the holder's current adapter position
        // at touch time, so a row that moved still tints the right view. It returns false so the
        // touch still reaches the view's other handlers.
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (finalHolder.getAdapterPosition() == 0) {
                            // A translucent black filter drawn over the button darkens it while it
                            // is pressed.
                            addButton.getDrawable().setColorFilter(0x52000000, PorterDuff.Mode.SRC_ATOP);
                            addButton.invalidate();
                        }
                        else {
                            imageView.getDrawable().setColorFilter(0x52000000, PorterDuff.Mode.SRC_ATOP);
                            imageView.invalidate();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (finalHolder.getAdapterPosition() == 0) {
                            addButton.getDrawable().clearColorFilter();
                            addButton.invalidate();
                        }
                        else {
                            imageView.getDrawable().clearColorFilter();
                            imageView.invalidate();
                        }
                        break;
                    }
                }
                return false;
            }
        });
        // The own row is dimmed to 0.64. If there are no story items, it keeps the add icon and
        // returns before the ring, label and visibility code below. With the promote flag on and
        // no promoted story, it shows the promote icon and the "be here" label and also returns.
        // Otherwise it falls through to the shared code.
        if (position == 0) {
            imageView.setAlpha(0.64f);
            progressBar.setVisibility(View.GONE);
            ImageUtils.setImageURL(imageView, UserUtils.getProfilePhotoUrl(mDataset.get(position).getNick()), ImageUtils.squareResizeOptions());
            addButton.setVisibility(View.VISIBLE);
            nickText.setText(R.string.you);

            if (findItem.getStoryItems() == null) {
                    addButton.setImageResource(R.drawable.ic_add_story_shuffle);
                    return;
            }
            if (FeatureFlagUtils.STORY_PROMOTE_ENABLED.getValue() && !ShuffleFragment.hasPromotedStory(findItem.getStoryItems())) {
                nickText.setText(R.string.be_here);
                addButton.setImageResource(R.drawable.ic_promote_story_shuffle);
                return;
            }
        }
        else {
            nickText.setText(findItem.getNick());
        }
        // The size, drawable and visibility are set on every bind because holders are recycled and
        // keep what an earlier row left.
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.avatar);
        imageView.getLayoutParams().height = size;
        imageView.getLayoutParams().width = size;

        long lastWatchedDate = SharedPrefUtils.findLastStoryViewDate(mDataset.get(position).getNick());
        JSONArray stories = null;
        try {
            stories = new JSONArray(mDataset.get(position).getStoryItems());
            // Only the last element's story_date is compared. Example: last viewed 1000 and
            // story_date 900 gives the watched ring; story_date 1100 gives the new ring. An empty
            // array makes index -1 throw, and the ring then keeps its previous drawable.
            long storyDate = stories.getJSONObject(stories.length() - 1).getLong("story_date");
            if (lastWatchedDate >= storyDate){
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.story_circle_watched));
                mDataset.get(position).setFrameInfo(FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME);
            }
            else {
                mDataset.get(position).setFrameInfo(FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME);
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.story_circle_new));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String profilePhotoUrl = findItem.getLowResPic();
        // For row 0 this replaces the profile photo set by nick above with the item's low-res
        // picture.
        ImageUtils.setImageURL(imageView, profilePhotoUrl);
        prefetchImages(position);

        try {
            // If the first story's display type is "no_buttons", the label is replaced by the
            // "new" text. Any parse failure leaves the label as set above.
            Story story = new Story(new JSONArray(findItem.getStoryItems()).getJSONObject(0));
            if ("no_buttons".equals(story.getDisplayType())) {
                nickText.setText(R.string.new_text);
            }
        } catch (Exception e) {
            // Nothing to do here
        }

        imageView.setAlpha(1f);
        progressBar.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayout;
        public ViewHolder(LinearLayout v) {
            super(v);
            mLinearLayout = v;
        }
    }

    /**
     * Rows from position onward are rebound, so that content tied to the position, such as the
     * special row 0, is worked out again.
     */
    public void removeItemAtPosition(int position) {
        if (mDataset != null && mDataset.size() > position) {
            mDataset.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mDataset.size());
        }
    }
}
