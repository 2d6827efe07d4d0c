/*
 * Builds Universal Image Loader display options: a rounded, cached set for header images, a
 * lightly rounded avatar set, a bare set, and fade-in sets with or without placeholders and
 * caching. Each call returns a newly built DisplayImageOptions.
 */
package com.velnofen.xinmai.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velnofen.xinmai.R;

public class ImageLoadOptions {

	public static DisplayImageOptions getHeaderOptions() {
		// The default corner radius is 30dp, converted to pixels for the current screen density.
		return getHeaderOptions(PixelUtil.dp2px(30));
	}

	public static DisplayImageOptions getHeaderOptions(int radius) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_big).showImageForEmptyUri(R.drawable.default_big)
				.showImageOnFail(R.drawable.default_big).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
	}
	
	public static DisplayImageOptions getAvatarOptions() {
		// Only a 20-pixel rounded displayer is set, so there are no placeholders and caching stays
		// at the builder's defaults.
		return new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}
	public static DisplayImageOptions getEmptyOptions() {
		// Builder defaults only, with no placeholders, caching or custom displayer.
		return new DisplayImageOptions.Builder()
		.build();
	}
	public static DisplayImageOptions getDefaultOptions(int image) {
		// The given drawable resource is shown while loading, for an empty URI and on failure, and
		// the loaded image fades in over 100 ms.
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(image).showImageForEmptyUri(image)
		.showImageOnFail(image).cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
		.resetViewBeforeLoading(true)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100)).build();
	}
	public static DisplayImageOptions getDefaultOptionsNo(int image) {
		// Same as getDefaultOptions(int) but with memory and disk caching off; the later
		// considerExifParams(true) overwrites the earlier false.
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(image).showImageForEmptyUri(image)
		.showImageOnFail(image).cacheInMemory(false).cacheOnDisk(false)
		.considerExifParams(false).imageScaleType(ImageScaleType.EXACTLY)
		.resetViewBeforeLoading(true)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100)).build();
	}
	public static DisplayImageOptions getDefaultOptions() {
		// Same caching, decoding and fade-in as getDefaultOptions(int), but with no placeholder
		// images.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}
	
}
