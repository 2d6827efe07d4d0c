/*
 * Wraps android.util.Log and System.out behind a single switch, showLogEnabled; when it is false,
 * every method returns without writing anything. Overloads without a tag log under the fixed tag
 * JYT, the others use the caller's tag, and the Throwable forms pass the exception on to Log.e.
 */
package com.velnofen.xinmai.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "JYT";
	
	/**
	 * Nothing in this class changes the switch, so as written logging stays on.
	 */
	private static boolean showLogEnabled = true;

	public static void out(String str){
		if (showLogEnabled) {
			System.out.println(str);
		}
	}
	
	public static void d(String message){
		if (showLogEnabled) {
			Log.d(TAG, message);
		}
	}

	public static void i(String message){
		if (showLogEnabled) {
			Log.i(TAG, message);
		}
	}

	public static void v(String message){
		if (showLogEnabled) {
			Log.v(TAG, message);
		}
	}

	public static void w(String message){
		if (showLogEnabled) {
			Log.w(TAG, message);
		}
	}

	public static void e(String message){
		if (showLogEnabled) {
			Log.e(TAG, message);
		}
	}

	public static void e(String message, Throwable e){
		if (showLogEnabled) {
			Log.e(TAG, message, e);
		}
	}

	public static void d(String tag, String message){
		if (showLogEnabled) {
			Log.d(tag, message);
		}
	}

	public static void i(String tag, String message){
		if (showLogEnabled) {
			Log.i(tag, message);
		}
	}

	public static void v(String tag, String message){
		if (showLogEnabled) {
			Log.v(tag, message);
		}
	}

	public static void w(String tag, String message){
		if (showLogEnabled) {
			Log.w(tag, message);
		}
	}

	public static void e(String tag, String message){
		if (showLogEnabled) {
			Log.e(tag, message);
		}
	}

	public static void e(String tag, String message, Throwable e){
		if (showLogEnabled) {
			Log.e(tag, message, e);
		}
	}
}
