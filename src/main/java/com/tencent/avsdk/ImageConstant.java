/*
 * Static image values: a storage root, int codes for cover, head and the take, crop and select
 * photo steps, and two mutable shared statics.
 */
package com.tencent.avsdk;

import android.net.Uri;

public class ImageConstant {
	public static final String ROOT_DIR = "/sdcard/Image/";
	public static int PhotoClassflag ;

	public static final int COVER = 1;
	public static final int HEAD = 2;
	public static final int TAKE_PHOTO = 11;
	public static final int CROP_PHOTO = 12;
	public static final int SELECT_PHOTO = 13;

	public static Uri imageuri=null;//拍照上传的地址
}
