/*
 * Connects the serach layout's views to SerachFragment's fields: bind finds each of the four
 * required views by id, including the XListView, and casts it to the field's type, while unbind
 * sets those fields back to null so the fragment stops referencing the views.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.view.list.XListView;

// Generated code from Butter Knife. Do not modify!
public class SerachFragment$$ViewBinder<T extends SerachFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_info, "field 'comment_info'");
    target.comment_info = finder.castView(view, R.id.comment_info, "field 'comment_info'");
    view = finder.findRequiredView(source, R.id.search_listView, "field 'search_listView'");
    target.search_listView = finder.castView(view, R.id.search_listView, "field 'search_listView'");
    view = finder.findRequiredView(source, R.id.searchBtn, "field 'searchBtn'");
    target.searchBtn = finder.castView(view, R.id.searchBtn, "field 'searchBtn'");
    view = finder.findRequiredView(source, R.id.back_left, "field 'back_left'");
    target.back_left = finder.castView(view, R.id.back_left, "field 'back_left'");
  }

  /**
   * unbind must clear the same four fields that bind set; a field added to one method needs adding
   * to the other.
   */
  @Override public void unbind(T target) {
    target.comment_info = null;
    target.search_listView = null;
    target.searchBtn = null;
    target.back_left = null;
  }
}
