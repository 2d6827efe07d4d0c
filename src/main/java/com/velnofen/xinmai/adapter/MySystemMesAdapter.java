/*
 * Lists system messages with title, time and content, plus an unread dot when is_read is 0.
 * Tapping the message layout opens MessageMainActivity with the whole item passed as an extra.
 */
package com.velnofen.xinmai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.MessageMainActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.MessageListItem;

import java.util.List;

/**
 * 系统消息
 */
public class MySystemMesAdapter extends BaseListAdapter<MessageListItem> {

    public MySystemMesAdapter(Context context, List<MessageListItem> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final MessageListItem item = list.get(position);
        if (convertView == null) {
            convertView = createView(R.layout.system_mes_item);
        }
        TextView title_text = ButterKnife.findById(convertView, R.id.title_text);
        TextView time_text = ButterKnife.findById(convertView, R.id.time_text);
        TextView content_text = ButterKnife.findById(convertView, R.id.content_text);
        // Title, time and content are set as they are, with no null defaults.
        title_text.setText(item.title);
        time_text.setText(item.create_time);
        content_text.setText(item.content);
        // Only is_read exactly 0 shows the dot; null or any other value hides it, which also
        // clears the dot on reused rows.
        ButterKnife.findById(convertView, R.id.yuanj_sys).setVisibility(item.is_read != null && item.is_read == 0 ? View.VISIBLE : View.GONE);
        // The click goes on message_layout, not on the row view itself.
        ButterKnife.findById(convertView, R.id.message_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageMainActivity.class);
                // The item itself is put in the intent, which is why MessageListItem has to be
                // serialisable or parcelable.
                intent.putExtra("message", item);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
