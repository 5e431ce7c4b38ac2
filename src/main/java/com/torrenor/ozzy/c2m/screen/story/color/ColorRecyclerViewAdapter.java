/*
 * Shows each palette color as a tinted swatch and reports taps on it. The adapter copies the given
 * list once. Each bind recolors the swatch's drawable from the item's hex code and attaches a
 * click listener that passes that item to the listener held in onItemClickListener, so that
 * listener has to be set before any swatch is tapped.
 */
package com.torrenor.ozzy.c2m.screen.story.color;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;

import java.util.ArrayList;

public class ColorRecyclerViewAdapter extends RecyclerView.Adapter<ColorRecyclerViewAdapter.CustomViewHolder> {
    private ArrayList<ImageEditColor> colors;

    private OnItemClickListener onItemClickListener;

    public ColorRecyclerViewAdapter(ArrayList<ImageEditColor> colors) {
        // Copies the entries so later changes to the caller's list change neither what is shown
        // nor the count from getItemCount.
        this.colors = new ArrayList<>();
        this.colors.addAll(colors);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_recycler, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Captured by the click listener below, so each swatch reports the item bound at this
        // position.
        ImageEditColor color = colors.get(position);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(color);
            }
        };

        // mutate gives this view its own drawable state; drawables loaded from one resource share
        // state, so without it setting one color could repaint every swatch.
        GradientDrawable drawable = (GradientDrawable) holder.imageFrame.getDrawable().mutate();
        // Color.parseColor throws IllegalArgumentException for a code that is not a supported
        // color string.
        drawable.setColor(Color.parseColor(color.getColorCode()));
        holder.imageFrame.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imageFrame;

        CustomViewHolder(View itemView) {
            super(itemView);
            imageFrame = itemView.findViewById(R.id.color_picker);
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
