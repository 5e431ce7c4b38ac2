package com.torrenor.ozzy.c2m.screen.multiphoto;

/**
 * Base model for the photo list and its items.
 */
public abstract class PhotoModel {

  /**
   * One grid entry. getId feeds the adapter's stable ids, and type 0 marks a photo.
   */
  public static abstract class PhotoItem {

    public PhotoItem() {
    }

    abstract public long getId();

    abstract public String getPath();

    abstract public int getType();
  }
}
