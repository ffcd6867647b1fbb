/*
 * Base screen for a paged message list: subclasses supply the adapter and the message type, and
 * this class loads pages of "user/myMessageList" into a RecyclerView. The current page number is
 * held in a field that a RefreshLoadMoreListener reaches through getPage, setPage and loadData,
 * because this activity passes itself to that listener as the list-page interface. Each response
 * either replaces the list (page 1) or appends to it, then decides whether load-more stays
 * enabled. onGoDesc opens MessageDetailActivity with the chosen bean in a Bundle.
 */
package com.sollerio.PileSmartMi.activity.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.RefreshLoadMoreListener;
import com.sollerio.PileSmartMi.bean.MessageListBaseBean;
import com.sollerio.PileSmartMi.bean.MessageListBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.BaseRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public abstract class BaseMessageActivity extends BaseActivitySimpleHeader implements RefreshLoadMoreListener.InterfaceListPage {


    @ViewInject(R.id.rv)
    RecyclerView recyclerView;
    @ViewInject(R.id.srl)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 1-based page index sent with each request; on page 1 the list is replaced rather than
     * appended to.
     */
    private int page = 1;

    private BaseQuickAdapter adapter;

    /**
     * Called once in initViewsAndEvents, before the adapter is bound to the RecyclerView, so it
     * must return a non-null adapter.
     */
    protected abstract BaseQuickAdapter getAdapter();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_work;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    /**
     * The bean goes in as a Parcelable under the key "data", which MessageDetailActivity reads
     * back with getParcelableExtra.
     */
    public void onGoDesc(MessageListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", bean);
        go(MessageDetailActivity.class, bundle);
    }

    @Override
    protected void initViewsAndEvents() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = getAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // One listener object serves both pull-to-refresh and load-more, and it receives this
        // activity as its InterfaceListPage.
        RefreshLoadMoreListener refreshLoadMoreListener = new RefreshLoadMoreListener(this);
        adapter.setOnLoadMoreListener(refreshLoadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(refreshLoadMoreListener);

        // The empty layout is inflated once with no parent and reused each time page 1 comes back
        // empty.
        emptyView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.activity_message_empty_layout, null);
        // The first request goes out with page still at its initial value of 1.
        loadData();
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 消息类型
     */
    protected abstract String getType();

    @Override
    public void loadData() {

        // Both callbacks hide the loading dialog, stop the refresh spinner and finish the
        // load-more state, so a completed request, good or failed, clears every busy indicator.
        HttpX
                .get("user/myMessageList")
                .params("type", getType())
                .params("page", page)
                .execute(new SimpleCommonCallback<MessageListBaseBean>(mActivity) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(MessageListBaseBean baseBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.loadMoreComplete();
                        if (baseBean != null) {
                            // A status other than 1 returns early, leaving the current list and
                            // the load-more switch as they were.
                            if (baseBean.getStatus() != 1)
                                return;

                            MessageListBaseBean.DataBean data = baseBean.getData();
                            if (data != null) {
                                List<MessageListBean> lists
                                        = data.getMessages();

                                // Page 1 replaces the data, so a refresh drops any pages loaded
                                // before it.
                                if (page == 1) {
                                    // An empty or missing first page clears the adapter, applies
                                    // the custom icon and text if they were set, and shows the
                                    // empty view.
                                    if (lists == null || lists.size() < 1) {
                                        adapter.setNewData(null);
                                        setEmptyView(emptyView);
                                        adapter.setEmptyView(emptyView);
                                    } else {
                                        adapter.setNewData(lists);
                                    }
                                } else if (lists != null) {
                                    // Later pages append; a null list adds nothing.
                                    adapter.addData(lists);
                                }

                                // Load-more stays on while the page value the server reports is at
                                // least the page just requested: reported 3 with page 3 keeps it
                                // on, while reported 2 with page 3 calls loadMoreEnd and turns it
                                // off.
                                boolean isMore = data.getPage() >= page;
                                if (isMore) {
                                    adapter.setEnableLoadMore(true);
                                } else {
                                    adapter.loadMoreEnd();
                                    adapter.setEnableLoadMore(false);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dissmissLoadingDialog();
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.loadMoreComplete();
                    }
                });

    }

    /**
     * Set through setEmptyView(int, String); with no message given, the empty layout keeps its own
     * text and icon.
     */
    private int emptyTopRes;
    private String emptyMessage;
    private View emptyView;

    public void setEmptyView(int emptyTopRes, String emptyMessage) {
        this.emptyTopRes = emptyTopRes;
        this.emptyMessage = emptyMessage;
    }

    /**
     * Expects the empty layout's root to be a ViewGroup whose first child is a TextView; the
     * message goes into it and emptyTopRes becomes its top drawable, where 0 means none. A cast or
     * lookup failure is caught and printed, so a different layout only loses the customization.
     */
    private void setEmptyView(View emptyView) {
        if (!TextUtils.isEmpty(emptyMessage)) {
            try {
                ViewGroup emptyRoot = (ViewGroup) emptyView;
                TextView textView = (TextView) emptyRoot.getChildAt(0);
                textView.setText(emptyMessage);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, emptyTopRes, 0, 0);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
