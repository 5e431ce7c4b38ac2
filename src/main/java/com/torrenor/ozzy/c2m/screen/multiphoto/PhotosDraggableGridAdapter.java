/*
 * Adapts a PhotoList to a RecyclerView grid whose photo cells can be dragged into a new order and
 * whose last cell, when present, is an add-photo footer. View types come straight from each
 * entry's type (0 photo, 1 footer) and item ids from the entry ids, which gives the grid stable
 * ids. When a drag starts the phone vibrates briefly; the drag library then calls onMoveItem to
 * reorder the PhotoList and tell the move listener. Taps go to the select or add-photo listeners.
 * showFooter, set when a footer view is created or by updateFooter, keeps the footer out of
 * dragging.
 */
package com.torrenor.ozzy.c2m.screen.multiphoto;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import timber.log.Timber;
import viewholder.DraggableViewHolder;

public class PhotosDraggableGridAdapter extends RecyclerView.Adapter<DraggableViewHolder>
    implements DraggableItemAdapter<DraggableViewHolder> {

  /**
   * 0 reorders by removing and reinserting; any other value swaps the two positions.
   */
  private int sortMode = 0;
  private Fragment fragment;
  private PhotoList photoList;
  private OnMoveListener moveListener;
  private OnSelectListener selectListener;
  private OnAddPhotoListener addPhotoListener;
  private boolean showFooter = false;

  public PhotosDraggableGridAdapter(Fragment fragment, PhotoList photos) {
    this.fragment = fragment;
    photoList = photos;
    setHasStableIds(true);
  }

  @Override
  public DraggableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == 0) {
      View item = inflater.inflate(R.layout.list_grid_item, parent, false);
      return new PhotoViewHolder(item);
    } else {
      View item = inflater.inflate(R.layout.multi_photo_edit_footer_layout, parent, false);
      // A footer view exists only when the list ends with the footer, which the drag checks below
      // rely on.
      showFooter = true;
      return new FooterViewHolder(item);
    }
  }

  private void bindPhoto(PhotoViewHolder holder, int position) {
    holder.photoImage.setVisibility(View.VISIBLE);
    String path = photoList.getItem(position).getPath();
    // An empty path returns before any image request, leaving the cell visible but without an
    // image.
    if (path != null && path.isEmpty()) {
      return;
    }
    ImageRequest request = ImageUtils.getImageRequest(path, ImageUtils.squareResizeOptions());
    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setControllerListener(new BaseControllerListener<ImageInfo>() {

          @Override
          public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable
              Animatable anim) {
          }

          @Override
          public void onFailure(String id, Throwable throwable) {
          }
        })
        .build();
    holder.photoImage.setController(controller);
  }

  @Override
  public void onBindViewHolder(DraggableViewHolder holder, int position) {
    try {
      if (getItemViewType(position) == 0) {
        PhotoViewHolder photo = (PhotoViewHolder) holder;
        bindPhoto(photo, position);
        // The listener captures the position at bind time, so it stays right only while cells are
        // rebound after moves, which onItemDragFinished forces by refreshing the whole list.
        photo.container.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (selectListener != null) {
              selectListener.onSelect(position);
            }
          }
        });
      } else {
        //footer
        ((FooterViewHolder)holder).container.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (addPhotoListener != null) {
              addPhotoListener.onAddPhoto();
            }
          }
        });
      }
    } catch (Exception e) {
      // Binding errors, such as a holder of the wrong class for its type, are only logged, so the
      // rest of the grid still binds.
      Timber.d(e);
    }
  }

  @Override
  public void onItemDragStarted(int position) {
    vibrate();
    notifyDataSetChanged();
  }

  @Override
  public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    // Rebinds all cells so click listeners capture their new positions after the reorder.
    notifyDataSetChanged();
  }


  private void vibrate() {
    try {
      final Vibrator vibrator = (Vibrator) fragment.getActivity().getSystemService(
          Context.VIBRATOR_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Gives a 10 ms buzz at default strength; before API 26 the older duration-only call is
        // used.
        vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
      } else {
        //Deprecated in API 26
        vibrator.vibrate(10);
      }
    } catch (Exception e) {
      // Failures such as the fragment having no activity are logged, not thrown, so the drag still
      // starts.
      Timber.d(e);
    }
  }

  /**
   * With a footer, the last position cannot start a drag. Example: three photos plus footer give
   * four items, so positions 0 to 2 can start and 3 cannot. Without a footer every position can.
   */
  @Override
  public boolean onCheckCanStartDrag(DraggableViewHolder holder, int position, int x, int y) {
    // x, y --- relative from the itemView's top-left
    return !showFooter || position < getItemCount() - 1;
  }

  /**
   * With a footer, items may only travel within 0 to count-2, so nothing lands on or past the
   * footer; without one, null sets no range here.
   */
  @Override
  public ItemDraggableRange onGetItemDraggableRange(DraggableViewHolder holder, int position) {
    // keep the footer out of the draggable range
    return showFooter ? new ItemDraggableRange(0, getItemCount() - 2) : null;
  }

  @Override
  public int getItemCount() {
    return photoList.getSize();
  }

  @Override
  public long getItemId(int position) {
    return photoList.getItem(position).getId();
  }

  @Override
  public int getItemViewType(int position) {
    return photoList.getItem(position).getType();
  }

  /**
   * Example with entries A B C D moving 0 to 2: sortMode 0 gives B C A D, swapping gives C B A D.
   * The move listener then gets the same two positions.
   */
  @Override
  public void onMoveItem(int fromPosition, int toPosition) {
    if (sortMode == 0) {
      photoList.moveItem(fromPosition, toPosition);
    } else {
      photoList.swapItems(fromPosition, toPosition);
    }
    if (moveListener != null) {
      moveListener.onMove(fromPosition, toPosition);
    }
  }

  @Override
  public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
    return true;
  }

  public static class FooterViewHolder extends DraggableViewHolder {

    public FrameLayout container;

    public FooterViewHolder(View itemView) {
      super(itemView);
      container = itemView.findViewById(R.id.photo_edit_footer_container);
    }
  }

  public static class PhotoViewHolder extends DraggableViewHolder {

    public SimpleDraweeView photoImage;
    public FrameLayout container;

    public PhotoViewHolder(View itemView) {
      super(itemView);
      photoImage = itemView.findViewById(R.id.profile_picture_grid);
      container = itemView.findViewById(R.id.photo_edit_item_container);
    }
  }

  /**
   * Call after the PhotoList's paths change, so that showFooter matches whether the list now ends
   * with a footer.
   */
  public void updateFooter() {
    showFooter = photoList.getCanAddMore();
  }

  public interface OnAddPhotoListener {

    void onAddPhoto();
  }

  public void setOnAddPhotoListener(OnAddPhotoListener listener) {
    this.addPhotoListener = listener;
  }

  public interface OnMoveListener {

    void onMove(int fromPosition, int toPosition);
  }

  public void setOnMoveListener(OnMoveListener listener) {
    this.moveListener = listener;
  }

  public interface OnSelectListener {

    void onSelect(int position);
  }

  public void setOnSelectListener(OnSelectListener listener) {
    this.selectListener = listener;
  }
}
