/*
 * Moves one inflated header or footer layout through three looks: reset when idle, setReleaseReady
 * while dragging, and refreshing while work runs. The header flag picks the label set and the way
 * the arrow points, so a footer shows everything mirrored. Label setters only store text, which
 * appears on the next change of look.
 */
package com.velnofen.xinmai.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.pulltorefresh.library.ILoadingLayout;

/**
 * The loading view shown above (header) or below (footer) the refreshable view: an arrow that
 * turns when a release would refresh, a spinner while refreshing, a label and an optional
 * last-updated line.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
	private final boolean mHeader;
	private final ImageView mImage;
	private final View mProgress;
	private final TextView mText, mSubText;
	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		// Inflated with this view as root, so the layout is already a child of this view when the
		// lookups below run.
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mProgress = findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		mPullLabel = context.getString(header ? R.string.pull_to_refresh_pull_label
				: R.string.pull_to_refresh_from_bottom_pull_label);
		mReleaseLabel = context.getString(header ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_from_bottom_release_label);
		mRefreshingLabel = context.getString(header ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_from_bottom_refreshing_label);
		// Puts the arrow and the pull label in place at once, before any caller sets a look.
		reset();
	}

	/** Back to the idle look: arrow pointing the way to pull, pull label. */
	public void reset() {
		mImage.setVisibility(View.VISIBLE);
		// Header arrow at 0 degrees, footer arrow at 180.
		mImage.setRotation(mHeader ? 0 : 180);
		mProgress.setVisibility(View.GONE);
		mText.setText(mPullLabel);
	}

	/** While pulling: whether letting go now would start a refresh. */
	public void setReleaseReady(boolean ready) {
		// Turns the arrow half a turn when a release would refresh: a header goes from 0 to 180, a
		// footer from 180 to 0.
		mImage.setRotation(mHeader == ready ? 180 : 0);
		mText.setText(ready ? mReleaseLabel : mPullLabel);
	}

	/**
	 * Swaps the arrow for the progress view; only reset makes the arrow visible again.
	 */
	public void refreshing() {
		mImage.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mText.setText(mRefreshingLabel);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// Null or empty hides the second line instead of leaving a blank row.
		mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		mSubText.setText(label);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// Stored only; a label already on screen stays until reset, setReleaseReady or refreshing
		// runs.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mText.setTypeface(tf);
		mSubText.setTypeface(tf);
	}
}
