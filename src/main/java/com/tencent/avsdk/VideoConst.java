/*
 * Holds one fixed directory path as a shared static constant.
 */
package com.tencent.avsdk;

public class VideoConst {
	/**
	 * The trailing slash lets a file name be appended directly.
	 */
	public final static String VIDEODIR = "/sdcard/video/"; //摄像头录制文件存放目录地址
}
