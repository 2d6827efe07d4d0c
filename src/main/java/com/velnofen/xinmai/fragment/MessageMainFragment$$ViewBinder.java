/*
 * Connects MessageMainFragment's title, time and content TextViews to their layout ids for
 * ButterKnife. bind throws, naming the field, if any id is missing and casts each view to its
 * field type. unbind sets all three fields to null.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class MessageMainFragment$$ViewBinder<T extends MessageMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_text, "field 'content_text'");
    target.content_text = finder.castView(view, R.id.content_text, "field 'content_text'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'time_text'");
    target.time_text = finder.castView(view, R.id.time_text, "field 'time_text'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'title_text'");
    target.title_text = finder.castView(view, R.id.title_text, "field 'title_text'");
  }

  @Override public void unbind(T target) {
    target.content_text = null;
    target.time_text = null;
    target.title_text = null;
  }
}
