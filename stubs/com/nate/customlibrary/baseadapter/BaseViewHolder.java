// Stand-in for com.nate.customlibrary (the app's own base library, not available): only the members this app calls.
package com.nate.customlibrary.baseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one list row: the inflated row view (kept as its tag), a cache of its child views by id
 * and the position it is bound to.
 */
public class BaseViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new row.
     */
    static BaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof BaseViewHolder) {
            holder = (BaseViewHolder) convertView.getTag();
        } else {
            holder = new BaseViewHolder(context, parent, layoutId);
        }
        holder.position = position;
        return holder;
    }

    View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder setTextView(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
