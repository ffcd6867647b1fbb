/*
 * Lists orders in service as a paged list with pull-to-refresh, loaded from OperatorsOrder/index
 * with act=start, the user's longitude and latitude, and a page number. It shows them through
 * AllOrderAdapter. Swipe refresh, the first-visible hook and GrabOrderSuccessEvent clear the list
 * and call index again, while scrolling to the end calls index for the page held in page. Only the
 * response callback adds rows, moves page forward or marks the end of loading. Tapping a row opens
 * OrderDetailActivity with that order's id.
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

public class ServiceOrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private AllOrderAdapter adapter;

    /**
     * Shared by reference with the adapter. Rows are added or cleared here and then announced with
     * notifyDataSetChanged, so the field must never be reassigned.
     */
    private List<InfoBean.DataBean.ParamBean.ListBean> list = new ArrayList<>();

    /**
     * Holds the page number sent by the next request, starting at 1. onSuccess increments it, and
     * the refresh and event paths set it back to 1.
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
        // Uses adapter, so it must run after initViewsAndEvents has created it.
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
                    case R.id.all_order_layout:
                        // Opens the detail screen only for a position inside the list that holds a
                        // non-null row. The id goes under "order_id".
                        if (position < list.size() && list.get(position) != null) {
                            InfoBean.DataBean.ParamBean.ListBean bean = list.get(position);

                            Bundle bundle = new Bundle();
                            bundle.putString("order_id", bean.getId());
                            go(OrderDetailActivity.class, bundle);
                        }
                        break;
                }

            }
        });

        adapter.setEmptyView(R.layout.order_empty_view);

    }


    @Override
    public void onRefresh() {
        // Clearing rows and resetting page before index ensures page 1 is fetched into an empty
        // list.
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        index();
    }

    @Override
    public void onLoadMoreRequested() {

        // Disabled until onSuccess or onError, so a refresh cannot clear the list and reset page
        // while a page is loading.
        swipeLayout.setEnabled(false);

        index();
    }

    //载入数据
    private void index() {
        // Each request reads longitude and latitude from the LoginUserBean singleton at the time
        // it is sent.
        HttpX.post("OperatorsOrder/index")
                .params("act", "start")
                .params("lng", LoginUserBean.getInstance().getLng())
                .params("lat", LoginUserBean.getInstance().getLat())
                .params("page", page)
                .execute(new ListPageCallback<InfoBean>(this, swipeLayout, adapter) {
                    @Override
                    public void onSuccess(InfoBean infoBean, Call call, Response response) {
                        // Runs before the status check, so the spinner and the load-more footer
                        // also stop when status is not 1.
                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);
                        adapter.loadMoreComplete();

                        if (infoBean.getStatus() == 1) {

                            //订单总数
                            int total = Integer.valueOf(infoBean.getData().getParam().getTotal());

                            // Integer.valueOf parses the total and throws NumberFormatException on
                            // a non-numeric value. A total of 0 leaves the list and page
                            // untouched.
                            if (total >= 1) {
                                if (!infoBean.getData().getParam().getList().isEmpty()) {
                                    list.addAll(infoBean.getData().getParam().getList());
                                    adapter.notifyDataSetChanged();
                                }

                                // Incremented for any positive total, even when the page held no
                                // rows.
                                page++;

                                // Example: with a total of 7, page 1 returns 5 rows and page
                                // becomes 2. Page 2 returns 2 more, and since 7 >= 7, the footer
                                // moves to its end state and stops asking for pages.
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
        // Handled like a swipe refresh: page goes back to 1, the list is cleared and index fetches
        // again.
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        index();
    }

}
