/*
 * Extends the shared callback for list screens, and touches the list views only on the error path.
 * Resetting the refresh spinner and load-more state after a successful page is left to the
 * subclass.
 */
package com.sollerio.PileSmartMi.http2.callback;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The request for a page of a pull-to-refresh, load-more list. A failed request turns pull-to-refresh back on (it is
 * off while a page loads), stops its spinner and ends the load-more row, so the list can be pulled again.
 */
public abstract class ListPageCallback<T> extends SimpleCommonCallback<T> {

    /**
     * Both are required and non-null, because onError uses them without checks.
     */
    private final SwipeRefreshLayout swipeLayout;
    private final BaseQuickAdapter adapter;

    public ListPageCallback(Activity activity, SwipeRefreshLayout swipeLayout, BaseQuickAdapter adapter) {
        super(activity);
        this.swipeLayout = swipeLayout;
        this.adapter = adapter;
    }

    public ListPageCallback(Fragment fragment, SwipeRefreshLayout swipeLayout, BaseQuickAdapter adapter) {
        super(fragment);
        this.swipeLayout = swipeLayout;
        this.adapter = adapter;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // super runs first, dismissing any progress dialog and showing the toast, and then the
        // list controls are reset.
        super.onError(call, response, e);
        swipeLayout.setEnabled(true);
        swipeLayout.setRefreshing(false);
        adapter.loadMoreComplete();
    }
}
