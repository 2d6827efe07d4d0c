/*
 * Copies the four views the fragment uses out of an inflated layout into its fields, and clears
 * them again. bind looks each one up by id in the source and casts it to the field's type; unbind
 * sets every field back to null so the fragment stops holding the views.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class MaiQuanFragment$$ViewBinder<T extends MaiQuanFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so each of
    // these four views must exist in the layout.
    view = finder.findRequiredView(source, R.id.top_right_maiquan, "field 'top_right_maiquan'");
    target.top_right_maiquan = finder.castView(view, R.id.top_right_maiquan, "field 'top_right_maiquan'");
    view = finder.findRequiredView(source, R.id.maiquan_radio, "field 'maiquan_radio'");
    target.maiquan_radio = finder.castView(view, R.id.maiquan_radio, "field 'maiquan_radio'");
    view = finder.findRequiredView(source, R.id.radio_layout, "field 'radio_layout'");
    target.radio_layout = finder.castView(view, R.id.radio_layout, "field 'radio_layout'");
    view = finder.findRequiredView(source, R.id.zhuti_radio, "field 'zhuti_radio'");
    target.zhuti_radio = finder.castView(view, R.id.zhuti_radio, "field 'zhuti_radio'");
  }

  @Override public void unbind(T target) {
    target.top_right_maiquan = null;
    target.maiquan_radio = null;
    target.radio_layout = null;
    target.zhuti_radio = null;
  }
}
