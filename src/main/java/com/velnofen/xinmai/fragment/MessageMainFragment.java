/*
 * Shows one message's details. initView reads the serializable "message" extra from the intent,
 * and find copies its title, create time and content into the three TextViews. find runs after
 * super.initView, so it needs those fields set by then.
 */
package com.velnofen.xinmai.fragment;

import android.widget.TextView;

import butterknife.Bind;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.MessageListItem;

public class MessageMainFragment extends BaseFragment {
	private MessageListItem message;
	@Bind(R.id.title_text)TextView title_text;
	@Bind(R.id.time_text)TextView time_text;
	@Bind(R.id.content_text)TextView content_text;
	@Override
	protected int setContentView() {
		return R.layout.message_main;
	}
	
	@Override
	protected void initView() {
		super.initView();
		initBack();
		initHeaderTitle("消息详情");
		message = (MessageListItem) getIntent().getSerializableExtra("message");
		find();
	}

	private void find() {
		title_text.setText(message.title);
		time_text.setText(message.create_time);
		content_text.setText(message.content);
	}
}
