/*
 * Fits an image inside a target box without changing its aspect ratio and writes the result as a
 * JPEG thumbnail. getBitmapSize reads only the image dimensions, getBitmapScale turns them into a
 * single factor, and getPicThumbnail uses both to decode, scale and compress the file.
 */
package com.velnofen.xinmai.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * With inJustDecodeBounds set, only the header is read, so outWidth and outHeight are filled
	 * in without allocating any pixels.
	 */
	public static BitmapFactory.Options getBitmapSize(String sFile) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sFile, options);
		return options;

	}

	public static BitmapFactory.Options getBitmapSize(BitmapFactory.Options options, int dWidth, int dHeight) {
		float scale = getBitmapScale(options, dWidth, dHeight);
		BitmapFactory.Options newOptions = new BitmapFactory.Options();
		newOptions.outWidth = (int) (options.outWidth * scale);
		newOptions.outHeight = (int) (options.outHeight * scale);
		return newOptions;

	}

	public static float getBitmapScale(BitmapFactory.Options options, int dWidth, int dHeight) {
		float scale = 1;
		// An image that already fits keeps a factor of 1, so images are never enlarged.
		if (options.outHeight <= dHeight && options.outWidth <= dWidth) {
			scale = 1;
		} else {
			// Cross-multiplying compares the two aspect ratios without dividing, and the side that
			// overflows more sets the factor; for example, 2560x1440 into 1280x1280 gives
			// 2560*1280 > 1440*1280, so scale = 1280/2560 = 0.5, giving 1280x720.
			if (options.outWidth * dHeight > options.outHeight * dWidth) {
				scale = (float) dWidth / options.outWidth;
			} else {
				scale = (float) dHeight / options.outHeight;
			}
		}
		return scale;

	}

	/**
	 * quality is the JPEG quality from 0 to 100. Output is always JPEG whatever the source format, and
	 * dFile is created or truncated before any encoding.
	 */
	public static void getPicThumbnail(String sFile, String dFile, int dWidth, int dHeight, int quality) throws IOException {

		BitmapFactory.Options options = getBitmapSize(sFile);
		Bitmap bitmap = BitmapFactory.decodeFile(sFile);

		FileOutputStream fos = new FileOutputStream(dFile);
		try {
			float scale = getBitmapScale(options, dWidth, dHeight);
			// A factor other than 1 can only come from the shrinking branch, so this path always
			// downsizes.
			if (scale != 1) {
				Matrix m = new Matrix();

				m.postScale(scale, scale); // 长和宽放大缩小的比例
				Bitmap newBitmap = Bitmap
						.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, m, true);

				newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				if (!newBitmap.isRecycled()) {
					newBitmap.recycle();
				}
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			}

			fos.flush();
		} finally {
			fos.close();
		}
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}// 记得释放资源，否则会内存溢出
	}

	public static void getPicThumbnail(String sFile, String dFile) throws IOException {
		getPicThumbnail(sFile, dFile, 1280, 1280, 50);
	}

}
