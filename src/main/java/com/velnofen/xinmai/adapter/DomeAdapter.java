/*
 * Adapter for Dome items that inflates main_item when no recycled row is supplied and hands each
 * item and its row to setData.
 */
package com.velnofen.xinmai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.Dome;

import java.util.List;

public class DomeAdapter extends BaseListAdapter<Dome> {

    public DomeAdapter(Context context,
                       List<Dome> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final Dome item = list.get(position);
        // A recycled convertView is returned again without inflating a new one.
        if (convertView == null)
            convertView = createView(R.layout.main_item);
        setData(item, convertView);
        return convertView;
    }

    private void setData(final Dome item, View convertView) {

    }


}
