/*
 * Connects the fragment's listView1 field to the layout view with id listView on bind, and nulls
 * that field again on unbind.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.view.list.XListView;

public class MyMaiquanFragment$$ViewBinder<T extends MyMaiquanFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookup: the quoted field name labels the error ButterKnife raises when no view with
    // this id exists.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView1'");
    target.listView1 = finder.castView(view, R.id.listView, "field 'listView1'");
  }

  @Override public void unbind(T target) {
    target.listView1 = null;
  }
}
