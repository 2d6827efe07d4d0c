/*
 * Lets the user preview a local video and submit it with a title and description. A submit tap
 * saves one frame as a JPEG cover and validates the text. It then runs a chain of asynchronous
 * steps: fetch an upload signature, upload the file with the upload SDK, then create the post with
 * the returned URL and close the screen. One progress dialog covers this chain: it is shown when
 * the signature request starts and dismissed by whichever step ends it. For playback, the
 * MediaPlayer is prepared on a worker thread once the surface exists, and a once-a-second handler
 * loop refreshes the seek bar, the times and the auto-hiding controls. The full-screen toggle
 * flips the orientation, and VideoScale resizes the surface to match.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.CircleId;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.Sign;
import com.velnofen.xinmai.constant.Constant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.Bimp;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;
import com.velnofen.xinmai.util.StringUtils;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class EditVideoActivity extends BaseActivity {
	private static final String TAG = "EditVideoActivity";
	private EditText titleView, summaryView;
	private RelativeLayout surfaceRelativeLayout;
	private ImageView issrt, full, play1;
	private MediaPlayer mediaPlayer;
	// path is the local video file taken from the "path" extra; the player, the cover frame and
	// the upload all read it.
	private String path,activityTag;
	// Url is set from the upload result in onUploadSucceed and sent by loadData; coverPath is the
	// JPEG frame written in onClick.
	private String name, desc, Url, coverPath;
	private View title;
	private SurfaceView surfaceView;
	private ProgressBar progressBar;
	private SeekBar seekbar;
	// vWidth and vHeight are refreshed from the player in VideoScale; defaultHeigth is the
	// portrait video box height in pixels.
	private int vWidth, vHeight, defaultHeigth;
	private PlayClickListener playClickListener;
	private upDateSeekBar update;
	private ImageView backbtn;
	private RelativeLayout relativeLayoutTop, relativeLayoutBottom;
	private TextView upTime, totalTime;
	private CharSequence sequence;
	private String mCurPath;
	private final List<Tag> mTags = new ArrayList<Tag>();
	// iStart true means the player must be prepared again from position before it plays. It is
	// cleared when playback is launched and set again when the surface is torn down mid-play or
	// the activity is destroyed.
	private Boolean iStart = true;
	// Set on a user pause and on completion; the play buttons resume with start() only while it is
	// true.
	private Boolean pause = true;
	private boolean isFULL = false;
	// Millisecond offset where the next prepare resumes; saved in surfaceDestroyed and reset to 0
	// on completion.
	private int position;
	// Keeps the refresh loop reposting itself; handleMessage clears it once the player has been
	// released.
	private boolean flag = true;
	// Counts refresh ticks since the last player tap; handleMessage uses it to hide the bottom
	// bar.
	private int timeout = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_video);
		addOnClickListener(R.id.right_layout);
		initBack();
		// path is read here, before initPlayerView registers the surface callback that later plays
		// it.
		initGetData();
		findViews();
		widgetListener();
		initBack();
		initHeaderTitle("我要投稿");
		initPlayerView();
	}

	protected void findViews() {
		titleView = (EditText) findViewById(R.id.edit_title_info);
		summaryView = (EditText) findViewById(R.id.edit_introduce_info);
		title = findViewById(R.id.title);
	}

	protected void initGetData() {
		// With no extras, path and activityTag stay null.
		if (getIntent().getExtras() != null) {
			path = getIntent().getExtras().getString("path");
			activityTag=getIntent().getExtras().getString("activityTag");
		}
	}

	protected void widgetListener() {
		addOnClickListener(R.id.right_layout);
	}

	// Stores the trimmed title and description in name and desc. Toasts for the first one
	// StringUtils.isEmptyAll rejects, and returns true only when both pass.
	private boolean getInput() {
		boolean valid = false;
		name = titleView.getText().toString().trim();
		desc = summaryView.getText().toString().trim();
		if (StringUtils.isEmptyAll(name)) {
			AppToast.toastShortMessage(mContext, getString(R.string.m_title));
		} else if (StringUtils.isEmptyAll(desc)) {
			AppToast.toastShortMessage(mContext, getString(R.string.m_content));
		} else {
			valid = true;
		}
		return valid;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_layout:
			new MediaPlayer();
			// The cover is captured before validation, so each tap writes a new timestamp-named
			// JPEG even when the input is then rejected. Any exception here is only printed, and
			// the submission still proceeds.
			try {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				// retriever为MediaMetadataRetriever实例
				retriever.setDataSource(path);
				// 创建一个保存到本地的bitmap文件
				Bitmap bitmap = retriever.getFrameAtTime();// 提取一帧原始图像
				retriever.release();
				// 保存为本地jpg图片文件
				coverPath = Constant.VIDEO_CACHE_DIR + System.currentTimeMillis()
						+ ".jpg";
				FileOutputStream fos = new FileOutputStream(coverPath);
				try {
					// JPEG at quality 80; the finally block closes the stream even when compress
					// throws.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only valid input starts the chain loadDataSystem, doUploadVideo, doUpload, loadData.
			if (getInput()) {
				File file = new File(path);
				loadDataSystem(file);
			}
			break;
		default:
			break;
		}
	}

	// Last step of a submission, reached only from onUploadSucceed, so Url already holds the
	// uploaded file's address. circle_type 2 and classid 0 are fixed. The cover is attached only
	// when Bimp.drr is non-null, and a FileNotFoundException silently drops it. onFinish dismisses
	// the dialog that loadDataSystem showed, whatever the outcome.
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("username", getUser_2().member_name);
		params.put("member_token", getUser_2().member_token);
		params.put("circle_type", 2);
		params.put("c_name", mask(name));
		params.put("c_desc", mask(desc));
		params.put("url", Url);
		params.put("classid", 0);
		if (Bimp.drr != null) {
			try {
				params.put("circle_cover", new File(coverPath));
			} catch (FileNotFoundException e) {
			}
		}
		HttpUtil.post(NetRequestConstant.CREATE_CIRCLE, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtil.i(TAG, response);
						TypeToken<MessageBean<CircleId>> token = new TypeToken<MessageBean<CircleId>>() {
						};
						MessageBean<CircleId> dataPackage = GSONUtils
								.fromJson(response, token);
						// Only status 1 counts as success. Any other status leaves the screen open
						// with no message, though onFinish still closes the dialog.
						if (dataPackage.status.succeed.intValue() == 1) {
							AppToast.toastShortMessage(mContext, "投稿成功，请耐心等待审核");
							EditVideoActivity.this.finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						LogUtil.e(TAG, responseBody, error);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}

				});
	}

	// First network step: asks the server for an upload signature. onStart shows the shared
	// dialog, which stays up on success because the upload continues with it. Both failure
	// branches here dismiss it themselves.
	private void loadDataSystem(final File file) {
		String url = NetRequestConstant.GET_SIGN_FOR_UPLOAD;
		HttpUtil.post(url, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				LogUtil.i(TAG, response);
				TypeToken<MessageBean<Sign>> token = new TypeToken<MessageBean<Sign>>() {
				};
				MessageBean<Sign> dataPackage = GSONUtils
						.fromJson(response, token);
				if (dataPackage.status.succeed.intValue() == 1) {
					doUploadVideo(file, dataPackage.data);
				} else {
					dialog.dismiss();
					AppToast.toastShortMessage(mContext, "投稿失败，请稍后重试");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				LogUtil.e(TAG, responseBody, error);
				dialog.dismiss();
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
			}
			
			@Override
			public void onStart() {
				dialog.show();
				super.onStart();
			}
		});
	}

	private void dig(){
		
	}
	
	// Builds the upload target from getCurPath() plus the file name, e.g. "/clip.mp4" under the
	// default root. The VideoAttr gets fixed values. The Dentry built from that path supplies the
	// final path and the attribute string handed to doUpload.
	private void doUploadVideo(File file, Sign sign) {
		if (file == null || !file.exists()) {
			Toast.makeText(mContext, "视频不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// 构造VideoAttr属性

		VideoAttr videoAttr = new VideoAttr();
		String srcFilePath = file.getAbsolutePath();
		String destFilePath = getCurPath() + file.getName();

		videoAttr.isCheck = false;
		videoAttr.title = file.getName();
		videoAttr.desc = "cos-video-desc-" + file.getName();
		// 视频缩略图地址
		videoAttr.coverUrl = "www.qcloud.com";

		Dentry destDentry = new Dentry(3).setPath(destFilePath);
		destFilePath = destDentry.path;
		String bizAttr = destDentry.attribute;
		doUpload(sign, srcFilePath, destFilePath, bizAttr, videoAttr);
		
	}
	
	// The Sign from the server supplies the app id for the manager, the bucket for the task and
	// the auth string, which must be set before upload() is called. Success stores the file URL
	// and chains into loadData; failure closes the dialog and ends the chain.
	private void doUpload(Sign sign, String srcFilePath, String destFilePath,String bizAttr, VideoAttr videoAttr) {
		UploadManager uploadMgr = new UploadManager(mContext, sign.appid, Const.FileType.File, null);	
		FileUploadTask sliceUploadTask = new FileUploadTask(sign.bucket, srcFilePath, destFilePath, bizAttr, new IUploadTaskListener() {

			@Override
			public void onUploadSucceed(final FileInfo result) {
				// 上传成功，打印上传文件url
				Log.i("Demo", "upload succeed: " + result.url);
				Url = result.url;
				loadData();
			}

			@Override
			public void onUploadFailed(final int ret, final String msg) {
				Log.i("Demo", "上传结果:失败! ret:" + ret + " msg:" + msg);
				dialog.dismiss();
				AppToast.toastShortMessage(mContext, "视频上传失败，请稍后重试");
			}

			@Override
			public void onUploadProgress(long totalSize, long sendSize) {
				// Computed in floating point so integer division cannot truncate it to 0; e.g. 500
				// of 2000 bytes gives 100*500/2000.0 = 25.
				long p = (long) (100 * sendSize / (totalSize * 1.0f));
				Log.i("Demo", "上传进度: " + p + "%");
			}

		    // 文件状态变更
		    @Override
		    public void onUploadStateChange(ITask.TaskState state) {
		    	
		    }
		    
		});
		sliceUploadTask.setAuth(sign.sign);

		uploadMgr.upload(sliceUploadTask);
		
	}

	// Returns a directory prefix that always ends in '/'. Empty mCurPath gives "/", and a value
	// ending in '/' is used as is. Otherwise it is cut after the last slash, e.g. "/videos/a.mp4"
	// gives "/videos/"; a value with no slash falls back to "/".
	private String getCurPath() {
		String curPath = "";
		if (TextUtils.isEmpty(mCurPath)) {
			curPath = getRootPath();
		} else {
			char lastLetter = mCurPath.charAt(mCurPath.length() - 1);
			if (lastLetter != '/') {
				int lastslash = mCurPath.lastIndexOf("/");
				if (lastslash < 0) {
					curPath = getRootPath();
				} else {
					curPath = mCurPath.substring(0, lastslash + 1);
				}
			} else {
				curPath = mCurPath;
			}

		}
		return curPath;

	}

	private String getRootPath() {
		return "/" ;
	}
	
	// Wires the player controls only; playback itself begins when the surface callback reports
	// surfaceCreated.
	@SuppressWarnings("deprecation")
	private void initPlayerView() {
		playClickListener = new PlayClickListener();
		update = new upDateSeekBar();
		mediaPlayer = new MediaPlayer();
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		issrt = (ImageView) findViewById(R.id.issrt);
		issrt.setOnClickListener(playClickListener);
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceRelativeLayout = (RelativeLayout) findViewById(R.id.surfaceRelativeLayout);
		// 200dp in pixels; VideoScale uses it as the height of the portrait video box.
		defaultHeigth = PixelUtil.dp2px(200, this);
		relativeLayoutBottom = (RelativeLayout) findViewById(R.id.btm);
		relativeLayoutTop = (RelativeLayout) findViewById(R.id.layoutTop);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(playClickListener);
		full = (ImageView) findViewById(R.id.full);
		full.setOnClickListener(playClickListener);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		upTime = (TextView) findViewById(R.id.updatetime);
		totalTime = (TextView) findViewById(R.id.totaltime);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new surfaceCallBack());
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnClickListener(playClickListener);
		play1 = (ImageView) findViewById(R.id.play1);
		play1.setOnClickListener(playClickListener);

		seekbar.setOnSeekBarChangeListener(new surfaceSeekBar());
		// On completion, rewinds to 0, pauses and resets the seek bar and time, and shows the big
		// play button. iStart stays false and pause is true, so the next tap resumes with start()
		// instead of preparing again.
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						issrt.setImageResource(R.drawable.play);
						pause = true;
						mediaPlayer.seekTo(0);
						seekbar.setProgress(0);
						mediaPlayer.pause();
						position = 0;
						play1.setVisibility(View.VISIBLE);
						upTime.setText(String.format("%02d:%02d:%02d", 0, 0, 0));
					}
				});
		seekbar.setSecondaryProgress(seekbar.getMax());
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			iStart = true;
		}
		super.onDestroy();
	}

	// Preparation runs off the main thread in mediaThread; playback starts in
	// PreparedListener.onPrepared.
	private void play(int position) {
		new mediaThread(position).start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-lays out the surface for the orientation that the full and back controls requested.
		VideoScale();
		super.onConfigurationChanged(newConfig);
	}

	private final class surfaceCallBack implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Plays only when iStart is set, so a surface recreated after surfaceDestroyed
			// re-prepares and resumes from position. It also starts a new refresh loop.
			if (iStart) {
				play(position);
				issrt.setImageResource(R.drawable.pause);
				iStart = false;
				new Thread(update).start();
			}
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Saves the playing position and stops, setting iStart so the next surfaceCreated
			// prepares again and seeks back.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				iStart = true;
			}
		}
	}

	private final class PreparedListener implements
			MediaPlayer.OnPreparedListener {
		private int position;

		public PreparedListener(int position) {
			this.position = position;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			System.out.println("mediaPlayer onPrepared");
			VideoScale();
			mediaPlayer.start();
			progressBar.setVisibility(View.GONE);
			if (position > 0) {
				mediaPlayer.seekTo(position);
			}

		}
	}

	private final class surfaceSeekBar implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Maps seek bar progress to milliseconds, e.g. progress 50 of max 100 on a 120000 ms
			// video gives 60000. The spinner shown while playing is hidden again by the next
			// refresh tick.
			int pro = seekbar.getProgress() * mediaPlayer.getDuration()
					/ seekbar.getMax();
			mediaPlayer.seekTo(pro);
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	private class mediaThread extends Thread {
		int post = 0;

		public mediaThread(int post) {
			this.post = post;
		}

		@Override
		public void run() {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.setDisplay(surfaceView.getHolder());
				mediaPlayer.setOnPreparedListener(new PreparedListener(post));
				mediaPlayer.prepare();
				System.out.println("mediaPlayer prepare");
			} catch (Exception e) {
			}
		}
	}

	// Waits 100 ms, then sizes the surface from the video dimensions and the current orientation.
	private void VideoScale() {
		new Handler().postDelayed(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				vWidth = mediaPlayer.getVideoWidth();
				vHeight = mediaPlayer.getVideoHeight();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					title.setVisibility(View.GONE);
					relativeLayoutBottom.setVisibility(View.GONE);
					full.setImageResource(R.drawable.full_no);

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					final int mSurfaceViewWidth = dm.widthPixels;
					final int mSurfaceViewHeight = dm.heightPixels;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// 按宽高比决定以高度还是宽度铺满
					if ((float) vWidth / vHeight > (float) mSurfaceViewWidth / mSurfaceViewHeight) {
						// E.g. on a 1920x1080 screen, a 2000x800 video (2.5 > 1.78) gets height
						// 1080 and width 2700, centered in the full-screen container. A 1280x720
						// video takes the else branch as 1920x1080.
						lp.height = mSurfaceViewHeight;
						lp.width = (lp.height * vWidth / vHeight);
					} else {
						lp.width = mSurfaceViewWidth;
						lp.height = (lp.width * vHeight / vWidth);
					}
					System.out.println("vHeight" + vHeight + "vWidth" + vWidth);
					System.out.println("width"
							+ lp.width + "height" + lp.height);
					System.out.println("mSurfaceViewHeight"
							+ mSurfaceViewHeight + "mSurfaceViewWidth"
							+ mSurfaceViewWidth);

					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					surfaceRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							mSurfaceViewWidth, mSurfaceViewHeight));
					surfaceView.setLayoutParams(lp);
					surfaceView.getHolder().setFixedSize(lp.width, lp.height);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					title.setVisibility(View.VISIBLE);
					relativeLayoutBottom.setVisibility(View.GONE);
					full.setImageResource(R.drawable.full);

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					final int mSurfaceViewWidth = dm.widthPixels;
					final int mSurfaceViewHeight = dm.heightPixels;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// The portrait box is screen width by defaultHeigth. E.g. width 1080 and box
					// 600 give a ratio of 1.8: a 1280x720 video (1.78) becomes 1066x600, and a
					// 1920x800 video (2.4) becomes 1080x450, so either fits in the box.
					if ((float) vWidth / vHeight < (float) mSurfaceViewWidth / defaultHeigth) {
						lp.height = (defaultHeigth);
						lp.width = (lp.height * vWidth / vHeight);
					} else {
						lp.width = (mSurfaceViewWidth);
						lp.height = (lp.width * vHeight / vWidth);
					}
					System.out.println("vWidth=" + vWidth + "vHeight=" + vHeight
							+ "mSurfaceViewHeight=" + mSurfaceViewHeight
							+ "mSurfaceViewWidth=" + mSurfaceViewWidth);
					System.out.println("lp.height=" + lp.height + "lp.width="
							+ lp.width);

					surfaceView.setLayoutParams(lp);
					surfaceView.getHolder().setFixedSize(lp.width, lp.height);

					// The centering rule is added after the first setLayoutParams, so the same
					// params are applied again below to carry it.
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					surfaceRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							mSurfaceViewWidth, defaultHeigth));
					surfaceView.setLayoutParams(lp);
					surfaceView.getHolder().setFixedSize(lp.width, lp.height);
				}

			}
		}, 100);
	}

	// Handles every player control; any tap resets timeout, so the controls get a fresh visible
	// interval.
	public class PlayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbtn:
				// Back only leaves full screen; outside full screen it does nothing here.
				if (isFULL) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					isFULL = !isFULL;
				}
				break;

			case R.id.full:
				// Flips the requested orientation; the resulting onConfigurationChanged calls
				// VideoScale to relayout.
				if (!isFULL) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				} else {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}

				isFULL = !isFULL;
				break;

			case R.id.surface:
				// A tap on the video toggles the bottom bar, and the top bar as well in full
				// screen.
				if (relativeLayoutBottom.getVisibility() == View.VISIBLE) {
					relativeLayoutBottom.setVisibility(View.GONE);
					if (isFULL) {
						relativeLayoutTop.setVisibility(View.GONE);
					}

				} else {
					relativeLayoutBottom.setVisibility(View.VISIBLE);
					if (isFULL) {
						relativeLayoutTop.setVisibility(View.VISIBLE);
					}

				}
				break;
			case R.id.play1:
			case R.id.issrt:
				// Three states: not yet started prepares from position and starts a refresh loop;
				// playing pauses; paused with pause set resumes via start().
				if (iStart) {
					play(position);
					issrt.setImageResource(R.drawable.pause);
					iStart = false;
					play1.setVisibility(View.GONE);
					new Thread(update).start();
				} else {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						issrt.setImageResource(R.drawable.play);
						play1.setVisibility(View.VISIBLE);
						pause = true;
					} else {
						if (pause) {
							issrt.setImageResource(R.drawable.pause);
							play1.setVisibility(View.GONE);
							mediaPlayer.start();
							pause = false;
						}
					}
				}
				break;
			}
			timeout = 0;
		}
	}

	// Refresh tick on the main thread. Progress scales position to the bar, e.g. 30000 of 120000
	// ms with sMax 100 gives 25. Times split whole seconds, e.g. 3725000 ms is 3725 s, shown as
	// 01:02:05.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer == null) {
				flag = false;
			} else {
				if (mediaPlayer.isPlaying()) {
					flag = true;
					int ms = mediaPlayer.getCurrentPosition();
					int mMax = mediaPlayer.getDuration();
					int sMax = seekbar.getMax();
					seekbar.setProgress(ms * sMax / mMax);

					int second = ms / 1000;
					int hh = second / 3600;
					int mm = second / 60 % 60;
					int ss = second % 60;
					upTime.setText(String.format("%02d:%02d:%02d", hh, mm, ss));

					second = mMax / 1000;
					hh = second / 3600;
					mm = second / 60 % 60;
					ss = second % 60;
					totalTime
							.setText(String.format("%02d:%02d:%02d", hh, mm, ss));
					progressBar.setVisibility(View.GONE);
				}
			}

			// Each tick increments timeout; the tick that finds 5 resets it and hides the bottom
			// bar, so this is the sixth tick after a tap.
			if (timeout == 5) {
				timeout = 0;
				if (relativeLayoutBottom.getVisibility() == View.VISIBLE) {
					relativeLayoutBottom.setVisibility(View.GONE);
				}
			} else {
				timeout++;
			}
		}
	};

	// The first run is on the plain thread started by the play paths and only posts to mHandler.
	// Later runs arrive via postDelayed on the main thread. flag is read before this run's message
	// is handled, so the loop ends one tick after the player is released.
	class upDateSeekBar implements Runnable {
		@Override
		public void run() {
			mHandler.sendMessage(Message.obtain());
			if (flag) {
				mHandler.postDelayed(update, 1000);
			}
		}
	}



	@Override
	public void onBackPressed() {
		if (isFULL) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isFULL = !isFULL;

		} else {
			super.onBackPressed();
		}
	}
}
