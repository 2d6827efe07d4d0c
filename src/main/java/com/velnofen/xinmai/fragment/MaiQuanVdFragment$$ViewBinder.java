/*
 * Wires the views of MaiQuanVdFragment to its fields. bind looks up each of eleven ids in the
 * source, casts each view to the field's declared type and assigns it. unbind clears the same
 * eleven fields, and bind has to run before the fragment touches any of them.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class MaiQuanVdFragment$$ViewBinder<T extends MaiQuanVdFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout lacking any of these ids makes ButterKnife throw, naming
   * the field from the description string. The cast step fails the same way if the view's type
   * differs from the field's.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zan_num, "field 'zan_num'");
    target.zan_num = finder.castView(view, R.id.zan_num, "field 'zan_num'");
    view = finder.findRequiredView(source, R.id.zhankai, "field 'zhankai'");
    target.zhankai = finder.castView(view, R.id.zhankai, "field 'zhankai'");
    view = finder.findRequiredView(source, R.id.gz_mun, "field 'gz_mun'");
    target.gz_mun = finder.castView(view, R.id.gz_mun, "field 'gz_mun'");
    view = finder.findRequiredView(source, R.id.content_text, "field 'content_text'");
    target.content_text = finder.castView(view, R.id.content_text, "field 'content_text'");
    view = finder.findRequiredView(source, R.id.user_img, "field 'user_img'");
    target.user_img = finder.castView(view, R.id.user_img, "field 'user_img'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.detail_text, "field 'detail_text'");
    target.detail_text = finder.castView(view, R.id.detail_text, "field 'detail_text'");
    view = finder.findRequiredView(source, R.id.see_num, "field 'see_num'");
    target.see_num = finder.castView(view, R.id.see_num, "field 'see_num'");
    view = finder.findRequiredView(source, R.id.yuanj_sys, "field 'yuanj_sys'");
    target.yuanj_sys = finder.castView(view, R.id.yuanj_sys, "field 'yuanj_sys'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.zan, "field 'zan'");
    target.zan = finder.castView(view, R.id.zan, "field 'zan'");
  }

  /**
   * Sets every bound field back to null so the target stops holding views of a destroyed layout;
   * calling bind again refills them.
   */
  @Override public void unbind(T target) {
    target.zan_num = null;
    target.zhankai = null;
    target.gz_mun = null;
    target.content_text = null;
    target.user_img = null;
    target.user_name = null;
    target.detail_text = null;
    target.see_num = null;
    target.yuanj_sys = null;
    target.time = null;
    target.zan = null;
  }
}
