/*
 * Connects UserMianFragment's annotated widget fields to views in its layout. bind looks up each
 * id through the supplied finder, casts the view to the field's declared type and assigns it.
 * unbind clears the same nine fields. The finder hides where the views come from, so the same code
 * works with whatever source object is passed in.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class UserMianFragment$$ViewBinder<T extends UserMianFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup passes a field description so that a missing required view or a failed cast can
    // be reported by field name. castView is generic, so the target field's declared type decides
    // what it returns.
    view = finder.findRequiredView(source, R.id.guanzhu_num, "field 'guanzhu_num'");
    target.guanzhu_num = finder.castView(view, R.id.guanzhu_num, "field 'guanzhu_num'");
    view = finder.findRequiredView(source, R.id.guanzhu_img, "field 'guanzhu_img'");
    target.guanzhu_img = finder.castView(view, R.id.guanzhu_img, "field 'guanzhu_img'");
    view = finder.findRequiredView(source, R.id.top_lift, "field 'top_lift'");
    target.top_lift = finder.castView(view, R.id.top_lift, "field 'top_lift'");
    view = finder.findRequiredView(source, R.id.user_img, "field 'user_img'");
    target.user_img = finder.castView(view, R.id.user_img, "field 'user_img'");
    view = finder.findRequiredView(source, R.id.zan_num, "field 'zan_num'");
    target.zan_num = finder.castView(view, R.id.zan_num, "field 'zan_num'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.my_mes, "field 'my_mes'");
    target.my_mes = finder.castView(view, R.id.my_mes, "field 'my_mes'");
    view = finder.findRequiredView(source, R.id.listView_ta, "field 'listView_ta'");
    target.listView_ta = finder.castView(view, R.id.listView_ta, "field 'listView_ta'");
    view = finder.findRequiredView(source, R.id.zan_img, "field 'zan_img'");
    target.zan_img = finder.castView(view, R.id.zan_img, "field 'zan_img'");
  }

  @Override public void unbind(T target) {
    // Nulling every bound field lets the views be released once the fragment is done with them.
    // The set of fields cleared here must match the set assigned in bind.
    target.guanzhu_num = null;
    target.guanzhu_img = null;
    target.top_lift = null;
    target.user_img = null;
    target.zan_num = null;
    target.user_name = null;
    target.my_mes = null;
    target.listView_ta = null;
    target.zan_img = null;
  }
}
