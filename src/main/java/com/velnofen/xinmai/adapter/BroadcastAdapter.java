/*
 * List adapter that shows one cover image per broadcast entry. It inflates broadcast_item only
 * when no recycled view is supplied, then loads the entry's cover into it through the shared
 * ImageLoader.
 */
package com.velnofen.xinmai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.adapter.base.ViewHolder;
import com.velnofen.xinmai.bean.BroadcastListList;
import com.velnofen.xinmai.util.ImageLoadOptions;

import java.util.List;

public class BroadcastAdapter extends BaseListAdapter<BroadcastListList> {

    private Context context;

    public BroadcastAdapter(Context context, List<BroadcastListList> msgList) {
        super(context, msgList);
        this.context = context;
    }

    private View createViewByType() {
        return mInflater.inflate(R.layout.broadcast_item, null);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final BroadcastListList item = list.get(position);
        // A recycled row is reused as it is, and setData then loads the new cover into its image
        // view.
        if (convertView == null)
            convertView = createViewByType();
        setData(item, convertView);
        return convertView;
    }

    private void setData(final BroadcastListList item, View convertView) {
        ImageView broadcast_img = ViewHolder.get(convertView, R.id.broadcast_img);
        // A null cover is passed to the loader as an empty string, with default_zhuti handed to
        // ImageLoadOptions.getDefaultOptions.
        ImageLoader.getInstance().displayImage(item.broadcast_cover != null ? item.broadcast_cover : "", broadcast_img, ImageLoadOptions.getDefaultOptions(R.drawable.default_zhuti));
    }


}
