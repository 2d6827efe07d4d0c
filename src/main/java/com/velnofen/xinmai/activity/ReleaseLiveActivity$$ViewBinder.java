/*
 * Copies the live_cover, live_title, live_content and btn views from the layout into the matching
 * fields of a ReleaseLiveActivity, casting each one to its field's type. unbind sets the same four
 * fields back to null.
 */
package com.velnofen.xinmai.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class ReleaseLiveActivity$$ViewBinder<T extends ReleaseLiveActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from source, and the quoted text names the
    // field in that error. Each view is looked up first and then cast before it is assigned.
    view = finder.findRequiredView(source, R.id.live_cover, "field 'live_cover'");
    target.live_cover = finder.castView(view, R.id.live_cover, "field 'live_cover'");
    view = finder.findRequiredView(source, R.id.live_title, "field 'live_title'");
    target.live_title = finder.castView(view, R.id.live_title, "field 'live_title'");
    view = finder.findRequiredView(source, R.id.live_content, "field 'live_content'");
    target.live_content = finder.castView(view, R.id.live_content, "field 'live_content'");
    view = finder.findRequiredView(source, R.id.btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'");
  }

  @Override public void unbind(T target) {
    target.live_cover = null;
    target.live_title = null;
    target.live_content = null;
    target.btn = null;
  }
}
