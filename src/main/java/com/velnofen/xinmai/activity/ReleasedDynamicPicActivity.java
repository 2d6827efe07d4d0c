/*
 * Lets the user pick up to nine photos from the camera or the gallery, add a title and text, and
 * upload them as a new post. Chosen photos are kept as file paths in the shared static list
 * Bimp.drr, which both onCreate and onDestroy clear. savePhoto appends a shrunken copy of each
 * photo to that list, the grid adapter draws from it, and loadData reads it for the upload. The
 * send button runs getInput first, and calls loadData only when a title, text and at least one
 * photo are present.
 */
package com.velnofen.xinmai.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.CircleId;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.Bimp;
import com.velnofen.xinmai.util.BitmapUtils;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PhotoFileUtils;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.view.PhotoPopupWindows;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * 发布图片麦圈
 */
public class ReleasedDynamicPicActivity extends BaseActivity {

    private static final String TAG = "ReleasedDynamicPicActivity";
    /**
     * Upper limit on photos. Once it is reached, the grid drops its add cell.
     */
    private static final int MAX = 9;
    private EditText edit_title, edit_text;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private String name, desc;

    /**
     * Camera shots are written to graw_temp.jpg in this folder and then copied out by savePhoto,
     * so every new shot can reuse the same temp file.
     */
    protected static String tempFileDic = Environment.getExternalStorageDirectory() + File.separator + "XinMai/temp/graw/";
    private String tempFilePath = tempFileDic + "graw_temp.jpg";
    private Uri temp_uri = Uri.parse("file://" + tempFilePath);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectimg);
        initBack();
        initHeaderTitle("发布图片");
        // The camera app writes to temp_uri, so this folder has to exist before a photo is taken.
        new File(tempFileDic).mkdirs();
        // Bimp.drr is static and outlives this screen. It is emptied here so photos picked for an
        // earlier post do not show up.
        Bimp.drr.clear();
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_text = (EditText) findViewById(R.id.edit_text);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        adapter = new GridAdapter();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add cell reacts; with 3 photos that is position 3. With 9
                // photos no cell sits at position 9, so the picker cannot open.
                if (position == Bimp.drr.size()) {
                    hideSoftInputView();
                    showPopupWindow();
                }
            }
        });
        addOnClickListener(R.id.selectimg_send);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selectimg_send && getInput()) {
            loadData();
        }
        super.onClick(v);
    }

    /**
     * Stores the trimmed title and text in name and desc for loadData. If something is missing, it
     * shows one toast for the first missing item, checked in this order: title, text, photos.
     */
    private boolean getInput() {
        name = edit_title.getText().toString().trim();
        desc = edit_text.getText().toString().trim();
        if (StringUtils.isEmptyAll(name)) {
            AppToast.toastShortMessage(mContext, "标题不能为空");
        } else if (StringUtils.isEmptyAll(desc)) {
            AppToast.toastShortMessage(mContext, "内容不能为空");
        } else if (Bimp.drr.isEmpty()) {
            AppToast.toastShortMessage(mContext, "请添加图片");
        } else {
            return true;
        }
        return false;
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("username", getUser_2().member_name);
        params.put("member_token", getUser_2().member_token);
        params.put("circle_type", 1);
        params.put("c_name", mask(name));
        params.put("c_desc", mask(desc));
        params.put("classid", 0);
        // Each stored path becomes a File, and image_count tells the server how many files are in
        // images.
        File[] files = new File[Bimp.drr.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(Bimp.drr.get(i));
        }
        params.put("image_count", files.length);
        try {
            params.put("images", files);
            // The first picked photo is also sent as the cover.
            params.put("circle_cover", files[0]);
        } catch (FileNotFoundException e) {
            AppToast.toastShortMessage(mContext, "图片不存在");
            return;
        }
        HttpUtil.post(NetRequestConstant.CREATE_CIRCLE, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                // The progress dialog opens when the request starts and closes in onFinish, which
                // runs after both success and failure.
                dialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                LogUtil.i(TAG, response);
                TypeToken<MessageBean<CircleId>> token = new TypeToken<MessageBean<CircleId>>() {};
                MessageBean<CircleId> dataPackage = GSONUtils.fromJson(response, token);
                if (dataPackage.status.succeed == 1) {
                    // On success the screen closes, and Bimp.drr is then cleared in onDestroy.
                    AppToast.toastShortMessage(mContext, "投稿成功，请耐心等待审核");
                    finish();
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                LogUtil.e(TAG, responseBody, error);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    private void showPopupWindow() {
        PhotoPopupWindows popupWindows = new PhotoPopupWindows(mContext, noScrollgridview);
        popupWindows.setCameraOnclick(new View.OnClickListener() {
            public void onClick(View view) {
                // Request code 1 marks a camera shot. The camera app writes the full image to
                // temp_uri instead of returning it in the result intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, temp_uri);
                startActivityForResult(intent, 1);
            }
        });
        popupWindows.setChooseOnclick(new View.OnClickListener() {
            public void onClick(View view) {
                // Request code 2 marks a gallery pick, which returns the chosen image's Uri.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks add nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) { //拍照
            savePhoto(tempFilePath);
        } else if (requestCode == 2 && data != null && data.getData() != null) { //相册
            Uri uri = data.getData();
            // A file Uri already holds a path. Any other Uri is looked up in MediaStore by
            // getPhotoPath.
            savePhoto("file".equals(uri.getScheme()) ? uri.getPath() : getPhotoPath(uri));
        }
    }

    //缩放后保存，加入待发布图片
    private void savePhoto(String sorPath) {
        try {
            // Makes sure the PhotoFileUtils folder exists before the copy is written there.
            if (!PhotoFileUtils.isFileExist("")) {
                PhotoFileUtils.createSDDir("");
            }
            // Naming each copy by the current time gives it its own file, so repeated camera shots
            // taken through the same temp file do not overwrite one another.
            String destPath = PhotoFileUtils.SDPATH + System.currentTimeMillis() + ".JPEG";
            BitmapUtils.getPicThumbnail(sorPath, destPath);
            // The path is added only after the thumbnail has been written. Any exception in these
            // steps leaves the list unchanged and shows a toast.
            Bimp.drr.add(destPath);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            AppToast.toastShortMessage(mContext, "图片读取失败");
        }
    }

    private String getPhotoPath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row, which holds the image's file path.
        Cursor cursor = mContext.managedQuery(uri, proj, null, null, null);
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(index);
    }

    @Override
    protected void onDestroy() {
        Bimp.drr.clear();
        super.onDestroy();
    }

    /** 已选图片，最后一格为添加 */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per photo plus the add cell, capped at MAX. For example, 3 photos give 4
            // cells, 8 photos give 9, and 9 photos give 9 with no add cell.
            return Bimp.drr.size() < MAX ? Bimp.drr.size() + 1 : MAX;
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no path, so it returns null.
            return position < Bimp.drr.size() ? Bimp.drr.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            View bt = convertView.findViewById(R.id.item_grida_bt);
            if (position < Bimp.drr.size()) {
                ImageLoader.getInstance().displayImage("file://" + Bimp.drr.get(position), image,
                        ImageLoadOptions.getDefaultOptions(R.drawable.default_zhuti));
                bt.setVisibility(View.VISIBLE);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position is the one this view was bound for.
                        // notifyDataSetChanged rebinds every cell, so each delete button then gets
                        // its new position.
                        Bimp.drr.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // A recycled cell may still have a photo load running. Cancelling it keeps that
                // photo from replacing the add icon.
                ImageLoader.getInstance().cancelDisplayTask(image);
                image.setImageResource(R.drawable.icon_addpic_unfocused);
                bt.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
