package com.velnofen.xinmai.pulltorefresh.extras.listfragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshBase;

/**
 * A ListFragment whose list sits inside a pull-to-refresh view made by the subclass.
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends android.widget.AbsListView>>
		extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		// Puts the pull-to-refresh view where the stock list was; its inner list keeps the list id.
		View list = layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		parent.removeViewAt(index);
		parent.addView(onCreatePullToRefreshListView(inflater, savedInstanceState), index, list.getLayoutParams());
		return layout;
	}

	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
