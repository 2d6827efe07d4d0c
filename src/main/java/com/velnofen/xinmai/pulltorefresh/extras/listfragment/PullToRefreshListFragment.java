/*
 * Makes the base pull-to-refresh list fragment use a plain list: the view factory builds a
 * PullToRefreshListView from the hosting activity and ignores the inflater and saved state.
 */
package com.velnofen.xinmai.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {
    @Override
    protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
        return new PullToRefreshListView(getActivity());
    }
}
