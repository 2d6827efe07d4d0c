/*
 * Connects MainFragment's six annotated view fields to the views in its layout for the ButterKnife
 * library. bind looks up each id in the source and stores the view in its field, and unbind sets
 * the same six fields back to null so the fragment no longer holds those views.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView throws, naming the quoted field, when the id is
   * absent from the source, and castView then converts the view to the field's type, so a layout
   * missing any of these ids stops the bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    view = finder.findRequiredView(source, R.id.top_img, "field 'top_img'");
    target.top_img = finder.castView(view, R.id.top_img, "field 'top_img'");
    view = finder.findRequiredView(source, R.id.main_list3, "field 'main_list3'");
    target.main_list3 = finder.castView(view, R.id.main_list3, "field 'main_list3'");
    view = finder.findRequiredView(source, R.id.main_list1, "field 'main_list1'");
    target.main_list1 = finder.castView(view, R.id.main_list1, "field 'main_list1'");
    view = finder.findRequiredView(source, R.id.main_list2, "field 'main_list2'");
    target.main_list2 = finder.castView(view, R.id.main_list2, "field 'main_list2'");
    view = finder.findRequiredView(source, R.id.top_right, "field 'top_right'");
    target.top_right = finder.castView(view, R.id.top_right, "field 'top_right'");
  }

  /**
   * After this, any fragment code that still reaches these fields gets null.
   */
  @Override public void unbind(T target) {
    target.top_title = null;
    target.top_img = null;
    target.main_list3 = null;
    target.main_list1 = null;
    target.main_list2 = null;
    target.top_right = null;
  }
}
