/*
 * Wires the fragment's two view fields from a ButterKnife Finder: bind looks up each required view
 * by id and casts it into the target's field, and unbind sets both fields back to null so the
 * fragment stops holding the views.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = (ImageView) finder.castView(view, R.id.img, "field 'img'");
    view = (View) finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = (TextView) finder.castView(view, R.id.nickname, "field 'nickname'");
  }

  @Override public void unbind(T target) {
    target.img = null;
    target.nickname = null;
  }
}
