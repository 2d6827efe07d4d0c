/*
 * Binds CircleList items into the first 脉圈 list style. Each row shows the poster's avatar and
 * nickname, a view count, the circle cover and name, and a type label with its icon. Every
 * nullable field is replaced by a fallback before display, so partly filled items still render.
 * Taps on the cover area route by circle_type to either the picture screen or a web page. Taps on
 * the avatar open the poster's profile by member_id.
 */
package com.velnofen.xinmai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.MaiQuanPicActivity;
import com.velnofen.xinmai.activity.UserMainActivity;
import com.velnofen.xinmai.activity.WebActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.PixelUtil;
import com.velnofen.xinmai.util.Utils;

import java.util.List;

/**
 * 脉圈 ListView 样式一
 */
public class MaiquanOneAdapter extends BaseListAdapter<CircleList> {
    public MaiquanOneAdapter(Context context, List<CircleList> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final CircleList item = list.get(position);
        if (convertView == null) {
            convertView = createView(R.layout.maiquan_item);
        }
        setData(item, convertView);
        return convertView;
    }

    private void setData(final CircleList item, View convertView) {
        RelativeLayout image_layout;
        ImageView user_img;
        TextView user_name, see_num;
        ImageView top_img;
        ImageView type_img;
        TextView top_title, top_type;
        image_layout = ButterKnife.findById(convertView, R.id.image_layout);
        user_img = ButterKnife.findById(convertView, R.id.user_img);
        user_name = ButterKnife.findById(convertView, R.id.user_name);
        see_num = ButterKnife.findById(convertView, R.id.see_num);
        top_img = ButterKnife.findById(convertView, R.id.top_img);
        type_img = ButterKnife.findById(convertView, R.id.type_img);
        top_title = ButterKnife.findById(convertView, R.id.top_title);
        top_type = ButterKnife.findById(convertView, R.id.top_type);
        // A null avatar URL becomes "", so the loader always gets a string; the header options are
        // sized from 20dp converted to pixels.
        ImageLoader.getInstance().displayImage(item.member_avatar != null ? item.member_avatar : "", user_img, ImageLoadOptions
                .getHeaderOptions(PixelUtil.dp2px(20)));
        ImageLoader.getInstance().displayImage(item.circle_cover != null ? item.circle_cover : "", top_img, ImageLoadOptions.getDefaultOptions(R.drawable.default_zhuti));
        user_name.setText(item.member_nicname != null ? item.member_nicname : "");
        // The count gets the suffix 次; for example, 12 displays as "12次" and null as "0次".
        see_num.setText(item.circle_mcount != null ? item.circle_mcount + "次": "0次");
        top_title.setText(item.circle_name != null ? item.circle_name + "" : "");
        // Utils.GetType turns the numeric type into label text; a null type shows 未知.
        top_type.setText(item.circle_type != null ? Utils.GetType(item.circle_type) : "未知");
        // The icon is set only when a type exists, because GetTypeImg receives the unboxed value;
        // a null type leaves the icon unchanged.
        if(item.circle_type!=null)
        type_img.setImageDrawable(mContext.getResources().getDrawable(Utils.GetTypeImg(item.circle_type)));

        image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Same routing as in MainListAdapter3: null or any type other than 3 opens
                // MaiQuanPicActivity with the circle id and type. Type 3 opens WebActivity on
                // path.get(0), which needs a non-empty path.
                if (item.circle_type == null || item.circle_type != 3) {
                    intent.setClass(mContext, MaiQuanPicActivity.class);
                    intent.putExtra("circle_id", item.circle_id);
                    intent.putExtra("circle_type", item.circle_type);
                } else {
                    intent.setClass(mContext, WebActivity.class);
                    intent.putExtra("url", item.path.get(0));
                    intent.putExtra("title", item.circle_name);
                    intent.putExtra("path", item.circle_cover);
                }
                mContext.startActivity(intent);
            }
        });
        user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, UserMainActivity.class);
                // Only member_id is passed to the profile screen, under the key "member_id".
                intent.putExtra("member_id", item.member_id);
                mContext.startActivity(intent);
            }
        });
    }

}
