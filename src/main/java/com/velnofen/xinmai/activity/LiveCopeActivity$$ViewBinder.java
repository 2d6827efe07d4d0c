/*
 * Binds twenty-six views of a LiveCopeActivity layout into same-named fields and clears them on
 * unbind. For each field, bind calls findRequiredView with the field's resource id in the given
 * source, then castView to the field's declared type. unbind nulls the same fields in a different
 * order, which has no effect. Adding a field to the activity means adding a find/cast pair here
 * and a matching null assignment below.
 */
package com.velnofen.xinmai.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class LiveCopeActivity$$ViewBinder<T extends LiveCopeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Here source is the object whose view tree is searched, and target is the activity receiving
   * the fields. The finder decides how the lookup is done for that source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is only needed between its find and the
    // cast that follows it.
    View view;
    // A missing id fails at this find step with the quoted label, and castView reports a type
    // mismatch the same way. Binding therefore stops at the first bad entry, and later fields stay
    // unassigned.
    view = finder.findRequiredView(source, R.id.iffull_input_bt, "field 'iffull_input_bt'");
    target.iffull_input_bt = finder.castView(view, R.id.iffull_input_bt, "field 'iffull_input_bt'");
    // user_content, user_name, user_title, user_img and gz_mun use the same ids as the
    // LiveActivity binder, so both layouts must define these ids with compatible view types.
    view = finder.findRequiredView(source, R.id.user_content, "field 'user_content'");
    target.user_content = finder.castView(view, R.id.user_content, "field 'user_content'");
    view = finder.findRequiredView(source, R.id.shui_lift, "field 'shui_lift'");
    target.shui_lift = finder.castView(view, R.id.shui_lift, "field 'shui_lift'");
    view = finder.findRequiredView(source, R.id.date_layout, "field 'date_layout'");
    target.date_layout = finder.castView(view, R.id.date_layout, "field 'date_layout'");
    view = finder.findRequiredView(source, R.id.player_layout, "field 'player_layout'");
    target.player_layout = finder.castView(view, R.id.player_layout, "field 'player_layout'");
    view = finder.findRequiredView(source, R.id.top_layout, "field 'top_layout'");
    target.top_layout = finder.castView(view, R.id.top_layout, "field 'top_layout'");
    view = finder.findRequiredView(source, R.id.image_bt, "field 'image_bt'");
    target.image_bt = finder.castView(view, R.id.image_bt, "field 'image_bt'");
    view = finder.findRequiredView(source, R.id.this_radio, "field 'this_radio'");
    target.this_radio = finder.castView(view, R.id.this_radio, "field 'this_radio'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.isfullscreen, "field 'isfullscreen'");
    target.isfullscreen = finder.castView(view, R.id.isfullscreen, "field 'isfullscreen'");
    view = finder.findRequiredView(source, R.id.ll_facechoose, "field 'll_facechoose'");
    target.ll_facechoose = finder.castView(view, R.id.ll_facechoose, "field 'll_facechoose'");
    view = finder.findRequiredView(source, R.id.shui_right, "field 'shui_right'");
    target.shui_right = finder.castView(view, R.id.shui_right, "field 'shui_right'");
    view = finder.findRequiredView(source, R.id.pause_isfull, "field 'pause_isfull'");
    target.pause_isfull = finder.castView(view, R.id.pause_isfull, "field 'pause_isfull'");
    view = finder.findRequiredView(source, R.id.user_title, "field 'user_title'");
    target.user_title = finder.castView(view, R.id.user_title, "field 'user_title'");
    view = finder.findRequiredView(source, R.id.chat_radio, "field 'chat_radio'");
    target.chat_radio = finder.castView(view, R.id.chat_radio, "field 'chat_radio'");
    view = finder.findRequiredView(source, R.id.danmu_show, "field 'danmu_show'");
    target.danmu_show = finder.castView(view, R.id.danmu_show, "field 'danmu_show'");
    view = finder.findRequiredView(source, R.id.gz_mun, "field 'gz_mun'");
    target.gz_mun = finder.castView(view, R.id.gz_mun, "field 'gz_mun'");
    view = finder.findRequiredView(source, R.id.webXieYi, "field 'webXieYi'");
    target.webXieYi = finder.castView(view, R.id.webXieYi, "field 'webXieYi'");
    // The field type declared in the activity decides what castView returns. Changing that type
    // requires the view under this id in the layout to match.
    view = finder.findRequiredView(source, R.id.mediacontroller_edit, "field 'mediacontroller_edit'");
    target.mediacontroller_edit = finder.castView(view, R.id.mediacontroller_edit, "field 'mediacontroller_edit'");
    view = finder.findRequiredView(source, R.id.all_layout, "field 'all_layout'");
    target.all_layout = finder.castView(view, R.id.all_layout, "field 'all_layout'");
    view = finder.findRequiredView(source, R.id.input_bt, "field 'input_bt'");
    target.input_bt = finder.castView(view, R.id.input_bt, "field 'input_bt'");
    view = finder.findRequiredView(source, R.id.radio_layout, "field 'radio_layout'");
    target.radio_layout = finder.castView(view, R.id.radio_layout, "field 'radio_layout'");
    view = finder.findRequiredView(source, R.id.isfull_input, "field 'isfull_input'");
    target.isfull_input = finder.castView(view, R.id.isfull_input, "field 'isfull_input'");
    view = finder.findRequiredView(source, R.id.input_layout, "field 'input_layout'");
    target.input_layout = finder.castView(view, R.id.input_layout, "field 'input_layout'");
    view = finder.findRequiredView(source, R.id.list_layout, "field 'list_layout'");
    target.list_layout = finder.castView(view, R.id.list_layout, "field 'list_layout'");
    // Last pair in bind; the ids are bound in no required order, because each lookup is
    // independent of the others.
    view = finder.findRequiredView(source, R.id.user_img, "field 'user_img'");
    target.user_img = finder.castView(view, R.id.user_img, "field 'user_img'");
  }

  /**
   * Mirrors bind field for field, so each reference taken in bind is dropped here and the activity
   * keeps no views after unbind.
   */
  @Override public void unbind(T target) {
    target.iffull_input_bt = null;
    target.user_content = null;
    target.shui_lift = null;
    target.date_layout = null;
    target.player_layout = null;
    target.top_layout = null;
    target.image_bt = null;
    target.this_radio = null;
    target.user_name = null;
    target.isfullscreen = null;
    target.ll_facechoose = null;
    target.shui_right = null;
    target.pause_isfull = null;
    target.user_title = null;
    target.chat_radio = null;
    target.danmu_show = null;
    target.gz_mun = null;
    target.webXieYi = null;
    target.mediacontroller_edit = null;
    target.all_layout = null;
    target.input_bt = null;
    target.radio_layout = null;
    target.isfull_input = null;
    target.input_layout = null;
    target.list_layout = null;
    // A field added to bind but left out of this list would keep its view reference after
    // unbinding.
    target.user_img = null;
  }
}
