/*
 * Binds the views that PayThisFragment needs. bind looks up each required view by its resource id
 * in the given source, casts it to the declared widget type and stores it in the matching field of
 * the target. unbind clears those same fields again. bind has to run before the fragment reads any
 * of these fields, and unbind should run once the views are gone so the target stops holding them.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.widget.NestRadioGroup;

public class PayThisFragment$$ViewBinder<T extends PayThisFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs findRequiredView with castView, and the quoted field text is what
   * ButterKnife reports if the id is absent or the cast fails. The assignments are independent, so
   * their order here does not matter; adding a field to the fragment means adding one pair here.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_6, "field 'radio_6'");
    target.radio_6 = (EditText) finder.castView(view, R.id.radio_6, "field 'radio_6'");
    view = finder.findRequiredView(source, R.id.first, "field 'first'");
    target.first = (NestRadioGroup) finder.castView(view, R.id.first, "field 'first'");
    view = finder.findRequiredView(source, R.id.tengpay, "field 'tengpay'");
    target.tengpay = (CheckBox) finder.castView(view, R.id.tengpay, "field 'tengpay'");
    view = finder.findRequiredView(source, R.id.radio_5, "field 'radio_5'");
    target.radio_5 = (RadioButton) finder.castView(view, R.id.radio_5, "field 'radio_5'");
    view = finder.findRequiredView(source, R.id.radio_1, "field 'radio_1'");
    target.radio_1 = (RadioButton) finder.castView(view, R.id.radio_1, "field 'radio_1'");
    view = finder.findRequiredView(source, R.id.pirce, "field 'pirce'");
    target.pirce = (TextView) finder.castView(view, R.id.pirce, "field 'pirce'");
    view = finder.findRequiredView(source, R.id.ailipay, "field 'ailipay'");
    target.ailipay = (CheckBox) finder.castView(view, R.id.ailipay, "field 'ailipay'");
    view = finder.findRequiredView(source, R.id.edit_layout, "field 'edit_layout'");
    target.edit_layout = (LinearLayout) finder.castView(view, R.id.edit_layout, "field 'edit_layout'");
    view = finder.findRequiredView(source, R.id.radio_3, "field 'radio_3'");
    target.radio_3 = (RadioButton) finder.castView(view, R.id.radio_3, "field 'radio_3'");
    view = finder.findRequiredView(source, R.id.radio_4, "field 'radio_4'");
    target.radio_4 = (RadioButton) finder.castView(view, R.id.radio_4, "field 'radio_4'");
    view = finder.findRequiredView(source, R.id.radio_2, "field 'radio_2'");
    target.radio_2 = (RadioButton) finder.castView(view, R.id.radio_2, "field 'radio_2'");
  }

  /**
   * Nulls every field that bind set, so the fragment keeps no references to a destroyed view tree;
   * any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.radio_6 = null;
    target.first = null;
    target.tengpay = null;
    target.radio_5 = null;
    target.radio_1 = null;
    target.pirce = null;
    target.ailipay = null;
    target.edit_layout = null;
    target.radio_3 = null;
    target.radio_4 = null;
    target.radio_2 = null;
  }
}
