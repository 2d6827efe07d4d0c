/*
 * Shows the signed-in user's nickname and avatar and lets them replace the avatar by camera or
 * gallery, then crop it and post it with the nickname to the server. Tapping img sets up a photo
 * popup whose buttons start request 1 (camera) or request 2 (gallery). onActivityResult hands the
 * chosen image to startPhotoZoom, which picks image_path and starts a crop (request 3). A
 * successful crop sets has_pic and calls loadDataInfo, which uploads the file and, on success,
 * saves the returned user to SharedPreferences and redraws the views through find.
 */
package com.velnofen.xinmai.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.UserNameActivity;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.BitmapUtils;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PhotoFileUtils;
import com.velnofen.xinmai.util.PixelUtil;
import com.velnofen.xinmai.view.PhotoPopupWindows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

public class AccountFragment extends BaseFragment {

	@Bind(R.id.img)
	ImageView img;

	@Bind(R.id.nickname)
	TextView nickname;
	
	private String nic_name;
	/**
	 * Fixed once per class load, under the external storage root; the camera writes its full-size
	 * shot to graw_temp.jpg in this folder.
	 */
	protected static String tempFileDic = Environment.getExternalStorageDirectory() + File.separator + "XinMai/temp/graw/";
	private String tempFilePath = tempFileDic + "graw_temp.jpg";
	/**
	 * Given to the camera as EXTRA_OUTPUT, so a request 1 result is read from this file rather
	 * than from the returned intent.
	 */
	private Uri temp_uri = Uri.parse("file://" + tempFilePath);
	/**
	 * Set by startPhotoZoom before cropping; the crop writes there, and loadDataInfo uploads the
	 * file at this path.
	 */
	private String image_path;
	protected String TAG = "AccountFragment";
	/**
	 * 0 sends only the nickname; 1 is set after a successful crop and makes loadDataInfo attach
	 * member_pic.
	 */
	private int has_pic = 0;
	
	@Override
	protected int setContentView() {
		return R.layout.account;
	}

	@Override
	protected void initView() {
		// Creates the temp folder first so the camera has somewhere to write temp_uri.
		File dic = new File(tempFileDic);
		if (!dic.exists())
			dic.mkdirs();
		initBack();
		initHeaderTitle(getResources().getString(R.string.account));
		addOnClickListener(R.id.img,R.id.fankui);
		super.initView();
	}

	@Override
	public void onResume() {
		// Runs on every resume, so a nickname changed in UserNameActivity shows up on return.
		find();
		super.onResume();
	}

	private void find() {
		nickname.setText(getUser().member_nicname);
		// A null avatar becomes an empty string so ImageLoader still gets a URI and shows the
		// header options' fallback at 30dp.
		ImageLoader.getInstance().displayImage(getUser().member_avatar != null ? getUser().member_avatar : "", img, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(30.0F)));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent() ;
		switch (v.getId()) {
		case R.id.img:
			showPopupWindow();
			break;
		case R.id.fankui:
			intent.setClass(mContext, UserNameActivity.class) ;
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Sends the nickname currently on screen plus the stored credentials; if the picture file
	 * cannot be opened it shows a toast and returns without sending any request.
	 */
	private void loadDataInfo() {
		RequestParams params = new RequestParams();
		params.put("username", getUser().member_name);
		params.put("member_token", getUser().member_token);
		params.put("nic_name", nickname.getText().toString());
		params.put("has_pic", has_pic) ;
		if (has_pic == 1) {
			try {
				params.put("member_pic", new File(image_path));
			} catch (FileNotFoundException e) {
				AppToast.toastShortMessage(mContext, "文件不存在") ;
				return ;
			}
		}
		HttpUtil.post(NetRequestConstant.CHANGE_INFO, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<User>> token = new TypeToken<MessageBean<User>>() {
				};
				MessageBean<User> dataPackage = GSONUtils.fromJson(data, token);
				// Only succeed == 1 updates anything; other statuses leave the user and the views
				// unchanged.
				if (dataPackage.status.succeed == 1) {
					user.member_nicname = dataPackage.data.member_nicname ;
					user.member_avatar = dataPackage.data.member_avatar ;
					// Saves the updated user as JSON under "user" and the login state under
					// "state"; commit writes synchronously before the views are redrawn.
					SharedPreferences preferences = mContext.getSharedPreferences("XinMai", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("user", GSONUtils.toJson(user));
					editor.putInt("state", getLogin());
					editor.commit() ;
					find() ;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
			}
		});
	}
	
	// 1: 拍照返回, 2: 相册选择返回, 3: 裁剪返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// The camera gave no URI in data, so the crop reads the photo from the temp file.
				startPhotoZoom(temp_uri);
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					startPhotoZoom(uri);
				}
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The crop wrote its output to image_path, so the upload can attach that file now.
				has_pic = 1 ;
				loadDataInfo() ;
			}
			break;
		}
	}

	private void savePhotoFromPhoto(Uri uri) {
		try {
			String srcPath = getPhotoPath(uri);
			savePhoto(srcPath);
		} catch (Exception e) {
			LogUtil.e("", "", e);
		}
	}

	private void savePhotoFromFile(Uri uri) {
		try {
			String srcPath = uri.getPath();
			savePhoto(srcPath);
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}

	private void savePhoto(String sorPath) throws Exception {
		if (!PhotoFileUtils.isFileExist("")) {
			PhotoFileUtils.createSDDir("");
		}
		// Keeps the source extension: for "/x/pic.jpg" and a time of 12345 ms the target is SDPATH
		// + "12345.jpg"; a path with no dot makes substring(-1) throw, which the calling methods
		// catch.
		String desPath = PhotoFileUtils.SDPATH + System.currentTimeMillis() + sorPath.substring(sorPath.lastIndexOf("."));
		BitmapUtils.getPicThumbnail(sorPath, desPath);
		image_path = desPath ;
	}
	
	
	@SuppressLint("SimpleDateFormat")
	private void startPhotoZoom(Uri uri) {
		try {
			// Produces 14 digits in year, month, day, then 12-hour hour, minute, second order,
			// used as the cropped file's name.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
			String address = sDateFormat.format(new Date());
			if (!PhotoFileUtils.isFileExist("")) {
				PhotoFileUtils.createSDDir("");
			}
			image_path = PhotoFileUtils.SDPATH + address + ".JPEG";
			Uri imageUri = Uri.parse("file:///" + image_path);
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// Square 1:1 crop scaled to 480x480; with return-data false the result goes to
			// imageUri instead of being returned inside the intent.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 480);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("return-data", false);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			startActivityForResult(intent, 3);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String getPhotoPath(Uri uri) {
		// Reads the DATA column of the first row for a media content URI to get its file path; an
		// empty result throws, which savePhotoFromPhoto catches.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		return path;
	}

	private void showPopupWindow() {
		// The camera button sends request 1 with its output set to temp_uri; the choose button
		// opens a pick of external images as request 2.
		PhotoPopupWindows popupWindows = new PhotoPopupWindows(mContext, img);
		popupWindows.setCameraOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, temp_uri);
				startActivityForResult(intent, 1);
			}
		});
		popupWindows.setChooseOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 2);
			}
		});
	}

}
