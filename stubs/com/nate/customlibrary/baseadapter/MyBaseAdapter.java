// Stand-in for com.nate.customlibrary (the app's own base library, not available): only the members this app calls.
package com.nate.customlibrary.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over the given list (read live, so changes to it show after
 * notifyDataSetChanged), inflating rows from one layout and binding them through setConvert.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final List<T> data;

    public MyBaseAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void setConvert(BaseViewHolder holder, T item);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.get(context, convertView, parent, layoutId, position);
        setConvert(holder, getItem(position));
        return holder.getConvertView();
    }
}
