package viewholder;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

/**
 * Row holder of the draggable photo grid: advrecyclerview's draggable holder, which keeps the drag
 * state that RecyclerViewDragDropManager sets on it.
 */
public abstract class DraggableViewHolder extends AbstractDraggableItemViewHolder {

    public DraggableViewHolder(View itemView) {
        super(itemView);
    }
}
