/*
 * Shrinks photos for upload and prepares overlay images for video. compressImage reads the image
 * bounds, picks a target size with the longer side capped at 1600, decodes a subsampled copy sized
 * by calculateInSampleSize, draws it scaled onto the target, rotates and optionally mirrors it,
 * and saves a JPEG at a path from getFileName.
 */
package com.torrenor.ozzy.c2m.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.torrenor.ozzy.c2m.C2MApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScalingUtilities {

	/**
	 * Starts from the smaller of the rounded height and width ratios, then raises it until the
	 * subsampled pixel count is at most twice the target's. Example: 4000x3000 for 1600x1200 gives
	 * min(round(2.5), round(2.5)) = 3, and 12,000,000 / 9 is under 3,840,000, so 3 is returned.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = (height > reqHeight || width > reqWidth) ? Math.min(Math.round(((float) height) / ((float) reqHeight)), Math.round(((float) width) / ((float) reqWidth))) : 1;
		float totalPixels = (float) (width * height);
		float totalReqPixelsCap = 2.0f * ((float) (reqWidth * reqHeight));
		while (totalPixels / ((float) (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
			inSampleSize++;
		}
		return inSampleSize;
	}

	public static String compressImage(String imagePath) {
		return compressImage(imagePath, false);
	}

	/**
	 * The Compressed folder is created on first use; names differ only by the current millisecond,
	 * so calls within the same millisecond get the same path.
	 */
	public static String getFileName() {
		File file = new File(C2MApplication.k().getFilesDir().getAbsolutePath() + "/Compressed");

		if (!file.exists()) {
			file.mkdirs();
		}

		String filename = "IMG_" + System.currentTimeMillis() + ".jpg";

		return file.getAbsolutePath() + "/" + filename;
	}

	/**
	 * Scales the image so its longer side is at most 1600, rotates it, writes a quality-90 JPEG
	 * under Compressed, and returns that new path. It returns imagePath unchanged only when creating the
	 * target bitmap throws a non-OOM exception.
	 */
	/**
	 * The image at imagePath as a PNG (its transparency kept, as a video overlay needs), mirrored left to
	 * right when flipHorizontally is set and turned a quarter when rotate is set; the PNG's path.
	 */
	public static String processImageForVideo(String imagePath, boolean flipHorizontally, boolean rotate) {
		Bitmap source = BitmapFactory.decodeFile(imagePath);
		Matrix matrix = new Matrix();
		// preScale puts the mirror before the rotation that postRotate adds, so the flip happens
		// first.
		if (flipHorizontally) matrix.preScale(-1.0f, 1.0f);
		if (rotate) matrix.postRotate(90.0f);
		Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		// PNG ignores the quality value; the path is returned even if writing failed.
		String out = imagePath + "_video.png";
		try (FileOutputStream stream = new FileOutputStream(out)) {
			result.compress(Bitmap.CompressFormat.PNG, 100, stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	public static String compressImage(String imagePath, boolean fixLandscapeIssue) {
		return compressImage(imagePath, false, fixLandscapeIssue);
	}

	/**
	 * As compressImage(imagePath, fixLandscapeIssue), mirrored left to right when flipHorizontally is
	 * set (a front camera's photo).
	 */
	public static String compressImage(String imagePath, boolean flipHorizontally, boolean fixLandscapeIssue) {
		Bitmap scaledBitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		Bitmap decodeFile = BitmapFactory.decodeFile(imagePath, options);
		int actualHeight = options.outHeight;
		int actualWidth = options.outWidth;
		float width = (float) actualWidth;
		float height = (float) actualHeight;
		float imgRatio = width / height;
		float maxSize = 1600.0f;
		// Example: 4000x3000 gives imgRatio 0.4 and a 1600x1200 target, 3000x4000 gives 1200x1600,
		// and a large square gives 1600x1600; images within 1600 on both sides keep their size.
		if (height > maxSize || width > maxSize) {
			// imgRatio becomes the scale factor, which the zero-size fallback below reuses
			if (imgRatio < 1.0f) {
				imgRatio = maxSize / height;
				actualHeight = (int) maxSize;
				actualWidth = (int) (width * imgRatio);
			} else if (imgRatio > 1.0f) {
				imgRatio = maxSize / width;
				actualHeight = (int) (height * imgRatio);
				actualWidth = (int) maxSize;
			} else {
				actualWidth = (int) maxSize;
				actualHeight = (int) maxSize;
			}

			// A very thin image can round a side to zero: 20000x5 gives height 0, which is
			// replaced by 1600 wide and 1600 x 0.08 = 128 high.
			if (actualWidth == 0 || actualHeight == 0) {
				actualWidth = (int) maxSize;
				actualHeight = (int) (maxSize * imgRatio);
			}
		}
		// After this decode, outWidth and outHeight hold the subsampled size, which the scale
		// ratios below divide by.
		options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16384];

		try {
			decodeFile = BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		try {
			scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			scaledBitmap = null;
		} catch (Exception e) {
			AnalyticsUtils.logException(e);
			if (decodeFile != null && !decodeFile.isRecycled()) {
				decodeFile.recycle();
			}
			return imagePath;
		}
		// Scaling about the target's centre and drawing the decoded bitmap centred makes it fill
		// the target exactly; Paint flag 2 is FILTER_BITMAP_FLAG, which smooths the scaled pixels.
		float ratioX = ((float) actualWidth) / ((float) options.outWidth);
		float ratioY = ((float) actualHeight) / ((float) options.outHeight);
		float middleX = ((float) actualWidth) / 2.0f;
		float middleY = ((float) actualHeight) / 2.0f;
		Matrix matrix = new Matrix();
		matrix.setScale(ratioX, ratioY, middleX, middleY);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(matrix);
		canvas.drawBitmap(decodeFile, middleX - ((float) (decodeFile.getWidth() / 2)), middleY - ((float) (decodeFile.getHeight() / 2)), new Paint(2));
		if (!decodeFile.isRecycled()) {
			decodeFile.recycle();
		}
		try {
			// EXIF orientations 6, 3 and 8 call for 90, 180 and 270 degree turns; 0 is returned
			// when the tag is absent and leaves the image unturned.
			int exifOrientation = new ExifInterface(imagePath).getAttributeInt("Orientation", 0);
			Matrix rotationMatrix = new Matrix();
			if (fixLandscapeIssue) {
				if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
					rotationMatrix.postRotate(90.0f);
				}
			} else if (exifOrientation == 6) {
				rotationMatrix.postRotate(90.0f);
			} else if (exifOrientation == 3) {
				rotationMatrix.postRotate(180.0f);
			} else if (exifOrientation == 8) {
				rotationMatrix.postRotate(270.0f);
			}
			if (flipHorizontally) {
				rotationMatrix.postScale(-1.0f, 1.0f);
			}
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotationMatrix, true);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		String fileName = getFileName();
		try {
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fileName;
	}
}
