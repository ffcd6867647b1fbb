/*
 * Shows every order as a paged list with pull-to-refresh, loaded from Order/index with act=all,
 * the user's longitude and latitude, and a page number. The first-visible hook, a swipe refresh
 * and a GrabOrderSuccessEvent each empty the list before calling index, while reaching the list's
 * end calls index for the next page. The list field is shared with the adapter, and page always
 * holds the next page to request. Tapping a row opens OrderDetailActivity unless the row's mapped
 * status is 2.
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
import com.sollerio.PileSmartMi.utils.OrderStatusUtils;
import com.nate.customlibrary.baseui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class AllOrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private AllOrderAdapter adapter;

    /**
     * The adapter is given this same object, so rows are changed in place and then announced with
     * notifyDataSetChanged. Assigning a new list to the field would leave the adapter showing the
     * old one.
     */
    private List<InfoBean.DataBean.ParamBean.ListBean> list = new ArrayList<>();

    /**
     * Holds the next page to request and starts at 1. onSuccess raises it after any reply with a
     * positive total, and the reset paths set it back to 1.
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
        // This reads adapter, so it has to run after initViewsAndEvents has built the adapter.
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
                        InfoBean.DataBean.ParamBean.ListBean bean = list.get(position);

                        // member_status is parsed with Integer.valueOf and mapped through
                        // OrderStatusUtils. A non-numeric value throws NumberFormatException here,
                        // and a mapped value of 2 makes the tap do nothing.
                        if (OrderStatusUtils.returnOrderStatus(Integer.valueOf(bean.getMember_status())) != 2) {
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
        // Page is reset and the old rows are cleared before index, so the page-1 reply is not
        // added after stale rows.
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        index();
    }

    @Override
    public void onLoadMoreRequested() {

        // Pull-to-refresh is blocked while a page loads, so the list cannot be cleared and page
        // reset mid-request. onSuccess or onError turns it back on.
        swipeLayout.setEnabled(false);

        index();
    }

    //载入数据
    private void index() {
        HttpX.post("Order/index")
                .params("act", "all")
                .params("lng", LoginUserBean.getInstance().getLng())
                .params("lat", LoginUserBean.getInstance().getLat())
                .params("page", page)
                .execute(new ListPageCallback<InfoBean>(this, swipeLayout, adapter) {
                    @Override
                    public void onSuccess(InfoBean infoBean, Call call, Response response) {
                        // The spinner and the load-more footer are settled before the status
                        // check, so they stop even when the server reports a failure.
                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);
                        adapter.loadMoreComplete();

                        if (infoBean.getStatus() == 1) {

                            //订单总数
                            int total = Integer.valueOf(infoBean.getData().getParam().getTotal());

                            // The total is parsed with Integer.valueOf. With a total of 0 nothing
                            // is added and page stays the same.
                            if (total >= 1) {
                                if (!infoBean.getData().getParam().getList().isEmpty()) {
                                    list.addAll(infoBean.getData().getParam().getList());
                                    adapter.notifyDataSetChanged();
                                }

                                page++;

                                // Example: with a total of 25 and 10 rows per page, the list holds
                                // 10, then 20, and then 25 rows. At 25 >= 25 the footer switches
                                // to its end state, and loading more stops.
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
        // Reloads from page 1 in the same way as a swipe refresh.
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        index();
    }

}
