// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (not served on Maven Central): only the members this app calls.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Added with RecyclerView.addOnItemTouchListener: a tap on a view that a row registered through
 * BaseViewHolder.addOnClickListener reports that view and the row's data position.
 */
public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    dispatchTap(event);
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatchTap(MotionEvent e) {
        RecyclerView rv = recyclerView;
        if (!(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = rv.getChildViewHolder(child);
        if (!(viewHolder instanceof BaseViewHolder)) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        // Of the registered views under the finger, the innermost (smallest) one is reported.
        View hit = null;
        long hitArea = Long.MAX_VALUE;
        int[] rvLocation = new int[2];
        rv.getLocationOnScreen(rvLocation);
        int x = rvLocation[0] + (int) e.getX();
        int y = rvLocation[1] + (int) e.getY();
        for (Integer id : holder.getChildClickViewIds()) {
            View view = holder.getView(id);
            if (view == null || !view.isShown()) {
                continue;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            long area = (long) view.getWidth() * view.getHeight();
            if (rect.contains(x, y) && area < hitArea) {
                hit = view;
                hitArea = area;
            }
        }
        if (hit != null) {
            onSimpleItemChildClick(adapter, hit, position);
        }
    }
}
