/*
 * Shows a paged list of help questions with pull-to-refresh and load-more, plus a button that
 * opens the feedback form. The activity passes itself to a RefreshLoadMoreListener as the
 * list-page interface, and that listener is installed as both the refresh and the load-more
 * handler. Through getPage, setPage and loadData it can read and change the page number and start
 * a request. Tapping a question's title opens a web view for that question's id.
 */
package com.sollerio.PileSmartMi.activity.mine.help;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.CustomWebViewActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.HttpListParamBean;
import com.sollerio.PileSmartMi.activity.load.callback.RefreshLoadMoreListener;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleListCallBack;
import com.sollerio.PileSmartMi.bean.HelpListBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HelpHomeActivity extends BaseActivitySimpleHeader implements RefreshLoadMoreListener.InterfaceListPage {

    @ViewInject(R.id.srl)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.rv)
    RecyclerView recyclerView;

    /**
     * The page that the next request asks for; it starts at 1 and changes only through setPage.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_help_home;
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
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("帮助反馈");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        HelpHomeAdapter adapter = new HelpHomeAdapter();
        // Fetching earlier items when the list is pulled up at its top is switched off; only
        // load-more at the bottom pages the list.
        adapter.setUpFetchEnable(false);
        // Binding hands the adapter the RecyclerView, so anything that holds only the RecyclerView
        // can still reach the adapter.
        adapter.bindToRecyclerView(recyclerView);

        // A single listener object serves both pull-to-refresh and load-more. The activity's page
        // state lives only here, in page.
        RefreshLoadMoreListener refreshLoadMoreListener = new RefreshLoadMoreListener(this);
        adapter.setOnLoadMoreListener(refreshLoadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(refreshLoadMoreListener);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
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
     * Each call asks for "Feedback/index" with p set to the current page. The callback gets the
     * refresh layout, the list and that same page number, so it can tell a first page from a later
     * one.
     */
    @Override
    public void loadData() {
        SimpleListCallBack<HttpBaseBean2<HttpListParamBean<HelpListBean>>> callback = new SimpleListCallBack<HttpBaseBean2<HttpListParamBean<HelpListBean>>>(this) {
        };
        callback.init(swipeRefreshLayout, recyclerView, page);
        HttpX.get("Feedback/index").params("p", page)
                .execute(callback);
    }

    /**
     * xUtils binds this method to clicks on the bt view; it opens the feedback form.
     */
    @Event(R.id.bt)
    private void onSubmit(View view) {
        go(HelpSubmitActivity.class);
    }


    /**
     * Built with a layout only and no list, so it starts empty and gets its rows from the list
     * callback.
     */
    private class HelpHomeAdapter extends BaseQuickAdapter<HelpListBean, BaseViewHolder> {

        public HelpHomeAdapter() {
            super(R.layout.help_home_item_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, final HelpListBean item) {
            helper.setText(R.id.tv, item.getTitle());
            // Only the title text view reacts to taps, not the whole row.
            helper.getView(R.id.tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextDetail(item);
                }
            });
        }

        /**
         * Opens the web view activity with the question's title and an address that ends in the
         * item's id, rather than opening HelpDetailActivity.
         */
        private void onNextDetail(HelpListBean item) {
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getTitle());
            bundle.putString("url", "http://api.service.example/Service/Feedback/problemInfo/id/" + item.getId());
            go(CustomWebViewActivity.class, bundle);
        }
    }
}
