/*
 * Binds the fragment's layout views into its fields and clears them again. bind looks up each id
 * in source through the finder, casts the view to the field's declared widget type and stores it
 * on target. unbind sets every one of those fields back to null. Each lookup pairs with one @Bind
 * field of BroadcastFragment, so a field added, renamed or retyped there needs the matching find,
 * cast and null here.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

/**
 * Generic in T so the same binder serves BroadcastFragment and its subclasses. It keeps no state
 * of its own, so one instance can bind several targets one after another.
 */
public class BroadcastFragment$$ViewBinder<T extends BroadcastFragment>  implements ButterKnife.ViewBinder<T>{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// A single scratch variable reused by every find-then-cast pair below; only the typed
		// field keeps the result.
		View view;

		// findRequiredView fails when the id is absent from the inflated layout. Binding then
		// stops at that pair, and the fields below it stay unassigned.
		view = finder.findRequiredView(source, R.id.btn_rcd, "field 'btn_rcd'");
		target.btn_rcd = (TextView) finder.castView(view, R.id.btn_rcd, "field 'btn_rcd'");
		view = finder.findRequiredView(source, R.id.input_bt, "field 'input_bt'");
		target.input_bt = (Button) finder.castView(view, R.id.input_bt, "field 'input_bt'");

		view = finder.findRequiredView(source, R.id.voice_rcd_hint_tooshort, "field 'voice_rcd_hint_tooshort'");
		target.voice_rcd_hint_tooshort = (LinearLayout) finder.castView(view, R.id.voice_rcd_hint_tooshort, "field 'voice_rcd_hint_tooshort'");
		view = finder.findRequiredView(source, R.id.user_content, "field 'user_content'");
		target.user_content = (TextView) finder.castView(view, R.id.user_content, "field 'user_content'");
		view = finder.findRequiredView(source, R.id.ll_facechoose, "field 'll_facechoose'");
		target.ll_facechoose = (RelativeLayout) finder.castView(view, R.id.ll_facechoose, "field 'll_facechoose'");
		view = finder.findRequiredView(source, R.id.user_title, "field 'user_title'");
		target.user_title = (TextView) finder.castView(view, R.id.user_title, "field 'user_title'");
		view = finder.findRequiredView(source, R.id.input_layout, "field 'input_layout'");
		target.input_layout = (RelativeLayout) finder.castView(view, R.id.input_layout, "field 'input_layout'");
		view = finder.findRequiredView(source, R.id.webXieYi, "field 'webXieYi'");
		// Cast to WebView because the fragment calls getSettings, loadUrl and setWebViewClient on
		// this field.
		target.webXieYi = (WebView) finder.castView(view, R.id.webXieYi, "field 'webXieYi'");
		view = finder.findRequiredView(source, R.id.radio_layout, "field 'radio_layout'");
		// Both this RadioGroup and this_radio below are bound here, since the fragment's
		// checked-change listener compares the checked child with this_radio.
		target.radio_layout = (RadioGroup) finder.castView(view, R.id.radio_layout, "field 'radio_layout'");
		view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
		target.user_name = (TextView) finder.castView(view, R.id.user_name, "field 'user_name'");
		view = finder.findRequiredView(source, R.id.sc_img1, "field 'sc_img1'");
		target.sc_img1 = (ImageView) finder.castView(view, R.id.sc_img1, "field 'sc_img1'");
		view = finder.findRequiredView(source, R.id.date_layout, "field 'date_layout'");
		target.date_layout = (LinearLayout) finder.castView(view, R.id.date_layout, "field 'date_layout'");
		view = finder.findRequiredView(source, R.id.image_bt, "field 'image_bt'");
		target.image_bt = (ImageView) finder.castView(view, R.id.image_bt, "field 'image_bt'");
		view = finder.findRequiredView(source, R.id.user_img, "field 'user_img'");
		target.user_img = (ImageView) finder.castView(view, R.id.user_img, "field 'user_img'");
		view = finder.findRequiredView(source, R.id.broadcast_img, "field 'broadcast_img'");
		target.broadcast_img = (ImageView) finder.castView(view, R.id.broadcast_img, "field 'broadcast_img'");
		view = finder.findRequiredView(source, R.id.img1, "field 'img1'");
		target.img1 = (ImageView) finder.castView(view, R.id.img1, "field 'img1'");
		view = finder.findRequiredView(source, R.id.volume, "field 'volume'");
		target.volume = (ImageView) finder.castView(view, R.id.volume, "field 'volume'");
		view = finder.findRequiredView(source, R.id.this_radio, "field 'this_radio'");
		target.this_radio = (RadioButton) finder.castView(view, R.id.this_radio, "field 'this_radio'");

		view = finder.findRequiredView(source, R.id.voice_rcd_hint_loading, "field 'voice_rcd_hint_loading'");
		target.voice_rcd_hint_loading = (LinearLayout) finder.castView(view, R.id.voice_rcd_hint_loading, "field 'voice_rcd_hint_loading'");
		view = finder.findRequiredView(source, R.id.list_layout, "field 'list_layout'");
		target.list_layout = (RelativeLayout) finder.castView(view, R.id.list_layout, "field 'list_layout'");
		view = finder.findRequiredView(source, R.id.voice_rcd_hint_rcding, "field 'voice_rcd_hint_rcding'");
		target.voice_rcd_hint_rcding = (LinearLayout) finder.castView(view, R.id.voice_rcd_hint_rcding, "field 'voice_rcd_hint_rcding'");
		view = finder.findRequiredView(source, R.id.voice_bt, "field 'voice_bt'");
		target.voice_bt = (ImageView) finder.castView(view, R.id.voice_bt, "field 'voice_bt'");
		view = finder.findRequiredView(source, R.id.comment_edit, "field 'comment_edit'");
		target.comment_edit = (EditText) finder.castView(view, R.id.comment_edit, "field 'comment_edit'");
		view = finder.findRequiredView(source, R.id.rcChat_popup, "field 'rcChat_popup'");
		target.rcChat_popup = (LinearLayout) finder.castView(view, R.id.rcChat_popup, "field 'rcChat_popup'");
		view = finder.findRequiredView(source, R.id.del_re, "field 'del_re'");
		target.del_re = (LinearLayout) finder.castView(view, R.id.del_re, "field 'del_re'");
		view = finder.findRequiredView(source, R.id.biaoqing, "field 'biaoqing'");
		target.biaoqing = (ImageView) finder.castView(view, R.id.biaoqing, "field 'biaoqing'");
	}

	@Override
	public void unbind(T target) {
		target.btn_rcd = null;
		target.input_bt = null;
		target.voice_rcd_hint_tooshort = null;
		target.user_content = null;
		target.ll_facechoose = null;
		target.user_title = null;
		target.input_layout = null;
		target.webXieYi = null;
		target.radio_layout = null;
		target.user_name = null;
		target.sc_img1 = null;
		target.date_layout = null;
		target.image_bt = null;
		target.user_img = null;
		target.broadcast_img = null;
		target.img1 = null;
		target.volume = null;
		target.this_radio = null;
		target.voice_rcd_hint_loading = null;
		target.list_layout = null;
		target.voice_rcd_hint_rcding = null;
		target.voice_bt = null;
		target.comment_edit = null;
		target.rcChat_popup = null;
		target.del_re = null;
		target.biaoqing = null;
	}

}
