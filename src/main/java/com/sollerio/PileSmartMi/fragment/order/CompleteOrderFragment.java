/*
 * Lists completed orders as a paged list with pull-to-refresh, loaded from OperatorsOrder/index
 * with act=ok, the user's coordinates and a page number. It uses the same AllOrderAdapter and row
 * layout as the all-orders list. The first-visible hook, a swipe refresh and a
 * GrabOrderSuccessEvent each clear the list and call index, while reaching the end calls index
 * with the current page. The response callback appends rows, advances page and ends loading once
 * the list reaches the server's total. Tapping a row always opens OrderDetailActivity.
 */
package com.sollerio.PileSmartMi.fragment.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.order.OrderDetailActivity;
import com.sollerio.PileSmartMi.adapter.order.AllOrderAdapter;
import com.sollerio.PileSmartMi.bean.InfoBean;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.event.GrabOrderSuccessEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.ListPageCallback;
import com.nate.customlibrary.baseui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class CompleteOrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private AllOrderAdapter adapter;

    /**
     * The adapter receives this exact list, so every clear or addAll below is followed by
     * notifyDataSetChanged.
     */
    private List<InfoBean.DataBean.ParamBean.ListBean> list = new ArrayList<>();

    /**
     * Holds the next page to fetch, starting at 1. It only goes up in onSuccess, and it goes back
     * to 1 on refresh or on the event.
     */
    private int page = 1;

    @ViewInject(R.id.all_order_list)
    private RecyclerView recyclerView;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_order_all;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void ontUserFirsVisible() {
        // Needs the adapter that initViewsAndEvents creates, so it must come after that setup.
        list.clear();
        adapter.notifyDataSetChanged();
        index();
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {

        if (adapter == null) {
            // Created once only, so a repeat call keeps the existing adapter bound to the same
            // list.
            adapter = new AllOrderAdapter(getContext(), R.layout.frag_order_item, list);
        }

        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(this, recyclerView);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Every completed order opens its detail screen with no status check. The id
                    // is passed under "order_id".
                    case R.id.all_order_layout:
                        // Position indexes straight into list, so it relies on the adapter's rows
                        // lining up with list entries.
                        InfoBean.DataBean.ParamBean.ListBean bean = list.get(position);

                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", bean.getId());
                        go(OrderDetailActivity.class, bundle);
                        break;
                }

            }
        });

        adapter.setEmptyView(R.layout.order_empty_view);

    }


    @Override
    public void onRefresh() {
        // Resetting page and clearing rows before index makes the reply fill an empty list
        // starting at page 1.
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        index();
    }

    @Override
    public void onLoadMoreRequested() {

        // Pull-to-refresh is blocked while a page loads and re-enabled in onSuccess or onError, so
        // the list is not cleared mid-request.
        swipeLayout.setEnabled(false);

        index();
    }

    //载入数据
    private void index() {
        // The coordinates are read from the LoginUserBean singleton at the moment each page is
        // requested.
        HttpX.post("OperatorsOrder/index")
                .params("act", "ok")
                .params("lng", LoginUserBean.getInstance().getLng())
                .params("lat", LoginUserBean.getInstance().getLat())
                .params("page", page)
                .execute(new ListPageCallback<InfoBean>(this, swipeLayout, adapter) {
                    @Override
                    public void onSuccess(InfoBean infoBean, Call call, Response response) {
                        // Re-enabling the swipe and ending both indicators before the status check
                        // means a failed reply also stops them.
                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);
                        adapter.loadMoreComplete();

                        if (infoBean.getStatus() == 1) {

                            //订单总数
                            int total = Integer.valueOf(infoBean.getData().getParam().getTotal());

                            // The total comes from Integer.valueOf, so a non-numeric value throws
                            // NumberFormatException. A total of 0 adds nothing and leaves page
                            // unchanged.
                            if (total >= 1) {
                                if (!infoBean.getData().getParam().getList().isEmpty()) {
                                    list.addAll(infoBean.getData().getParam().getList());
                                    adapter.notifyDataSetChanged();
                                }

                                // Page moves on after any reply with a positive total, including
                                // one whose list is empty.
                                page++;

                                // Example: with a total of 12 and 10 rows per page, page 1 leaves
                                // 10 rows and page becomes 2. Page 2 adds 2 rows, and since 12 >=
                                // 12, the footer switches to its end state.
                                if (list.size() >= total) {
                                    adapter.loadMoreEnd();
                                }
                            }
                        } else {
                            showToast(infoBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    public void onEventMainThread(GrabOrderSuccessEvent event) {
        // Reloads from page 1, exactly as onRefresh does.
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        index();
    }

}
