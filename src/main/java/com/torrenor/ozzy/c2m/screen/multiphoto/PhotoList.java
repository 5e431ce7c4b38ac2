/*
 * Holds the ordered entries behind the draggable photo grid. Each path becomes a type 0 photo
 * entry, and while there are fewer than six photos a type 1 "add more" footer entry is appended
 * last. setPaths rebuilds the list, moveItem and swapItems reorder it during drags, and
 * getSelectedPaths reads the photo paths back out in their current order, skipping the footer.
 * canAddMore records whether the footer was added.
 */
package com.torrenor.ozzy.c2m.screen.multiphoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Data Class which represents the model of PhotosDraggableGridAdapter.
 */
public class PhotoList extends PhotoModel {

  private List<PhotoListEntry> items;
  private int removedIndex = -1;
  private PhotoListEntry removedItem;
  private boolean canAddMore = false;

  public PhotoList(ArrayList<String> paths) {
    setPaths(paths);
  }

  public ArrayList<String> getSelectedPaths() {
    ArrayList<String> paths = new ArrayList<String>();
    if (items != null && !items.isEmpty()) {
      for (PhotoItem entry : items) {
        if (entry.getType() == 0) {
          paths.add(entry.getPath());
        }
      }
    }
    return paths;
  }

  public PhotoItem getItem(int position) {
    // Checks against the current size, which counts the footer, so the footer's index is valid
    // here.
    if (position < 0 || position >= getSize()) {
      throw new IndexOutOfBoundsException("index = " + position);
    }
    return items.get(position);
  }


  public void moveItem(int fromPosition, int toPosition) {
    if (fromPosition == toPosition) {
      return;
    }
    PhotoListEntry item = items.remove(fromPosition);
    items.add(toPosition, item);
    removedIndex = -1;
  }

  public void setPaths(ArrayList<String> paths) {
    if (items != null) {
      items.clear();
    } else {
      items = new LinkedList<>();
    }
    for (String path : paths) {
      // The id comes from the path's hash, so an entry keeps the same id wherever it is moved.
      long id = path.hashCode();
      items.add(new PhotoListEntry(id, 0, path, 524416));
    }

    // Example: four paths give four entries, then the footer at index 4 with id 4; six or more
    // paths get no footer.
    if (items.size()<6){
      items.add(new PhotoListEntry(items.size(), 1, "", 524416)); //type 1 = footer (Add more button)
      canAddMore = true;
    } else {
      canAddMore = false;
    }
  }

  public void removeItem(int position) {
    removedItem = items.remove(position);
    removedIndex = position;
  }


  public void swapItems(int fromPosition, int toPosition) {
    if (fromPosition == toPosition) {
      return;
    }
    Collections.swap(items, toPosition, fromPosition);
    removedIndex = -1;
  }

  public int getSize() {
    return items.size();
  }

  public boolean getCanAddMore(){
    return canAddMore;
  }

  public final static class PhotoListEntry extends PhotoModel.PhotoItem {

    private final long id;
    private final String path;
    private final int type;

    PhotoListEntry(long id, int type, String path, int flags) {
      this.id = id;
      this.type = type;
      this.path = path;
    }


    @Override
    public long getId() {
      return id;
    }

    @Override
    public String getPath() {
      return path;
    }

    @Override
    public int getType() {
      return type;
    }

    @Override
    public String toString() {
      return path;
    }
  }
}
