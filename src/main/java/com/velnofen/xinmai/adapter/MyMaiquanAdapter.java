/*
 * Lists circles with cover, name, type text, use count, publish date and, when showStatus is on, a
 * review state. A row tap opens MaiQuanPicActivity with the circle id and type, except for type 3,
 * which opens WebActivity with the first entry of path as its address. TaMaiquanAdapter reuses all
 * of this with showStatus turned off.
 */
package com.velnofen.xinmai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.MaiQuanPicActivity;
import com.velnofen.xinmai.activity.WebActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.Utils;

import java.util.List;

/**
 * 我的脉圈
 */
public class MyMaiquanAdapter extends BaseListAdapter<CircleList> {
    /**
     * 是否显示审核状态（只有自己的脉圈显示）
     */
    protected boolean showStatus = true;

    public MyMaiquanAdapter(Context context, List<CircleList> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final CircleList item = list.get(position);
        if (convertView == null) {
            convertView = createView(R.layout.my_maiquan_item);
        }
        ImageView maiquan_img = ButterKnife.findById(convertView, R.id.maiquan_img);
        TextView maiquan_title = ButterKnife.findById(convertView, R.id.maiquan_title);
        TextView maiquan_type = ButterKnife.findById(convertView, R.id.maiquan_type);
        TextView set_num = ButterKnife.findById(convertView, R.id.set_num);
        TextView time = ButterKnife.findById(convertView, R.id.time);
        TextView up_type = ButterKnife.findById(convertView, R.id.up_type);
        ImageLoader.getInstance().displayImage(item.circle_cover != null ? item.circle_cover : "", maiquan_img, ImageLoadOptions.getDefaultOptions(R.drawable.default_zhuti));
        maiquan_title.setText(item.circle_name != null ? item.circle_name : "");
        // A null type shows "未知"; any other value is turned into text by Utils.GetType.
        maiquan_type.setText(item.circle_type != null ? Utils.GetType(item.circle_type) : "未知");
        // e.g. circle_mcount 5 shows "5次", and null shows "0次".
        set_num.setText(item.circle_mcount != null ? item.circle_mcount + "次" : "0次");
        time.setText(item.publish_date != null ? item.publish_date : "");
        // Visibility is set on every bind so a reused row always matches showStatus.
        up_type.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        // Only a status of exactly 1 reads "已通过"; null, 0 or any other value reads "审核中".
        up_type.setText(item.circle_status != null && item.circle_status == 1 ? "已通过" : "审核中");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A null type takes the picture branch, like every type other than 3.
                if (item.circle_type == null || item.circle_type != 3) {
                    intent.setClass(mContext, MaiQuanPicActivity.class);
                    intent.putExtra("circle_id", item.circle_id);
                    intent.putExtra("circle_type", item.circle_type);
                } else {
                    intent.setClass(mContext, WebActivity.class);
                    // Type 3 circles are links: the first path entry becomes WebActivity's "url",
                    // the name its title and the cover its share image.
                    intent.putExtra("url", item.path.get(0));
                    intent.putExtra("title", item.circle_name);
                    intent.putExtra("path", item.circle_cover);
                }
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
