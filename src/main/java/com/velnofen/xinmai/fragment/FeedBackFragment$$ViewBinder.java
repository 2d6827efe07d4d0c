/*
 * Binds the feedback EditText of a FeedBackFragment from its view root and clears the reference on
 * unbind; a layout without the feedback id makes bind fail.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class FeedBackFragment$$ViewBinder<T extends FeedBackFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback, "field 'feedback'");
    target.feedback = finder.castView(view, R.id.feedback, "field 'feedback'");
  }

  @Override public void unbind(T target) {
    target.feedback = null;
  }
}
