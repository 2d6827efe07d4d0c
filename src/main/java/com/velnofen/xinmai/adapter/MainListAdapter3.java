/*
 * Fills rows of the main screen's picture-set list from CircleList items, using the same main_item
 * layout as the ad list. bindView reuses or inflates a row, and setData binds the cover, the
 * circle name and the bq_mq tag. Tapping the cover picks a destination from circle_type: type 3
 * opens WebActivity on the first path entry, and any other value, null included, opens
 * MaiQuanPicActivity by circle id. The "more" icon opens ListActivity with type 3.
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
import com.velnofen.xinmai.activity.ListActivity;
import com.velnofen.xinmai.activity.MaiQuanPicActivity;
import com.velnofen.xinmai.activity.WebActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.util.ImageLoadOptions;

import java.util.List;

/**
 * 主界面ListView 图集
 */
public class MainListAdapter3 extends BaseListAdapter<CircleList> {

    public MainListAdapter3(Context context, List<CircleList> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final CircleList item = list.get(position);
        if (convertView == null) {
            convertView = createView(R.layout.main_item);
        }
        setData(item, convertView);
        return convertView;
    }

    private void setData(final CircleList item, View convertView) {
        ImageView list_img, list_type;
        ImageView list_more;
        TextView list_title;
        list_img = ButterKnife.findById(convertView, R.id.list_img);
        list_type = ButterKnife.findById(convertView, R.id.list_type);
        list_more = ButterKnife.findById(convertView, R.id.list_more);
        list_title = ButterKnife.findById(convertView, R.id.list_title);

        ImageLoader.getInstance().displayImage(item.circle_cover, list_img, ImageLoadOptions.getDefaultOptions(R.drawable.default_list));
        // getType(2) yields bq_mq for every row in this list.
        list_type.setImageDrawable(mContext.getResources().getDrawable(getType(2)));
        list_title.setText(item.circle_name);

        list_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The null test comes first, so the unboxing in circle_type != 3 never sees null;
                // for example, null or 1 goes to the picture screen and 3 goes to the web page.
                if (item.circle_type == null || item.circle_type != 3) {
                    intent.setClass(mContext, MaiQuanPicActivity.class);
                    intent.putExtra("circle_id", item.circle_id);
                    intent.putExtra("circle_type", item.circle_type);
                } else {
                    intent.setClass(mContext, WebActivity.class);
                    // A type 3 item needs a non-null path with at least one entry, or the tap
                    // throws. The key is "url" here, not the "web_url" that MainListAdapter2 uses.
                    intent.putExtra("url", item.path.get(0));
                    intent.putExtra("title", item.circle_name);
                    intent.putExtra("path", item.circle_cover);
                }
                mContext.startActivity(intent);
            }
        });
        list_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ListActivity.class);
                // ListActivity gets type 3 here, against type 2 from the ad list.
                intent.putExtra("type", 3);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Same mapping as in MainListAdapter2: 1 gives bq_zb, 2 gives bq_mq, and every other value
     * gives bq_tg.
     */
    private int getType(int type_int) {
        int rid = 0;
        if (type_int == 1)
            rid = R.drawable.bq_zb;
        else if (type_int == 2)
            rid = R.drawable.bq_mq;
        else if (type_int == 3)
            rid = R.drawable.bq_tg;
        else
            rid = R.drawable.bq_tg;
        return rid;
    }
}
