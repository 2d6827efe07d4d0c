/*
 * Connects the register_other layout's views to RegisterOtherFragment's fields: bind looks up each
 * of the four views by id and casts it to the field's declared type, and unbind clears the same
 * four fields.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

// Generated code from Butter Knife. Do not modify!
public class RegisterOtherFragment$$ViewBinder<T extends RegisterOtherFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the id is absent, so the
    // layout must contain all four views.
    view = finder.findRequiredView(source, R.id.have_code, "field 'have_code'");
    target.have_code = finder.castView(view, R.id.have_code, "field 'have_code'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.login, "field 'login'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    view = finder.findRequiredView(source, R.id.phone_code, "field 'phone_code'");
    target.phone_code = finder.castView(view, R.id.phone_code, "field 'phone_code'");
  }

  @Override public void unbind(T target) {
    target.have_code = null;
    target.phone = null;
    target.login = null;
    target.phone_code = null;
  }
}
