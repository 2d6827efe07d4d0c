/*
 * Binds the six views that LivePhoneActivity marks with @Bind. bind looks up each view by its
 * resource id in source, casts it into the matching field of target, and fails if an id is missing
 * because every lookup is required. unbind sets the same fields back to null.
 * ButterKnife.bind(this) in the activity runs bind, so the layout must already be set and must
 * contain all six ids.
 */
package com.velnofen.xinmai.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class LivePhoneActivity$$ViewBinder<T extends com.velnofen.xinmai.activity.LivePhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_img, "field 'user_img'");
    target.user_img = finder.castView(view, R.id.user_img, "field 'user_img'");
    view = finder.findRequiredView(source, R.id.shui_lift, "field 'shui_lift'");
    target.shui_lift = finder.castView(view, R.id.shui_lift, "field 'shui_lift'");
    view = finder.findRequiredView(source, R.id.input_bt, "field 'input_bt'");
    target.input_bt = finder.castView(view, R.id.input_bt, "field 'input_bt'");
    view = finder.findRequiredView(source, R.id.shui_right, "field 'shui_right'");
    target.shui_right = finder.castView(view, R.id.shui_right, "field 'shui_right'");
    view = finder.findRequiredView(source, R.id.ll_facechoose, "field 'll_facechoose'");
    target.ll_facechoose = finder.castView(view, R.id.ll_facechoose, "field 'll_facechoose'");
    view = finder.findRequiredView(source, R.id.image_bt, "field 'image_bt'");
    target.image_bt = finder.castView(view, R.id.image_bt, "field 'image_bt'");
  }

  /**
   * Clears exactly the fields that bind assigned, so the target stops holding its views.
   */
  @Override
  public void unbind(T target) {
    target.user_img = null;
    target.shui_lift = null;
    target.input_bt = null;
    target.shui_right = null;
    target.ll_facechoose = null;
    target.image_bt = null;
  }
}
