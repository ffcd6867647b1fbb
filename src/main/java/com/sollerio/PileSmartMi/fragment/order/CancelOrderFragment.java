/*
 * Lists cancelled orders as a paged list with pull-to-refresh, loaded from OperatorsOrder/index
 * with act=cancel, the user's coordinates and a page number, and shown through CancelOrderAdapter.
 * Refresh, the first-visible hook and GrabOrderSuccessEvent empty the list and reload it, while
 * scrolling to the end appends the next page. Every path goes through index, and its callback is
 * the only place that adds rows or advances page. The adapter, the list and page are shared state,
 * all touched from the main thread.
 */
package com.sollerio.PileSmartMi.fragment.order;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.adapter.order.CancelOrderAdapter;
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

public class CancelOrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.all_order_list)
    private RecyclerView recyclerView;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    private CancelOrderAdapter adapter;

    /**
     * The adapter wraps this object directly, so each addAll or clear must be followed by
     * notifyDataSetChanged for the screen to match.
     */
    private List<InfoBean.DataBean.ParamBean.ListBean> list = new ArrayList<>();

    /**
     * Holds the page number that the next index call sends, starting from 1.
     */
    private int page = 1;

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
        // Depends on adapter, which exists only after initViewsAndEvents has run.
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
            adapter = new CancelOrderAdapter(getContext(), R.layout.frag_order_item, list);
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
                }

            }
        });

        adapter.setEmptyView(R.layout.order_empty_view);

    }


    @Override
    public void onRefresh() {
        // The clear and the page reset both happen before index, so the new reply lands on an
        // empty list as page 1.
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        index();
    }

    @Override
    public void onLoadMoreRequested() {
        // Stays disabled until onSuccess or onError, so a refresh cannot clear the list while a
        // page is still loading.
        swipeLayout.setEnabled(false);
        index();
    }

    //载入数据
    private void index() {
        // lng and lat are read fresh from the LoginUserBean singleton on every call.
        HttpX.post("OperatorsOrder/index")
                .params("act", "cancel")
                .params("lng", LoginUserBean.getInstance().getLng())
                .params("lat", LoginUserBean.getInstance().getLat())
                .params("page", page)
                .execute(new ListPageCallback<InfoBean>(this, swipeLayout, adapter) {
                    @Override
                    public void onSuccess(InfoBean infoBean, Call call, Response response) {
                        // These run before the status check, so a failed reply still stops the
                        // spinner and frees the load-more footer.
                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);
                        adapter.loadMoreComplete();

                        if (infoBean.getStatus() == 1) {

                            //订单总数
                            int total = Integer.valueOf(infoBean.getData().getParam().getTotal());

                            // The total is parsed with Integer.valueOf, and a non-numeric value
                            // throws NumberFormatException. When the total is 0, no rows are added
                            // and page does not move.
                            if (total >= 1) {
                                if (!infoBean.getData().getParam().getList().isEmpty()) {
                                    list.addAll(infoBean.getData().getParam().getList());
                                    adapter.notifyDataSetChanged();
                                }

                                // Page advances whenever the total is positive, even if this page
                                // came back empty.
                                page++;

                                // Example: with a total of 3 and a page-1 reply of 3 rows, the
                                // check 3 >= 3 holds, so the footer shows its end state and no
                                // more pages are requested.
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
        // A GrabOrderSuccessEvent resets to page 1 and refetches, the same as a swipe refresh.
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        index();
    }

}
