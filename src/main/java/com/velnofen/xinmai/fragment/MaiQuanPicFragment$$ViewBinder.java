/*
 * Wires the layout views into MaiQuanPicFragment's fields and clears them again. bind looks up
 * each view by its resource id, casts it to the field's declared type and stores it on the target.
 * unbind nulls the same 31 fields. bind must run before the fragment touches any of these fields,
 * and unbind leaves them null, so any later use of them fails with a NullPointerException.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

public class MaiQuanPicFragment$$ViewBinder<T extends MaiQuanPicFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView looks the id up under source, and castView
   * converts the result to the field's type. The quoted "field '…'" text only names the field in
   * the exception ButterKnife throws when the view is missing or has the wrong type. Every lookup
   * is required, so a layout that lacks any of these ids fails the whole bind rather than leaving
   * that one field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The order of these pairs does not matter. Each pair reuses the local view and touches only
    // its own field.
    view = finder.findRequiredView(source, R.id.yuanj_sys, "field 'yuanj_sys'");
    target.yuanj_sys = finder.castView(view, R.id.yuanj_sys, "field 'yuanj_sys'");
    view = finder.findRequiredView(source, R.id.gz_mun, "field 'gz_mun'");
    target.gz_mun = finder.castView(view, R.id.gz_mun, "field 'gz_mun'");
    view = finder.findRequiredView(source, R.id.biaoqing, "field 'biaoqing'");
    target.biaoqing = finder.castView(view, R.id.biaoqing, "field 'biaoqing'");
    view = finder.findRequiredView(source, R.id.ll_facechoose, "field 'll_facechoose'");
    target.ll_facechoose = finder.castView(view, R.id.ll_facechoose, "field 'll_facechoose'");
    view = finder.findRequiredView(source, R.id.input_layout, "field 'input_layout'");
    target.input_layout = finder.castView(view, R.id.input_layout, "field 'input_layout'");
    view = finder.findRequiredView(source, R.id.del_re, "field 'del_re'");
    target.del_re = finder.castView(view, R.id.del_re, "field 'del_re'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.image_bt, "field 'image_bt'");
    target.image_bt = finder.castView(view, R.id.image_bt, "field 'image_bt'");
    view = finder.findRequiredView(source, R.id.volume, "field 'volume'");
    target.volume = finder.castView(view, R.id.volume, "field 'volume'");
    view = finder.findRequiredView(source, R.id.comment_edit, "field 'comment_edit'");
    target.comment_edit = finder.castView(view, R.id.comment_edit, "field 'comment_edit'");
    view = finder.findRequiredView(source, R.id.voice_rcd_hint_loading, "field 'voice_rcd_hint_loading'");
    target.voice_rcd_hint_loading = finder.castView(view, R.id.voice_rcd_hint_loading, "field 'voice_rcd_hint_loading'");
    view = finder.findRequiredView(source, R.id.voice_rcd_hint_tooshort, "field 'voice_rcd_hint_tooshort'");
    target.voice_rcd_hint_tooshort = finder.castView(view, R.id.voice_rcd_hint_tooshort, "field 'voice_rcd_hint_tooshort'");
    view = finder.findRequiredView(source, R.id.img1, "field 'img1'");
    target.img1 = finder.castView(view, R.id.img1, "field 'img1'");
    view = finder.findRequiredView(source, R.id.see_num, "field 'see_num'");
    target.see_num = finder.castView(view, R.id.see_num, "field 'see_num'");
    view = finder.findRequiredView(source, R.id.content_text, "field 'content_text'");
    target.content_text = finder.castView(view, R.id.content_text, "field 'content_text'");
    view = finder.findRequiredView(source, R.id.other_layout, "field 'other_layout'");
    target.other_layout = finder.castView(view, R.id.other_layout, "field 'other_layout'");
    view = finder.findRequiredView(source, R.id.input_bt, "field 'input_bt'");
    target.input_bt = finder.castView(view, R.id.input_bt, "field 'input_bt'");
    view = finder.findRequiredView(source, R.id.sc_img1, "field 'sc_img1'");
    target.sc_img1 = finder.castView(view, R.id.sc_img1, "field 'sc_img1'");
    view = finder.findRequiredView(source, R.id.detail_text, "field 'detail_text'");
    target.detail_text = finder.castView(view, R.id.detail_text, "field 'detail_text'");
    view = finder.findRequiredView(source, R.id.zan_num, "field 'zan_num'");
    target.zan_num = finder.castView(view, R.id.zan_num, "field 'zan_num'");
    view = finder.findRequiredView(source, R.id.zan, "field 'zan'");
    target.zan = finder.castView(view, R.id.zan, "field 'zan'");
    view = finder.findRequiredView(source, R.id.rcChat_popup, "field 'rcChat_popup'");
    target.rcChat_popup = finder.castView(view, R.id.rcChat_popup, "field 'rcChat_popup'");
    view = finder.findRequiredView(source, R.id.btn_rcd, "field 'btn_rcd'");
    target.btn_rcd = finder.castView(view, R.id.btn_rcd, "field 'btn_rcd'");
    view = finder.findRequiredView(source, R.id.user_img, "field 'user_img'");
    target.user_img = finder.castView(view, R.id.user_img, "field 'user_img'");
    view = finder.findRequiredView(source, R.id.voice_rcd_hint_rcding, "field 'voice_rcd_hint_rcding'");
    target.voice_rcd_hint_rcding = finder.castView(view, R.id.voice_rcd_hint_rcding, "field 'voice_rcd_hint_rcding'");
    view = finder.findRequiredView(source, R.id.layout_play, "field 'layout_play'");
    target.layout_play = finder.castView(view, R.id.layout_play, "field 'layout_play'");
    // Here the resource id and the field name differ. R.id.main_list is stored in listView1, and
    // the description string uses the field name, so a binding error names listView1 rather than
    // main_list.
    view = finder.findRequiredView(source, R.id.main_list, "field 'listView1'");
    target.listView1 = finder.castView(view, R.id.main_list, "field 'listView1'");
    view = finder.findRequiredView(source, R.id.time_pic, "field 'time_pic'");
    target.time_pic = finder.castView(view, R.id.time_pic, "field 'time_pic'");
    view = finder.findRequiredView(source, R.id.voice_bt, "field 'voice_bt'");
    target.voice_bt = finder.castView(view, R.id.voice_bt, "field 'voice_bt'");
    view = finder.findRequiredView(source, R.id.zhankai, "field 'zhankai'");
    target.zhankai = finder.castView(view, R.id.zhankai, "field 'zhankai'");
    view = finder.findRequiredView(source, R.id.top_img, "field 'top_img'");
    target.top_img = finder.castView(view, R.id.top_img, "field 'top_img'");
  }

  /**
   * This nulls exactly the fields bind assigned, so the target no longer keeps the inflated views
   * alive. Callbacks that run after this, such as network responses or posted runnables that read
   * these fields, would see null.
   */
  @Override public void unbind(T target) {
    target.yuanj_sys = null;
    target.gz_mun = null;
    target.biaoqing = null;
    target.ll_facechoose = null;
    target.input_layout = null;
    target.del_re = null;
    target.user_name = null;
    target.image_bt = null;
    target.volume = null;
    target.comment_edit = null;
    target.voice_rcd_hint_loading = null;
    target.voice_rcd_hint_tooshort = null;
    target.img1 = null;
    target.see_num = null;
    target.content_text = null;
    target.other_layout = null;
    target.input_bt = null;
    target.sc_img1 = null;
    target.detail_text = null;
    target.zan_num = null;
    target.zan = null;
    target.rcChat_popup = null;
    target.btn_rcd = null;
    target.user_img = null;
    target.voice_rcd_hint_rcding = null;
    target.layout_play = null;
    target.listView1 = null;
    target.time_pic = null;
    target.voice_bt = null;
    target.zhankai = null;
    target.top_img = null;
  }
}
