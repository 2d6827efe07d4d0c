package com.velnofen.xinmai.util;

import android.media.MediaRecorder;
import android.os.Environment;

/**
 * Records the microphone to an AMR file in external storage and reports the loudness while
 * recording.
 */
public class SoundMeter {
	private MediaRecorder mRecorder;

	/** Starts recording to external storage + "/" + name. */
	public void start(String name) {
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/" + name);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			LogUtil.e("SoundMeter", "start", e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// Stopped too soon after start: nothing usable was recorded.
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** Loudness since the last call, about 0 (quiet) to 12 (loud). */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		return mRecorder.getMaxAmplitude() / 2700.0;
	}
}
