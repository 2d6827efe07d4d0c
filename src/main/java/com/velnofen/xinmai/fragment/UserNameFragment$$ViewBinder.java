/*
 * Binds UserNameFragment's nickname EditText and release TextView from their layout ids through
 * the given finder; unbind clears both fields again.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class UserNameFragment$$ViewBinder<T extends UserNameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Both views are required, and the description strings name the field if the lookup or cast
    // fails.
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nick_name'");
    target.nick_name = finder.castView(view, R.id.nick_name, "field 'nick_name'");
    view = finder.findRequiredView(source, R.id.release, "field 'release'");
    target.release = finder.castView(view, R.id.release, "field 'release'");
  }

  @Override public void unbind(T target) {
    target.nick_name = null;
    target.release = null;
  }
}
