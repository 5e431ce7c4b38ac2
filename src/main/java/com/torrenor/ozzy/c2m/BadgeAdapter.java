/*
 * Supplies a RecyclerView with profile badges, one list_item_profile_badge row per Badge. The
 * constructor copies the caller's badges into a list of its own, so later additions or removals in
 * the caller's list are not seen. For each badge, onBindViewHolder shows either custom text or a
 * grouped count with a plural label, and it dims disabled badges.
 */
package com.torrenor.ozzy.c2m;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.ViewHolder> {

    private ArrayList<Badge> mDataset = new ArrayList<>();

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;
        public ViewHolder(LinearLayout v) {
            super(v);
            mLinearLayout = v;
        }
    }

    Context mContext;

    public BadgeAdapter(ArrayList<Badge> myDataset, Context context) {
        // Copies only the references into a new list; the Badge objects are still shared with the
        // caller.
        mDataset.addAll(myDataset);
        mContext = context;
    }

    @Override
    public BadgeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_profile_badge, parent, false);

        return new ViewHolder((LinearLayout) v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ImageView badgeImage = (ImageView) holder.mLinearLayout.findViewById(R.id.profile_badge_image);
        TextView badgeCount = (TextView) holder.mLinearLayout.findViewById(R.id.profile_badge_count);
        TextView badgeCountText = (TextView) holder.mLinearLayout.findViewById(R.id.profile_badge_count_text);
        TextView badgeCustomText = (TextView) holder.mLinearLayout.findViewById(R.id.profile_badge_custom_text);

        Badge b = mDataset.get(position);

        badgeImage.setImageResource(b.imageResourceId);

        // Non-null text takes precedence over the count. INVISIBLE, unlike GONE, keeps the space
        // of the hidden views, so the row layout stays the same in both modes.
        if (b.text != null) {
            badgeCount.setVisibility(View.INVISIBLE);
            badgeCountText.setVisibility(View.INVISIBLE);
            badgeCustomText.setVisibility(View.VISIBLE);
            badgeCustomText.setText(b.text);
        } else {
            badgeCount.setVisibility(View.VISIBLE);
            badgeCountText.setVisibility(View.VISIBLE);
            badgeCustomText.setVisibility(View.INVISIBLE);
            badgeCount.setText(Utils.intToStringWithGroupingSeparator(b.count));
            // count selects the plural form of textResouceId; for example, 1 and 5 can pick
            // different quantity strings.
            badgeCountText.setText(mContext.getResources().getQuantityString(b.textResouceId, b.count));
        }

        // Alpha is set in both branches because a recycled holder keeps whatever alpha the
        // previous badge left on it.
        if (b.disabled) {
            holder.mLinearLayout.setAlpha(0.26f);
        } else {
            holder.mLinearLayout.setAlpha(1.0f);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
