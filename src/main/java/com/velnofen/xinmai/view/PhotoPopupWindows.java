/*
 * Shows a full-screen popup with camera, choose and cancel rows as soon as it is constructed,
 * anchored to the bottom of the given parent. A click on a row runs the listener the caller
 * registered through the matching setter, if any, and then dismisses the popup. The setters may be
 * called after construction, because the listeners are read from the fields only at click time.
 */
package com.velnofen.xinmai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velnofen.xinmai.R;

public class PhotoPopupWindows extends PopupWindow {

	private Context mContext;
	private View mParent;
	private RelativeLayout layout_camera, layout_choose, layout_cancel;
	private View.OnClickListener cameraOnclick, chooseOnclick,
			cancelOnclick;

	public PhotoPopupWindows(Context context, View parent) {
		this.mContext = context;
		this.mParent = parent;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_showavator, null);
		layout_choose =  (RelativeLayout) view
				.findViewById(R.id.layout_choose);
		layout_camera =  (RelativeLayout) view
				.findViewById(R.id.layout_camera);
		layout_cancel =  (RelativeLayout) view
				.findViewById(R.id.layout_cancel);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background is set so that, with outside touch enabled, touches outside the content and
		// the back key dismiss the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		// Showing happens inside the constructor, so the parent must already be attached to a
		// window. The animation style is set afterwards, and update() applies it to the window
		// that is already showing.
		showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
		this.setAnimationStyle(R.style.Animations_GrowFromBottom);
		update();

		layout_camera.setOnClickListener(GetCameraOnclickListener());
		layout_choose.setOnClickListener(GetChooseOnclickListener());
		layout_cancel.setOnClickListener(GetCancelOnclickListener());

	}

	private View.OnClickListener GetCameraOnclickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (OnCameraOnclick())
					dismiss();
			}
		};
	}

	/**
	 * Always returns true, so the popup closes after every camera click, whether or not a listener
	 * was set.
	 */
	private boolean OnCameraOnclick() {
		if (cameraOnclick != null)
			cameraOnclick.onClick(layout_camera);
		return true;
	}

	private View.OnClickListener GetChooseOnclickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (OnChooseOnclick())
					dismiss();
			}
		};
	}

	private boolean OnChooseOnclick() {
		if (chooseOnclick != null)
			chooseOnclick.onClick(layout_choose);
		return true;
	}

	private View.OnClickListener GetCancelOnclickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (OnCancelOnclick())
					dismiss();
			}
		};
	}

	private boolean OnCancelOnclick() {
		if (cancelOnclick != null)
			cancelOnclick.onClick(layout_cancel);
		return true;
	}

	public void setCameraOnclick(View.OnClickListener cameraOnclick) {
		this.cameraOnclick = cameraOnclick;
	}

	public void setChooseOnclick(View.OnClickListener chooseOnclick) {
		this.chooseOnclick = chooseOnclick;
	}

	public void setCancelOnclick(View.OnClickListener cancelOnclick) {
		this.cancelOnclick = cancelOnclick;
	}

}
