/*
 * Base for list adapters: holds the context, an inflater and the item list, answers count, item
 * and id from that list, and passes getView on to the subclass's bindView. Subclasses inflate rows
 * with createView and read the saved user with getUser.
 */
package com.velnofen.xinmai.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnofen.xinmai.activity.BaseActivity;
import com.velnofen.xinmai.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类实现 bindView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Public and shared: adapters remove from it directly and addAll appends to it; a null list
     * given to the constructor becomes an empty ArrayList.
     */
    public List<T> list;

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list != null ? list : new ArrayList<T>();
    }

    /**
     * A null argument adds nothing but still triggers notifyDataSetChanged.
     */
    public void addAll(List<T> items) {
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    protected View createView(int layoutId) {
        // With a null parent, the layout params of the row layout's root are not applied.
        return mInflater.inflate(layoutId, null);
    }

    public User getUser() {
        return BaseActivity.readUser(mContext);
    }
}
