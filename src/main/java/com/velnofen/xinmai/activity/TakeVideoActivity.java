/*
 * Records a video of up to 30 seconds, with the camera preview shown on a SurfaceView, then lets
 * the user delete it or hand its path to EditVideoActivity. recorder and file hold the state: idle
 * when both are null, recording while recorder is set, and recorded when file is set and recorder
 * is null. The camera opens when the preview surface is created and is shared by the preview, the
 * torch and the recorder. startRecord unlocks the camera for MediaRecorder and releaseRecorder
 * locks it back. A Handler ticks once a second to move the progress bar and stops recording at the
 * limit.
 */
package com.velnofen.xinmai.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.constant.Constant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.LogUtil;

import java.io.File;

/**
 * 录制视频，录完交给EditVideoActivity投稿
 */
public class TakeVideoActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "TakeVideoActivity";
    /** 最长录制秒数 */
    private static final int MAX_SECONDS = 30;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    private ImageView start, flashlight;
    private View delete, enter;
    private ProgressBar seekbar;
    private TextView time;
    /**
     * Output of the current take. It is set when recording starts and cleared by reset; while it
     * is set, a new take cannot start.
     */
    private File file;
    private int seconds;
    private boolean flashOn;
    private Handler handler = new Handler();
    /**
     * Runs once a second while recording. At seconds 30 the label reads 00:30 and stopRecord runs
     * instead of posting another tick.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            seekbar.setProgress(seconds);
            time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            if (seconds >= MAX_SECONDS) {
                stopRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_video);
        holder = ((SurfaceView) findViewById(R.id.video_new_surfaceview)).getHolder();
        holder.addCallback(this);
        start = (ImageView) findViewById(R.id.video_new_img_start);
        flashlight = (ImageView) findViewById(R.id.video_new_img_flashlight);
        delete = findViewById(R.id.video_new_img_delete);
        enter = findViewById(R.id.video_new_img_enter);
        seekbar = (ProgressBar) findViewById(R.id.video_new_seekbar);
        seekbar.setMax(MAX_SECONDS);
        time = (TextView) findViewById(R.id.video_new_img_time_start);
        ((TextView) findViewById(R.id.video_new_img_time_atlast)).setText(String.format("%02d:%02d", MAX_SECONDS / 60, MAX_SECONDS % 60));
        addOnClickListener(R.id.video_new_img_back, R.id.video_new_img_flashlight, R.id.video_new_img_start,
                R.id.video_new_img_delete, R.id.video_new_img_enter);
        // Puts the buttons in the idle state before any recording.
        reset();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_new_img_back:
                finish();
                break;
            case R.id.video_new_img_flashlight:
                // The torch needs an open camera, so this opens one if the surface callback has
                // not already done so.
                openCamera();
                if (camera != null) {
                    try {
                        Camera.Parameters p = camera.getParameters();
                        p.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(p);
                        // flashOn flips only after setParameters succeeds. A device without a
                        // torch shows a toast and keeps the old state.
                        flashOn = !flashOn;
                        flashlight.setImageResource(flashOn ? R.drawable.img_video_new_flashlight_open : R.drawable.img_video_new_flashlight_close);
                    } catch (RuntimeException e) {
                        AppToast.toastShortMessage(mContext, "闪光灯不可用");
                    }
                }
                break;
            case R.id.video_new_img_start:
                // The start button stops an active recording, and starts a new one only when no
                // take is held.
                if (recorder != null) {
                    stopRecord();
                } else if (file == null) {
                    startRecord();
                }
                break;
            case R.id.video_new_img_delete:
                // Removes the recorded file and returns to idle so a new take can start.
                file.delete();
                reset();
                break;
            case R.id.video_new_img_enter:
                startActivity(new Intent(mContext, EditVideoActivity.class)
                        .putExtra("path", file.getAbsolutePath())
                        .putExtra("activityTag", TAG));
                finish();
                break;
        }
        super.onClick(v);
    }

    private void openCamera() {
        // Opens only once. On any failure the partly opened camera is released and camera stays
        // null, which callers check.
        if (camera == null) {
            try {
                camera = Camera.open();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                LogUtil.e(TAG, "open camera", e);
                releaseCamera();
                AppToast.toastShortMessage(mContext, "无法打开相机");
            }
        }
    }

    private void startRecord() {
        openCamera();
        if (camera == null) {
            return;
        }
        File dir = new File(Constant.VIDEO_CACHE_DIR);
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".mp4");
        try {
            // MediaRecorder can only take the camera after it is unlocked here.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs its sources first, then the output format, then the encoders and
            // settings, then prepare and start. The calls follow that order.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Records at 640x480 with a bit rate of 1,048,576 bits per second, tagged to play
            // rotated by 90 degrees.
            recorder.setVideoSize(640, 480);
            recorder.setVideoEncodingBitRate(1024 * 1024);
            recorder.setOrientationHint(90);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "record", e);
            releaseRecorder();
            // Clearing file after a failed start lets the next tap try again.
            file = null;
            AppToast.toastShortMessage(mContext, "录制失败");
            return;
        }
        // Counting restarts from zero, and the first tick comes one second later.
        seconds = 0;
        start.setImageResource(R.drawable.img_video_new_start_two);
        handler.postDelayed(tick, 1000);
    }

    private void stopRecord() {
        // The tick is removed first so it cannot call stopRecord again after the recorder is gone.
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException e) { // 录制太短时没有数据
            LogUtil.e(TAG, "stop", e);
        }
        releaseRecorder();
        start.setImageResource(R.drawable.img_video_new_start);
        // Start is hidden, so only delete or enter can follow a finished take.
        start.setVisibility(View.GONE);
        delete.setVisibility(View.VISIBLE);
        enter.setVisibility(View.VISIBLE);
    }

    private void reset() {
        file = null;
        seconds = 0;
        seekbar.setProgress(0);
        time.setText("00:00");
        start.setVisibility(View.VISIBLE);
        delete.setVisibility(View.GONE);
        enter.setVisibility(View.GONE);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            if (camera != null) {
                // Relocking hands the camera back to this process, so the preview and torch keep
                // working after recording.
                camera.lock();
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            // A released camera drops the torch, so the flag and icon go back to off.
            flashOn = false;
            flashlight.setImageResource(R.drawable.img_video_new_flashlight_close);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview needs the surface, so the camera opens here rather than in onCreate.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // An active recording must end before the camera under it is released.
        if (recorder != null) {
            stopRecord();
        }
        releaseCamera();
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends a take but keeps the file, so the user can still delete or send
        // it on return.
        if (recorder != null) {
            stopRecord();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears any pending tick, then releases the recorder before the camera, since the
        // recorder uses the camera.
        handler.removeCallbacks(tick);
        releaseRecorder();
        releaseCamera();
        super.onDestroy();
    }
}
