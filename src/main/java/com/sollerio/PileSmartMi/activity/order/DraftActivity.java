/*
 * Pages through draft orders from Index/orderList, filtered by Config.DRAFT_ORDER at ten per
 * request, and lists them with an edit button on each row. Pull-to-refresh and a RESULT_OK from
 * the edit screen reset page to 1 and reload. Scrolling down to the last fully visible row fetches
 * the next page. The scroll listener and the response callback share page, isHaveMore and
 * isRequest: isRequest blocks overlapping loads, isHaveMore stops paging after an empty page, and
 * page advances only after a non-empty page is appended.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.OrderListBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 草稿列表
 */
public class DraftActivity extends BaseActivitySimpleHeader implements BaseQuickAdapter.RequestLoadMoreListener
{
    /**
     * Matched in onActivityResult to reload the list after an edit saves.
     */
    private static final int EDIT_ORDER_REQUEST = 1001;

    @ViewInject(R.id.rv_list)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The adapter holds this same list instance, so rows are changed by mutating it and calling
     * notifyDataSetChanged. Reassigning the field would detach it from the adapter.
     */
    private List<OrderListBean.DataBean.ListBean> draftList = new ArrayList<>();

    private DraftAdapter draftAdapter;

    /**
     * The next 1-based page to request. It is reset to 1 for a refresh and incremented only after
     * a non-empty response.
     */
    private int page = 1;

    private int limit = 10;

    private boolean isHaveMore = true;

    private boolean isRefresh;

    private int mVerticalOffset;

    /**
     * True while a request is in flight, so the scroll listener does not start a second load.
     */
    private boolean isRequest = false;

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_draft;
    }

    @Override
    protected boolean isBindEventBus()
    {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {

    }

    @Override
    protected boolean isCustomPendingTransition()
    {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType()
    {
        return null;
    }

    @Override
    protected void initViewsAndEvents()
    {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // The adapter is built over draftList, which getDraft fills in place.
        draftAdapter = new DraftAdapter(R.layout.item_draft, draftList);
        draftAdapter.openLoadAnimation();
        draftAdapter.setOnLoadMoreListener(this, mRecyclerView);
        draftAdapter.disableLoadMoreIfNotFullPage();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(draftAdapter);
        initEvent();
        // Loads the first page as soon as the list is set up.
        getDraft();
    }

    private void initEvent()
    {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting to page 1 makes the response clear the list before adding rows, so the
                // refresh replaces the contents instead of appending.
                page = 1;
                isRefresh = true;
                getDraft();
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            // Remembers whether the last scroll movement was downward. The idle check uses it so
            // that reaching the bottom while scrolling up does not load.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // With 10 rows, the bottom is reached when the last fully visible position is
                    // 9, that is, totalItemCount - 1.
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部,并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast)
                    {
                        //加载更多功能的代码
                        if (!isRequest && isHaveMore)
                        {
                            // Both guards must pass: no load running and the last page was not
                            // empty.
                            isRefresh = false;
                            getDraft();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy means content moved up, which is the user scrolling down the list.
                if (dy > 0)
                {
                    // 大于0表示，正在向下滚动
                    isSlidingToLast = true;
                }
                else
                {
                    // 小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    @Event(R.id.back_linear)
    private void back(View view)
    {
        finish();
    }

    /**
     * 获得草稿
     */
    private void getDraft()
    {
        // Set before the call so a scroll that ends during loading cannot trigger another request.
        // It is cleared at the start of onSuccess.
        isRequest = true;
        HttpX.get("Index/orderList")
                .params("page", page)
                .params("limit", limit)
                .params("orderStatus", Config.DRAFT_ORDER)
                .execute(new SimpleCommonCallback<OrderListBean>(this)
                {
                    @Override
                    public void onSuccess(OrderListBean orderListBean, Call call, Response response)
                    {
                        isRequest = false;
                        // The pull-to-refresh gesture is allowed only while mVerticalOffset is
                        // zero or above.
                        if (mVerticalOffset >= 0)
                        {
                            mSwipeRefreshLayout.setEnabled(true);
                        }
                        else
                        {
                            mSwipeRefreshLayout.setEnabled(false);
                        }
                        // Both the refresh spinner and the adapter's load-more indicator are
                        // stopped before the status is examined, so they stop whatever the status
                        // is.
                        mSwipeRefreshLayout.setRefreshing(false);
                        draftAdapter.loadMoreComplete();
                        if (orderListBean.getStatus() == 1)
                        {
                            // On page 1 the old rows are cleared before new data is added.
                            if (page == 1)
                            {
                                draftList.clear();
                            }
                            // A null or empty page ends paging and returns early. page stays where
                            // it was; the adapter is told, as a first page may have cleared the list.
                            if (orderListBean.getData().getList() == null || orderListBean.getData().getList().isEmpty())
                            {
                                isHaveMore = false;
                                draftAdapter.notifyDataSetChanged();
                                return;
                            }
                            draftList.addAll(orderListBean.getData().getList());
                            draftAdapter.notifyDataSetChanged();
                            // Example: page 1 returns 10 rows, so page becomes 2 and the next
                            // scroll to the bottom asks for rows 11 to 20.
                            page++;
                            isHaveMore = true;
                        }
                    }
                }.setShowProgress(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == EDIT_ORDER_REQUEST)
            {
                // After a saved edit, the list reloads from the first page so the changed draft
                // appears with current data.
                page = 1;
                isRefresh = true;
                getDraft();
            }
        }
    }

    private class DraftAdapter extends BaseQuickAdapter<OrderListBean.DataBean.ListBean, BaseViewHolder>
    {

        public DraftAdapter(int layoutResId, List<OrderListBean.DataBean.ListBean> data)
        {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final OrderListBean.DataBean.ListBean listBean)
        {
            // Each row shows order type, number, operator, site, address and creation time.
            helper.setText(R.id.order_type_text, listBean.getOrdertypeName());
            helper.setText(R.id.order_no_text, listBean.getOrderno());
            helper.setText(R.id.operators_text, listBean.getOperatorname());
            helper.setText(R.id.site_text, listBean.getSitename());
            helper.setText(R.id.address_text, listBean.getSitelocation());
            helper.setText(R.id.time_text, listBean.getCreatetime());
            Button editDraft = helper.getView(R.id.edit_draft_button); // 编辑草稿
            RelativeLayout relativeLayout = helper.getView(R.id.edit_draft_relative);
            // The edit area is made visible on every bind because rows are recycled.
            relativeLayout.setVisibility(View.VISIBLE);
            editDraft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    aduitFaileEdit(listBean); // 编辑草稿
                }
            });
        }

        /**
         * 编辑草稿
         */
        private void aduitFaileEdit(OrderListBean.DataBean.ListBean listBean)
        {
            // Passes the draft's fields to EditOrderActivity, with type "edit_draft" marking this
            // as a draft edit. The result returns under EDIT_ORDER_REQUEST.
            Bundle bundle = new Bundle();
            bundle.putString("order_no", listBean.getOrderno());
            bundle.putString("order_type_name", listBean.getOrdertypeName());
            bundle.putString("order_type", listBean.getOrdertype());
            bundle.putBoolean("check_fault", listBean.isIsfault());
            bundle.putString("site_name", listBean.getSitename());
            bundle.putString("site_id", listBean.getSiteid());
            bundle.putString("equipmentId", listBean.getEquipmentid());
            bundle.putString("action_time", listBean.getVisittime());//预约时间
            bundle.putString("expect_time", listBean.getFinishtime());//期望时间
            bundle.putString("remark", listBean.getDesc());
            bundle.putString("type", "edit_draft"); // 草稿
            goForResult(EditOrderActivity.class, EDIT_ORDER_REQUEST, bundle);
        }
    }

    /**
     * The adapter's load-more callback does nothing here; the next pages are fetched by the scroll
     * listener set up in initEvent.
     */
    @Override
    public void onLoadMoreRequested()
    {
    }
}
