/*
 * Wires the views of a LiveActivity layout into its fields and clears them again. bind finds each
 * required view by resource id in the source and casts it to the field's declared type. unbind
 * sets the same five fields back to null so the activity stops holding the views.
 */
package com.velnofen.xinmai.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class LiveActivity$$ViewBinder<T extends LiveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a label that ButterKnife uses in its error message when the id is absent,
    // so every one of these ids must exist in the layout being bound.
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.user_title, "field 'user_title'");
    target.user_title = finder.castView(view, R.id.user_title, "field 'user_title'");
    view = finder.findRequiredView(source, R.id.user_content, "field 'user_content'");
    target.user_content = finder.castView(view, R.id.user_content, "field 'user_content'");
    view = finder.findRequiredView(source, R.id.user_img, "field 'user_img'");
    target.user_img = finder.castView(view, R.id.user_img, "field 'user_img'");
    view = finder.findRequiredView(source, R.id.gz_mun, "field 'gz_mun'");
    target.gz_mun = finder.castView(view, R.id.gz_mun, "field 'gz_mun'");
  }

  @Override public void unbind(T target) {
    target.user_name = null;
    target.user_title = null;
    target.user_content = null;
    target.user_img = null;
    target.gz_mun = null;
  }
}
