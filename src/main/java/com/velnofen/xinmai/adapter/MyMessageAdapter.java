/*
 * Lists private-message conversations, each row showing the other party, the last message and its
 * time. Who the other party is depends on whether the current user, read through getUser, sent the
 * message: if so the receiver's id, avatar and name are used, otherwise the sender's. A tap opens
 * MessageActivity with the other party's id.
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
import com.velnofen.xinmai.activity.MessageActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.MessageImList;
import com.velnofen.xinmai.util.FaceConversionUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.PixelUtil;

import java.util.List;

/**
 * 我的消息（私信会话）
 */
public class MyMessageAdapter extends BaseListAdapter<MessageImList.thislist> {

    public MyMessageAdapter(Context context, List<MessageImList.thislist> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final MessageImList.thislist item = list.get(position);
        if (convertView == null) {
            convertView = createView(R.layout.my_message_item);
        }
        ImageView user_img = ButterKnife.findById(convertView, R.id.user_img);
        TextView user_name = ButterKnife.findById(convertView, R.id.user_name);
        TextView mess_text = ButterKnife.findById(convertView, R.id.mess_text);
        TextView time = ButterKnife.findById(convertView, R.id.time);
        View yuanj_mes = ButterKnife.findById(convertView, R.id.yuanj_mes);
        // 对方：我发出的消息取接收者，否则取发送者
        final boolean fromMe = item.member_id_from != null && item.member_id_from.equals(getUser().member_id);
        final Integer other_id = fromMe ? item.member_id_to : item.member_id_from;
        String avatar = fromMe ? item.member_avatar_to : item.member_avatar_from;
        ImageLoader.getInstance().displayImage(avatar != null ? avatar : "", user_img, ImageLoadOptions
                .getHeaderOptions(PixelUtil.dp2px(25)));
        user_name.setText(fromMe ? item.member_name_to : item.member_name_from);
        // Content type 2 shows "[图片]", 3 shows "[语音]"; null or any other type shows the text with
        // its face codes turned into expressions by FaceConversionUtil.
        if (item.content_type != null && item.content_type == 2) {
            mess_text.setText("[图片]");
        } else if (item.content_type != null && item.content_type == 3) {
            mess_text.setText("[语音]");
        } else {
            mess_text.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, item.content != null ? item.content : ""));
        }
        time.setText(item.create_time);
        yuanj_mes.setVisibility(!fromMe && item.is_read != null && item.is_read == 0 ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageActivity.class);
                // The cast unboxes other_id, so the extra is stored as an int rather than an
                // Integer.
                intent.putExtra("member_id", (int) other_id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
