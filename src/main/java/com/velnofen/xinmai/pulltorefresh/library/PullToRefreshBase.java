/*
 * Pull-to-refresh container: a FrameLayout with a header, a footer and, added after them and so
 * drawn on top, the refreshable view the subclass creates. onInterceptTouchEvent starts a drag
 * once a move passes the touch slop toward an allowed edge that the subclass reports as ready.
 * onTouchEvent then slides the refreshable view by half the finger's travel to uncover the header
 * or footer. Releasing at or past that layout's height calls the listener and holds the view open
 * until onRefreshComplete animates it back. mDragging, mRefreshing and mFromStart decide which
 * layout shows and whether touches are taken.
 */
package com.velnofen.xinmai.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnofen.xinmai.pulltorefresh.library.internal.LoadingLayout;

/**
 * Wraps a scrolling view. Pulling it past its start (or end) edge moves it aside to show a
 * loading header (or footer); letting go far enough starts a refresh, which the owner ends with
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/** Which edges may be pulled. */
	public enum Mode {
		/**
		 * start() and end() give the edges that may be pulled; BOTH allows either one.
		 */
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean start() {
			return this != PULL_FROM_END;
		}

		boolean end() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Finger travel is divided by this, so a 120 px drag moves the view 60 px.
	 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeader, mFooter;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * mFromStart picks header or footer. mDragging is set from the slop crossing until up or
	 * cancel. mRefreshing is set from a triggering release until onRefreshComplete.
	 */
	private boolean mFromStart = true, mDragging, mRefreshing;
	private float mInitialY;
	private OnRefreshListener<T> mListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		// super.addView bypasses this class's addView override, which would otherwise put the
		// header and footer inside the refreshable view.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// createRefreshableView is called from this constructor, so in a subclass it runs before
		// that subclass's field initializers.
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Both layouts start invisible and reset.
		showLoading(false);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its very top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view is scrolled to its very bottom. */
	protected abstract boolean isReadyForPullEnd();

	/** Children declared in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	/** Whether the current (or last) refresh came from pulling the header down. */
	public final boolean isShownHeader() {
		return mFromStart;
	}

	/**
	 * mRefreshing is cleared at once, but the layouts are hidden only when the slide back ends,
	 * and only if no new drag or refresh began meanwhile.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mRefreshableView.animate().translationY(0).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!mRefreshing && !mDragging) {
					showLoading(false);
				}
			}
		});
	}

	/**
	 * Only the layout for the current direction can become visible, and both are reset every time.
	 */
	private void showLoading(boolean show) {
		mHeader.setVisibility(show && mFromStart ? VISIBLE : INVISIBLE);
		mFooter.setVisibility(show && !mFromStart ? VISIBLE : INVISIBLE);
		mHeader.reset();
		mFooter.reset();
	}

	private LoadingLayout loading() {
		return mFromStart ? mHeader : mFooter;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, nothing is intercepted, so the child still scrolls but cannot be
		// pulled again.
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			// With an 8 px slop, a 10 px move down on a list at its top starts a pull from the
			// start. The same move on a list that is not at its top is left to the list.
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mMode.start() && isReadyForPullStart()) {
					startDrag(true, event.getY());
				} else if (dy < 0 && mMode.end() && isReadyForPullEnd()) {
					startDrag(false, event.getY());
				}
			}
			break;
		}
		// Returning true once dragging takes the rest of the gesture away from the child.
		return mDragging;
	}

	private void startDrag(boolean fromStart, float y) {
		mDragging = true;
		mFromStart = fromStart;
		// Moving the origin to the drag start keeps the slop distance out of the pull.
		mInitialY = y;
		// Stops a slide back that is still running, so it does not fight the new drag.
		mRefreshableView.animate().cancel();
		showLoading(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Takes the gesture when the refreshable view does not, e.g. an empty list.
			mInitialY = event.getY();
			return !mRefreshing;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				// Runs the same slop and edge checks for gestures this view took at ACTION_DOWN.
				return onInterceptTouchEvent(event);
			}
			float pull = (event.getY() - mInitialY) / FRICTION;
			// Clamps the pull so a pull from the start never moves the view above its rest
			// position, and a pull from the end never moves it below.
			pull = mFromStart ? Math.max(0, pull) : Math.min(0, pull);
			mRefreshableView.setTranslationY(pull);
			// A header 100 px tall becomes release-ready at 100 px of pull, which is 200 px of
			// finger travel.
			loading().setReleaseReady(Math.abs(pull) >= loading().getHeight());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging) {
				return false;
			}
			mDragging = false;
			int height = loading().getHeight();
			// Without a listener nothing refreshes, and the view slides back.
			if (Math.abs(mRefreshableView.getTranslationY()) >= height && mListener != null) {
				mRefreshing = true;
				loading().refreshing();
				// Holds the view open by exactly the layout's height while the refresh runs.
				mRefreshableView.animate().translationY(mFromStart ? height : -height);
				mListener.onRefresh(this);
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}
}
