/*
 * Builds Universal Image Loader display options that cache in memory and on disk, follow EXIF
 * orientation and scale images exactly; the two kinds differ only in placeholder and displayer.
 */
package com.torrenor.ozzy.c2m;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class UILOptions {
	/**
	 * Both methods share this one builder; each call sets the placeholder and displayer on it
	 * before build, so settings from an earlier call are overwritten.
	 */
	private static DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY);
	
	public static DisplayImageOptions getDefaultOptions(int placeHolderId) {
		final DisplayImageOptions options = optionsBuilder.showImageOnLoading(placeHolderId).displayer(new SimpleBitmapDisplayer()).build();
		return options;
	}
	
	public static DisplayImageOptions getCircleOptions(int placeHolderId) {
		final DisplayImageOptions options = optionsBuilder.showImageOnLoading(placeHolderId).displayer(new CircleBitmapDisplayer()).build();
		return options;
	}
	
}
