package com.torrenor.ozzy.c2m.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.Badge;
import com.torrenor.ozzy.c2m.util.Utils;

import java.util.ArrayList;

/**
 * A list adapter to provide a list view for badges
 */
public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.ViewHolder> {

    private ArrayList<Badge> mDataset = new ArrayList<>();
    private Context mContext;

    // Provide a reference to the views for each data item.
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayout;

        public ViewHolder(LinearLayout llayout) {
            super(llayout);
            mLinearLayout = llayout;
        }

    }

    public BadgeAdapter(ArrayList<Badge> dataset, Context context) {
        // Items are copied into the adapter's own list, so later changes to the caller's list are
        // not seen here. A null dataset throws at this line.
        mDataset.addAll(dataset);
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_profile_badge, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        ImageView img_icon = (ImageView) holder.mLinearLayout.findViewById(R.id.profile_badge_image);
        TextView tv_count = (TextView) holder.mLinearLayout.findViewById(R.id.profile_badge_count);
        TextView tv_count_text = (TextView) holder.mLinearLayout.findViewById(R.id.profile_badge_count_text);
        TextView tv_custom_text = (TextView) holder.mLinearLayout.findViewById(R.id.profile_badge_custom_text);

        final Badge badge = mDataset.get(position);

        img_icon.setImageResource(badge.getImageResourceId());

        // A badge with text shows only the custom text; otherwise it shows the count and its
        // plural label. Both branches set all three visibilities because recycled rows keep the
        // state of the badge bound before. INVISIBLE keeps the hidden views' space, so every row
        // has the same size.
        if (badge.getText() != null){
            tv_count.setVisibility(View.INVISIBLE);
            tv_count_text.setVisibility(View.INVISIBLE);
            tv_custom_text.setVisibility(View.VISIBLE);
            tv_custom_text.setText(badge.getText());
        } else{
            tv_count.setVisibility(View.VISIBLE);
            tv_count_text.setVisibility(View.VISIBLE);
            tv_custom_text.setVisibility(View.INVISIBLE);
            tv_count.setText(Utils.intToStringWithGroupingSeparator(badge.getCount()));
            // getQuantityString picks the plural form from the same count shown above, so the
            // label always matches the number.
            tv_count_text.setText(mContext.getResources().getQuantityString(badge.getTextResouceId(), badge.getCount()));
        }

        // Alpha is reset to 1.0 in the else branch because a recycled row may still be dimmed to
        // 0.26 from a disabled badge.
        if (badge.isDisabled()) {
            holder.mLinearLayout.setAlpha(0.26f);
        } else {
            holder.mLinearLayout.setAlpha(1.0f);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
