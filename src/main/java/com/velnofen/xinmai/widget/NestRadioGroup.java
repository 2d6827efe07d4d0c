package com.velnofen.xinmai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth inside nested layouts: checking one
 * unchecks the one checked before.
 */
public class NestRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(NestRadioGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	private OnCheckedChangeListener mListener;

	private final CompoundButton.OnCheckedChangeListener mTracker = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (!isChecked) {
				// Unchecked from outside: nothing is checked now, and nobody is told.
				if (button.getId() == mCheckedId) {
					mCheckedId = View.NO_ID;
				}
				return;
			}
			if (mCheckedId != View.NO_ID && mCheckedId != button.getId()) {
				View old = findViewById(mCheckedId);
				if (old instanceof RadioButton) {
					((RadioButton) old).setChecked(false);
				}
			}
			mCheckedId = button.getId();
			if (mListener != null) {
				mListener.onCheckedChanged(NestRadioGroup.this, mCheckedId);
			}
		}
	};

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		track(child);
	}

	/** Hooks every RadioButton in the added subtree, and keeps only the last checked one. */
	private void track(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mTracker);
			if (button.isChecked()) {
				mTracker.onCheckedChanged(button, true);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				track(group.getChildAt(i));
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}
}
