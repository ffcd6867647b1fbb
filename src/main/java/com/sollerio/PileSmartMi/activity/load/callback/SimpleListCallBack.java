/*
 * Handles one page of a list reply and feeds it into a BaseQuickAdapter inside a swipe-refresh
 * RecyclerView. init must run before the reply arrives, since onSuccess uses the layout, the list
 * and the page number it stores; init also rejects a missing or non-BaseQuickAdapter adapter. Page
 * 1 replaces the adapter's data or shows an optional empty view configured through setEmptyView.
 * Later pages are appended, and load-more is turned off once the page reaches the reply's count.
 */
package com.sollerio.PileSmartMi.activity.load.callback;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.RuntimeRemoteException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public abstract class SimpleListCallBack<T extends HttpBaseBean2<? extends HttpListParamBean>>
        extends SimpleCommonCallback<T> {


    public SimpleListCallBack(Activity activity) {
        super(activity);
    }

    public SimpleListCallBack(Fragment fragment) {
        super(fragment);
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private String emptyMessage;
    private int emptyTopRes;
    private int currentPage;

    public void init(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, int currentPage) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.currentPage = currentPage;
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        if (adapter == null) {
            // Throwing here surfaces a wrong setup at the call site instead of as a
            // ClassCastException from the cast in onSuccess.
            throw new RuntimeRemoteException("请先设置adapter");
        } else if (!(adapter instanceof BaseQuickAdapter)) {
            throw new RuntimeRemoteException("请使用BaseQuickAdapter");
        }
        // The progress indicator appears only for the first page, so loading later pages shows
        // none.
        setShowProgress(currentPage == 1);
    }

    /**
     * Returns this for chaining; if the message is null or empty, an empty first page gets no
     * empty view at all.
     */
    public SimpleListCallBack<T> setEmptyView(int emptyTopRes, String emptyMessage) {
        this.emptyTopRes = emptyTopRes;
        this.emptyMessage = emptyMessage;
        return this;
    }

    /**
     * Relies on the empty layout having a TextView as its first child, which receives the message
     * as text and emptyTopRes as its top drawable. Any layout mismatch is printed and ignored,
     * leaving the inflated view as it was.
     */
    private void setEmptyView(View view) {
        if (!TextUtils.isEmpty(emptyMessage)) {
            try {
                ViewGroup viewGroup = ((ViewGroup) view);
                TextView textView = (TextView) viewGroup.getChildAt(0);
                textView.setText(emptyMessage);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, emptyTopRes, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onSuccess(T result, Call call, Response response) {
        // The refresh and load-more indicators are stopped before parsing, so they clear even if
        // the parsing below throws.
        swipeRefreshLayout.setRefreshing(false);
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        adapter.loadMoreComplete();
        try {
            HttpListParamBean httpPageBean = result.getValidData();
            if (httpPageBean != null) {
                List list = httpPageBean.getList();
                if (currentPage == 1) {
                    // An empty first page clears old rows with setNewData(null) before the
                    // optional empty view is attached.
                    if (list == null || list.size() < 1) {
                        adapter.setNewData(null);
                        if (!TextUtils.isEmpty(emptyMessage)) {
                            View emptyView = LayoutInflater.from(recyclerView.getContext())
                                    .inflate(R.layout.activity_message_empty_layout, recyclerView, false);
                            setEmptyView(emptyView);
                            adapter.setEmptyView(emptyView);
                        }
                    } else {
                        adapter.setNewData(list);
                    }
                } else {
                    // Later pages are appended without the empty-list check.
                    adapter.addData(list);
                }
                // Example: if getCount() returns 5, page 5 or higher ends paging, while page 4
                // leaves load-more enabled for the next request.
                boolean end = currentPage >= httpPageBean.getCount();
                if (end) {
                    adapter.loadMoreEnd();
                    adapter.setEnableLoadMore(false);
                }
            }
        } catch (Exception e) {
            // Errors while reading the data are printed and dropped; no message reaches the user.
            e.printStackTrace();
        }
    }
}
