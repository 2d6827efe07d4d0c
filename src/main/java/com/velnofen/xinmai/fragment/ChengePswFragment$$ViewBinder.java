/*
 * Fills the three password EditText fields of a ChengePswFragment from its view root and clears
 * them again, so bind must run before the fragment reads them.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class ChengePswFragment$$ViewBinder<T extends ChengePswFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the layout, so
    // all three ids must exist in it.
    view = finder.findRequiredView(source, R.id.password_again, "field 'password_again'");
    target.password_again = finder.castView(view, R.id.password_again, "field 'password_again'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.old_password, "field 'old_password'");
    target.old_password = finder.castView(view, R.id.old_password, "field 'old_password'");
  }

  /**
   * Nulling the references drops the fragment's hold on the views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.password_again = null;
    target.password = null;
    target.old_password = null;
  }
}
