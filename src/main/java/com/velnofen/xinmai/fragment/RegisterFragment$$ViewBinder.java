/*
 * Binds the seven register-screen widgets from a source view onto a RegisterFragment's fields, and
 * clears them again. bind looks up each id with findRequiredView, whose description text names the
 * field in the error it raises. It then casts the view to the field's type. unbind nulls the same
 * fields so the fragment stops holding the views.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds the view by id and then casts it. castView infers Button or EditText from the
   * field being assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login, "field 'login'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    view = finder.findRequiredView(source, R.id.password_again, "field 'password_again'");
    target.password_again = finder.castView(view, R.id.password_again, "field 'password_again'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.phone_code, "field 'phone_code'");
    target.phone_code = finder.castView(view, R.id.phone_code, "field 'phone_code'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.have_code, "field 'have_code'");
    target.have_code = finder.castView(view, R.id.have_code, "field 'have_code'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
  }

  /**
   * Nulls exactly the seven fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.login = null;
    target.password_again = null;
    target.name = null;
    target.phone_code = null;
    target.phone = null;
    target.have_code = null;
    target.password = null;
  }
}
