/*
 * RecyclerView adapter that shows each ImageEditColor as a tinted swatch and reports taps on it.
 * The constructor copies the given colors into the adapter's own list. onBindViewHolder paints
 * each swatch from the color's hex code and attaches a click handler, which passes the tapped
 * color to the OnItemClickListener set through setOnItemClickListener.
 */
package team.uptech.motionviews.ui;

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

public class ColorRecyclerViewAdapter extends RecyclerView.Adapter<ColorRecyclerViewAdapter.CustomViewHolder>
{
    private ArrayList<ImageEditColor> colors = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    ColorRecyclerViewAdapter(ArrayList<ImageEditColor> colorList)
    {
        // Copies into a separate list, so later adds or removes on the caller's list don't change
        // what the adapter shows.
        colors.addAll(colorList);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_recycler,
                viewGroup, false);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int position)
    {
        final ImageEditColor color = colors.get(position);
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Called without a null check, so a listener has to be set before any swatch is
                // tapped.
                onItemClickListener.onItemClick(color);
            }
        };

        // mutate gives this swatch's drawable its own state; drawables loaded from the same
        // resource otherwise share state, and one setColor could recolor every swatch.
        GradientDrawable gd = (GradientDrawable) customViewHolder.imageFrame.getDrawable().mutate();
        // parseColor accepts forms such as #RRGGBB; a code it can't parse throws
        // IllegalArgumentException.
        gd.setColor(Color.parseColor(color.getColorCode()));

        customViewHolder.imageFrame.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount()
    {
        return colors.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageFrame;

        CustomViewHolder(View view)
        {
            super(view);
            imageFrame = view.findViewById(R.id.color_picker);
        }
    }

    public OnItemClickListener getOnItemClickListener()
    {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }
}
