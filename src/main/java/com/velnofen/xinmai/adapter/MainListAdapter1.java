/*
 * Adapter for live programme rows, each showing a cover, a tag icon, the name and a more button.
 * Tapping the cover opens the live screen that matches where the stream comes from, passing the
 * group id and the programme id. The more button opens ListActivity with type 1.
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
import com.velnofen.xinmai.activity.LiveCopeActivity;
import com.velnofen.xinmai.activity.LivePhoneActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.LiveContent;
import com.velnofen.xinmai.util.ImageLoadOptions;

import java.util.List;

public class MainListAdapter1 extends BaseListAdapter<LiveContent> {

    public MainListAdapter1(Context context,
                            List<LiveContent> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final LiveContent item = list.get(position);
        if (convertView == null)
            convertView = createView(R.layout.main_item);
        setData(item, convertView);
        return convertView;
    }

    private void setData(final LiveContent item, View convertView) {
        ImageView list_img = ButterKnife.findById(convertView, R.id.list_img);
        ImageView list_type = ButterKnife.findById(convertView, R.id.list_type);
        ImageView list_more = ButterKnife.findById(convertView, R.id.list_more);
        TextView list_title = ButterKnife.findById(convertView, R.id.list_title);
        ImageLoader.getInstance().displayImage(item.live_cover, list_img, ImageLoadOptions.getDefaultOptions(R.drawable.default_list));
        // getType(1) always yields bq_zb, so every row gets the same tag whatever the item holds.
        list_type.setImageDrawable(mContext.getResources().getDrawable(getType(1)));
        list_title.setText(item.live_name);
        list_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // live_from is checked for null before it is compared. Null and any value other
                // than 1 both open LiveCopeActivity, while 1 opens LivePhoneActivity.
                Intent intent = new Intent();
                //判断当前直播是属于手机直播还是电脑直播
                if (item.live_from != null) {
                    if (item.live_from == 1) {
                        intent.setClass(mContext, LivePhoneActivity.class);
                    } else {
                        intent.setClass(mContext, LiveCopeActivity.class);
                    }
                } else {
                    intent.setClass(mContext, LiveCopeActivity.class);
                }
                // program_id is sent under the "room_id" key.
                intent.putExtra("groupId", item.groupid);
                intent.putExtra("room_id", item.program_id);
                mContext.startActivity(intent);
            }
        });

        list_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ListActivity.class);
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Maps a tag number to its drawable: 1 gives bq_zb, 2 gives bq_mq, and 3 or any other value
     * gives bq_tg, so getType(7) returns bq_tg.
     */
    private int getType(int type_int) {
        int thisType = 0;
        if (type_int == 1) {
            thisType = R.drawable.bq_zb;
        } else if (type_int == 2) {
            thisType = R.drawable.bq_mq;
        } else if (type_int == 3) {
            thisType = R.drawable.bq_tg;
        } else
            thisType = R.drawable.bq_tg;
        return thisType;
    }

}
