/*
 * Shows another member's circles with the same rows and taps as MyMaiquanAdapter, but with the
 * review state hidden.
 */
package com.velnofen.xinmai.adapter;

import android.content.Context;

import com.velnofen.xinmai.bean.CircleList;

import java.util.List;

/**
 * TA的脉圈，行与我的脉圈相同，不显示审核状态
 */
public class TaMaiquanAdapter extends MyMaiquanAdapter {

    public TaMaiquanAdapter(Context context, List<CircleList> list) {
        super(context, list);
        // Set right after super, before any bind reads it.
        showStatus = false;
    }
}
