/*
 * Binds a list of items to a ViewPager through ViewPagerAdapter and builds one indicator dot per
 * item. When there are at least two items, it keeps the dots in step with the selected page and
 * scrolls the pager automatically. A single-thread scheduler posts the next page number every
 * three seconds to a Handler, which sets the pager's current item. Page selection, whether by
 * swipe or by scroll, rewrites that next page number. Touching the pager pauses the scrolling
 * until the finger lifts; call stop to shut the scheduler down.
 */
package com.velnofen.xinmai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.adapter.ViewPagerAdapter;
import com.velnofen.xinmai.adapter.ViewPagerAdapter.ViewPagerChild;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewPagerProduce<T> {
	private ViewPager viewPager;
	private LinearLayout pointGroup;
	private Context context;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Cleared while a finger is down or moving, so scroll ticks are skipped during a drag.
	 */
	private boolean isContinue = true;
	private ImageView[] pointViews;
	private AtomicInteger nextPage = new AtomicInteger(0);
	/**
	 * Created on the constructing thread, and it moves the pager from there, since ScrollTask runs
	 * on the scheduler thread.
	 */
	private final Handler viewHandler = new HandlerExtension<T>(this);
	private int selectPoint = R.drawable.dot_focused;
	private int notSelectPoint = R.drawable.dot_normal;
	private List<T> items;
	private ViewPagerChild<T> viewPagerChild;
	private int type;

	public ViewPagerProduce(ViewPager viewPager, LinearLayout pointGroup,
			Context context, List<T> items, int type,ViewPagerChild<T> viewPagerChild) {
		this.viewPager = viewPager;
		this.pointGroup = pointGroup;
		this.context = context;
		this.items = items;
		this.viewPagerChild = viewPagerChild;
		this.type = type;
		init();
	}

	/**
	 * Leaves type at 0, so auto-scroll is on whenever there are two or more items.
	 */
	public ViewPagerProduce(ViewPager viewPager, LinearLayout pointGroup,
			Context context, T[] items, ViewPagerChild<T> viewPagerChild) {
		this.viewPager = viewPager;
		this.pointGroup = pointGroup;
		this.context = context;
		this.items = Arrays.asList(items);
		this.viewPagerChild = viewPagerChild;
		init();
	}

	private void init() {
		LayoutParams layout = new LayoutParams(15, 15);
		layout.setMargins(15, 0, 15, 0);
		// The dot array must match items in size, since page positions are mapped onto it by modulo.
		pointViews = new ImageView[items.size()];
		pointGroup.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(layout);
			if (i == 0) {
				imageView.setImageResource(selectPoint);
			} else {
				imageView.setImageResource(notSelectPoint);
			}
			pointGroup.addView(imageView);
			pointViews[i] = imageView;
		}
		ViewPagerAdapter<T> viewPagerAdapter = new ViewPagerAdapter<T>(items,
				context, viewPagerChild);
		viewPager.removeAllViews();
		viewPager.setAdapter(viewPagerAdapter);
		// Example: with 4 items the pager starts at 1200, and 1200 % 4 is 0, which matches the
		// first dot selected above.
		if (items.size() > 1) {
			viewPager.setCurrentItem(pointViews.length * 300);
			nextPage.getAndSet(pointViews.length * 300);
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
			viewPager.setOnTouchListener(new TouchListener());
			// type 3 disables automatic scrolling
			if (type != 3) {
				// The first tick has no delay and sends the page already shown; each later tick
				// advances by one.
				scheduledExecutorService = Executors
						.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),
						0, 3, TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * Does nothing when no scheduler was started, that is, with fewer than two items or with type
	 * 3. After shutdownNow, auto-scroll cannot resume on this instance.
	 */
	public void stop() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}

	private final class GuidePageChangeListener implements
			OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Records manual swipes too, so auto-scroll continues with the page after the one shown.
			nextPage.getAndSet(position + 1);
			// Maps the ever-growing page position back to a dot; for example, position 1203 with 4
			// items lights dot 3.
			int index = position % pointViews.length;
			for (int i = 0; i < pointViews.length; i++) {
				if (index != i) {
					pointViews[i].setImageResource(notSelectPoint);
				} else {
					pointViews[i].setImageResource(selectPoint);
				}
			}
		}

	}

	private final class TouchListener implements OnTouchListener {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				isContinue = false;
				break;
			case MotionEvent.ACTION_UP:
				isContinue = true;
				break;
			default:
				isContinue = true;
				break;
			}
			// Returning false leaves the event to the pager, so swiping still works.
			return false;
		}

	}

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				if (isContinue) {
					// The message's what field carries the target page number.
					viewHandler.sendEmptyMessage(nextPage.get());
					nextPage.incrementAndGet();
				}
			}
		}

	}

	private static final class HandlerExtension<T> extends Handler {
		private ViewPagerProduce<T> owner;

		public HandlerExtension(ViewPagerProduce<T> parent) {
			owner = parent;
		}

		@Override
		public void handleMessage(Message msg) {
			owner.viewPager.setCurrentItem(msg.what);
		}

	}
}
