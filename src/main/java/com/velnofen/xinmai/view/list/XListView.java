/*
 * Follows the finger in onTouchEvent: a drag at the top changes the header's height, a drag at the
 * end of the list changes the footer's bottom margin, each damped by OFFSET_RATIO. On release, a
 * header taller than 60 dp starts a refresh and a footer margin above PULL_LOAD_MORE_DELTA starts
 * a load. The mPullRefreshing and mPullLoading flags block new pulls until stopRefresh or
 * stopLoadMore clears them.
 */
package com.velnofen.xinmai.view.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnofen.xinmai.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-down header that asks its listener to refresh and a footer that asks
 * it to load more (by pulling up past the end or by a tap). Header and footer go back to rest
 * by themselves when the adapter is replaced, its data changes or load-more is switched.
 */
public class XListView extends ListView {

	/**
	 * Every callback carries the id given to setXListViewListener, so one listener can tell
	 * several lists apart.
	 */
	public interface IXListViewListener {
		public void onRefresh(int id);

		public void onLoadMore(int id);
	}

	/**
	 * Damping factor: a 90 px finger move changes the header height or footer margin by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Footer bottom margin, in pixels, above which a release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private final View mHeaderContainer, mFooterContainer, mHeaderArrow, mHeaderProgress, mFooterContent, mFooterProgress;
	private final TextView mHeaderHint, mHeaderTime, mFooterHint;
	/**
	 * 60 dp: a header taller than this arms a refresh, and the header is held at this height while
	 * refreshing.
	 */
	private final int mHeaderHeight;
	private IXListViewListener mListener;
	private int mListenerId;
	private ListAdapter mAdapter;
	/**
	 * Pull-to-refresh starts on and load-more off until setPullLoadEnable(true).
	 */
	private boolean mEnablePullRefresh = true, mPullRefreshing, mEnablePullLoad, mPullLoading, mFooterAdded;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	/**
	 * Any change to the adapter's data ends a refresh or load in progress and folds the header and
	 * footer back.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout header = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		// Height 0 keeps the header hidden; this height is the whole pull state and is read back
		// in onTouchEvent.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.addView(inflater.inflate(R.layout.xlistview_footer, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden until load-more is enabled, which also keeps it from being tapped.
		mFooterContent.setVisibility(GONE);
		mFooterContainer = footer;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			// Added once, before the first adapter, however often the adapter is replaced.
			mFooterAdded = true;
			addFooterView(mFooterContainer, null, false);
		}
		// The observer moves to the new adapter, so changes in the old one no longer reset this
		// list.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
		reset();
	}

	private void reset() {
		stopRefresh();
		stopLoadMore();
	}

	public void setXListViewListener(IXListViewListener l, int id) {
		mListener = l;
		mListenerId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Turning it off also ends a running refresh and collapses the header.
		if (!enable) {
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		// Either way, any load in progress is marked finished and the footer shows its normal
		// hint.
		stopLoadMore();
	}

	/** Shows the current time as the last refresh time. */
	public void setRefreshTime() {
		mHeaderTime.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
	}

	public void stopRefresh() {
		// The time is stamped only when a refresh was really running, not on every reset.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setRefreshTime();
		}
		// Runs after the flag is cleared, so the header shows the arrow and the normal hint as it
		// collapses.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterState(false);
	}

	/** Shows the footer as loading and asks the listener for the next page (the first one too). */
	public void startLoadMore() {
		// Set first: it stops further pull-up and release from starting another load until
		// stopLoadMore.
		mPullLoading = true;
		mFooterContent.setVisibility(VISIBLE);
		mFooterProgress.setVisibility(VISIBLE);
		mFooterHint.setVisibility(INVISIBLE);
		setFooterBottomMargin(0);
		if (mListener != null) {
			mListener.onLoadMore(mListenerId);
		}
	}

	private void setFooterState(boolean ready) {
		// Also zeroes the bottom margin, so callers that want a margin set it afterwards.
		mFooterProgress.setVisibility(INVISIBLE);
		mFooterHint.setVisibility(VISIBLE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		setFooterBottomMargin(0);
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0; the arrow and hint are chosen from the clamped value.
		height = Math.max(0, height);
		mHeaderContainer.getLayoutParams().height = height;
		mHeaderContainer.requestLayout();
		boolean refreshing = mPullRefreshing;
		mHeaderArrow.setVisibility(refreshing ? INVISIBLE : VISIBLE);
		mHeaderProgress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
		// Past 60 dp (120 px at density 2) the arrow flips and the hint reads ready, unless
		// refreshing.
		mHeaderArrow.setRotation(!refreshing && height > mHeaderHeight ? 180 : 0);
		mHeaderHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: height > mHeaderHeight ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last position when no DOWN was seen since the last release, so the first move
		// does not jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContainer.getLayoutParams().height;
			// An open header is resized both ways; a closed one opens only on a downward move.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// A 0 px header and a 90 px downward move give 50 px.
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RATIO));
				// Keeps the list at its top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
				// An upward move has a negative delta and widens the margin: 0 px and a 90 px
				// upward move give 50 px.
				int margin = ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin
						- (int) (deltaY / OFFSET_RATIO);
				// A closed footer opens only when dragging up.
				if (margin > 0 || deltaY < 0) {
					// State first, because setFooterState zeroes the margin; the real margin is
					// set right after. The ready hint shows above 50 px.
					setFooterState(margin > PULL_LOAD_MORE_DELTA);
					setFooterBottomMargin(Math.max(0, margin));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// While refreshing, a release changes nothing, the footer check included.
			if (mPullRefreshing) {
				break;
			}
			// Above 60 dp the header is held at 60 dp and the refresh starts; otherwise it folds
			// away.
			if (mEnablePullRefresh && mHeaderContainer.getLayoutParams().height > mHeaderHeight) {
				mPullRefreshing = true;
				setHeaderHeight(mHeaderHeight);
				if (mListener != null) {
					mListener.onRefresh(mListenerId);
				}
			} else {
				setHeaderHeight(0);
			}
			if (mEnablePullLoad && !mPullLoading
					&& ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin > PULL_LOAD_MORE_DELTA) {
				// startLoadMore sets the margin back to 0 and shows the progress view.
				startLoadMore();
			} else if (!mPullLoading) {
				setFooterBottomMargin(0);
			}
			break;
		}
		// Always passed on, so the list still scrolls and handles clicks as well as the pull
		// handling.
		return super.onTouchEvent(ev);
	}
}
