/*
 * Implements ButterKnife's ViewBinder for LiveMessageActivity. bind resolves fifteen views by
 * resource id from the given source through the Finder, casts each one and assigns it to the
 * matching package-visible field of the target. unbind clears the same fields. The two methods
 * must stay in step: a field added to one should also be added to the other.
 */
package com.velnofen.xinmai.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velnofen.xinmai.R;

/**
 * The type bound lets this binder serve LiveMessageActivity or any subclass of it, because the
 * assigned fields are declared there.
 */
public class LiveMessageActivity$$ViewBinder<T extends LiveMessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each castView call converts it to the declared
        // type of the field it is assigned to.
        View view;
        view = finder.findRequiredView(source, R.id.voice_rcd_hint_rcding, "field 'voice_rcd_hint_rcding'");
        target.voice_rcd_hint_rcding = finder.castView(view, R.id.voice_rcd_hint_rcding, "field 'voice_rcd_hint_rcding'");
        view = finder.findRequiredView(source, R.id.ll_facechoose, "field 'll_facechoose'");
        target.ll_facechoose = finder.castView(view, R.id.ll_facechoose, "field 'll_facechoose'");
        view = finder.findRequiredView(source, R.id.comment_edit, "field 'comment_edit'");
        target.comment_edit = finder.castView(view, R.id.comment_edit, "field 'comment_edit'");
        view = finder.findRequiredView(source, R.id.btn_rcd, "field 'btn_rcd'");
        target.btn_rcd = finder.castView(view, R.id.btn_rcd, "field 'btn_rcd'");
        view = finder.findRequiredView(source, R.id.input_bt, "field 'input_bt'");
        target.input_bt = finder.castView(view, R.id.input_bt, "field 'input_bt'");
        view = finder.findRequiredView(source, R.id.sc_img1, "field 'sc_img1'");
        target.sc_img1 = finder.castView(view, R.id.sc_img1, "field 'sc_img1'");
        view = finder.findRequiredView(source, R.id.voice_bt, "field 'voice_bt'");
        target.voice_bt = finder.castView(view, R.id.voice_bt, "field 'voice_bt'");
        view = finder.findRequiredView(source, R.id.voice_rcd_hint_tooshort, "field 'voice_rcd_hint_tooshort'");
        target.voice_rcd_hint_tooshort = finder.castView(view, R.id.voice_rcd_hint_tooshort, "field 'voice_rcd_hint_tooshort'");
        view = finder.findRequiredView(source, R.id.img1, "field 'img1'");
        target.img1 = finder.castView(view, R.id.img1, "field 'img1'");
        view = finder.findRequiredView(source, R.id.volume, "field 'volume'");
        target.volume = finder.castView(view, R.id.volume, "field 'volume'");
        view = finder.findRequiredView(source, R.id.voice_rcd_hint_loading, "field 'voice_rcd_hint_loading'");
        target.voice_rcd_hint_loading = finder.castView(view, R.id.voice_rcd_hint_loading, "field 'voice_rcd_hint_loading'");
        view = finder.findRequiredView(source, R.id.del_re, "field 'del_re'");
        target.del_re = finder.castView(view, R.id.del_re, "field 'del_re'");
        view = finder.findRequiredView(source, R.id.image_bt, "field 'image_bt'");
        target.image_bt = finder.castView(view, R.id.image_bt, "field 'image_bt'");
        view = finder.findRequiredView(source, R.id.biaoqing, "field 'biaoqing'");
        target.biaoqing = finder.castView(view, R.id.biaoqing, "field 'biaoqing'");
        view = finder.findRequiredView(source, R.id.rcChat_popup, "field 'rcChat_popup'");
        target.rcChat_popup = finder.castView(view, R.id.rcChat_popup, "field 'rcChat_popup'");
    }

    @Override
    public void unbind(T target) {
        target.voice_rcd_hint_rcding = null;
        target.ll_facechoose = null;
        target.comment_edit = null;
        target.btn_rcd = null;
        target.input_bt = null;
        target.sc_img1 = null;
        target.voice_bt = null;
        target.voice_rcd_hint_tooshort = null;
        target.img1 = null;
        target.volume = null;
        target.voice_rcd_hint_loading = null;
        target.del_re = null;
        target.image_bt = null;
        target.biaoqing = null;
        target.rcChat_popup = null;
    }
}
