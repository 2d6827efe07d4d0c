/*
 * Makes the base pull-to-refresh list fragment use an expandable list: the view factory builds a
 * PullToRefreshExpandableListView from the hosting activity and ignores the inflater and saved
 * state.
 */
package com.velnofen.xinmai.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshExpandableListView;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}

}
