/*
 * Binds ThemeList items into the second 脉圈 list style. bindView inflates maiquan_two_item for new
 * rows, and setData fills the theme name, the participant count and the image, with fallbacks for
 * null fields. Tapping the row's black_layout opens ThemeActivity and hands it the whole theme
 * object.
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
import com.velnofen.xinmai.activity.ThemeActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.ThemeList;
import com.velnofen.xinmai.util.ImageLoadOptions;

import java.util.List;

/**
 * 脉圈 ListView 样式二
 */
public class MaiquanTwoAdapter extends BaseListAdapter<ThemeList> {

    public MaiquanTwoAdapter(Context context, List<ThemeList> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final ThemeList item = list.get(position);
        if (convertView == null) {
            convertView = createView(R.layout.maiquan_two_item);
        }
        setData(item, convertView);
        return convertView;
    }

    private void setData(final ThemeList item, View convertView) {
        RelativeLayout black_layout;
        TextView top_title, top_type;
        ImageView top_img;
        black_layout = ButterKnife.findById(convertView, R.id.black_layout);
        top_title = ButterKnife.findById(convertView, R.id.top_title);
        top_type = ButterKnife.findById(convertView, R.id.top_type);
        top_img = ButterKnife.findById(convertView, R.id.top_img);
        // A null name shows 暂无主题; the count shows as 参与人：N, so play_count 5 gives 参与人：5 and null
        // gives 参与人：0.
        top_title.setText(item.class_name != null ? item.class_name : "暂无主题");
        top_type.setText(item.play_count != null ? "参与人：" + item.play_count : "参与人：0");
        // A null image URL becomes "", so the loader always gets a string along with the
        // default_zhuti options.
        ImageLoader.getInstance().displayImage(item.image_url != null ? item.image_url : "", top_img, ImageLoadOptions.getDefaultOptions(R.drawable.default_zhuti));

        black_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ThemeActivity.class);
                // Putting the object itself into the intent requires ThemeList to be Serializable
                // or Parcelable.
                intent.putExtra("class_theme", item);
                mContext.startActivity(intent);
            }
        });
    }
}
