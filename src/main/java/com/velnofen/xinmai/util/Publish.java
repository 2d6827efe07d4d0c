/*
 * Transcodes a video with an ffmpeg binary bundled in the app's assets. encodeVideo copies the
 * binary into the app's files directory on first use and marks it executable, then execCmd runs it
 * with a fixed bitrate and frame size, drains its output and waits for it to exit.
 */
package com.velnofen.xinmai.util;

import android.content.res.AssetManager;

import com.velnofen.xinmai.app.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Publish {
	/**
	 * Resolved once when the class loads, so the AppApplication instance must already exist before
	 * Publish is first touched.
	 */
	private static final String exe_path = AppApplication.getInstance()
			.getFilesDir().getPath() + "/ffmpeg";

	// 查寻文件是否存在
	private static boolean fileIsExists(String strFile) {
		return new File(strFile).exists();
	}

	// 将assets中的ffmpeg程序拷贝到指定路径
	private static void copyBigDataToSD(String strOutFileName,
			InputStream myInput) throws IOException {
		OutputStream myOutput = new FileOutputStream(strOutFileName);
		// A 15 MiB buffer is allocated for each copy, and chunks are written until read reports
		// the end of the stream.
		byte[] buffer = new byte[1024 * 1024 * 15];
		int length = myInput.read(buffer);
		while (length > 0) {
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}
		myOutput.flush();
		myInput.close();
		myOutput.close();
	}

	public static void encodeVideo(String sourceFile, String destFile)
			throws Exception {
		InputStream myInput;

		AssetManager assetManager = AppApplication.getInstance().getResources()
				.getAssets();
		// 找到要复制的文件
		myInput = assetManager.open("ffmpeg");

		// 如果exe程序不存在将assets里面的ffmpeg拷贝到exe_path中
		if (!fileIsExists(exe_path)) {
			copyBigDataToSD(exe_path, myInput);
			//修改可执行权限
			File exe_file = new File(exe_path);
			exe_file.setExecutable(true, true);

		} else {
			// The asset stream is opened even when the copy is skipped, so it must be closed on
			// this branch too.
			myInput.close();
		}
		execCmd(exe_path, sourceFile, destFile);

	}

	// 执行ffmpeg命令
	private static void execCmd(String cmd, String sourceFile, String destFile)
			throws Exception {

		// 参数逐个传入，文件路径不会被拆分成额外的参数
		Process process = new ProcessBuilder(cmd, "-i", String.valueOf(sourceFile),
				"-b:v", "2048k", "-s", "640x480", "-acodec", "copy", String.valueOf(destFile))
				.redirectErrorStream(true).start();
		// ffmpeg's output (stderr merged in) is read to its end, so a full pipe cannot stall it.
		InputStream output = process.getInputStream();
		byte[] buffer = new byte[8192];
		while (output.read(buffer) != -1) {
		}
		process.waitFor();

	}
}
