/*
 * Shows the message_list layout with a back control and a header titled from R.string.message, and
 * passes every click to BaseFragment.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;

import com.velnofen.xinmai.R;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment {
	
	@Override
	protected int setContentView() {
		return R.layout.message_list;
	}
	
	@Override
	protected void initView() {
		initBack();
		initHeaderTitle(getString(R.string.message));
		super.initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		super.onClick(v);
	}
}
