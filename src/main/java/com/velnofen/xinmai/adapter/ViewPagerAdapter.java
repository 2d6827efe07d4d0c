package com.velnofen.xinmai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a list of items, each page's view made by a {@link ViewPagerChild}. With more than
 * one item the pages repeat the items endlessly (page n shows item n modulo the item count).
 */
public class ViewPagerAdapter<T> extends PagerAdapter {

	/** Makes the page view of one item. */
	public interface ViewPagerChild<T> {
		public View getView(Context context, T item);
	}

	private final List<T> items;
	private final Context context;
	private final ViewPagerChild<T> viewPagerChild;

	public ViewPagerAdapter(List<T> items, Context context, ViewPagerChild<T> viewPagerChild) {
		this.items = items;
		this.context = context;
		this.viewPagerChild = viewPagerChild;
	}

	@Override
	public int getCount() {
		return items.size() > 1 ? Integer.MAX_VALUE : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewPagerChild.getView(context, items.get(position % items.size()));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
