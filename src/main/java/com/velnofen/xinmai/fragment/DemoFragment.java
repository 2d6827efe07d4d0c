/*
 * Shows the main layout, runs the base view setup before find, and passes every click straight on
 * to BaseFragment.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.view.View;

import com.velnofen.xinmai.R;

public class DemoFragment extends BaseFragment {
	
	@Override
	protected int setContentView() {

		return R.layout.main;
	}

	@Override
	protected void initView() {

		super.initView();
		find();
	}
	
	private void find() {
	
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {


		}
		super.onClick(v);
	}
}
