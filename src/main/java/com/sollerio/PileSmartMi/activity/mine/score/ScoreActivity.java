/*
 * Shows a paged list of score records under a header that holds a score view and a help button,
 * which opens an explanatory dialog. initViewsAndEvents gives one RefreshLoadMoreListener to both
 * the swipe refresh and the adapter's load-more, then calls loadData for the first page. The
 * listener reaches this activity through the InterfaceListPage contract, using getPage and setPage
 * for paging. loadData reads the page field on each call and hands it to both the request and the
 * list callback.
 */
package com.sollerio.PileSmartMi.activity.mine.score;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.HttpListParamBean;
import com.sollerio.PileSmartMi.activity.load.callback.RefreshLoadMoreListener;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleListCallBack;
import com.sollerio.PileSmartMi.bean.MyScoreListBean;
import com.sollerio.PileSmartMi.fragment.DialogAlertFragment;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.view.DianDianCreditSesameView;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * Implements InterfaceListPage so the shared refresh and load-more listener can read and change
 * the page and ask for a new request.
 */
public class ScoreActivity extends BaseActivitySimpleHeader implements RefreshLoadMoreListener.InterfaceListPage {
    @ViewInject(R.id.srv)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.rv)
    RecyclerView recyclerView;
    /**
     * Current page number, starting at 1. Each loadData call sends it as the "p" parameter and
     * also passes it to the list callback.
     */
    private int page = 1;
    /**
     * Assigned in initHeader from the score_tick view inside the inflated header layout.
     */
    DianDianCreditSesameView scoreView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_score_layout;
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
        setTitle("动态评分");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new
                DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ScoreAdapter scoreAdapter = new ScoreAdapter();
        // Inflated with no parent because the adapter attaches it as a header. initHeader looks up
        // views inside it, so it runs on the detached view first.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_score_header, null);
        initHeader(header);
        scoreAdapter.addHeaderView(header);
        scoreAdapter.bindToRecyclerView(recyclerView);
        // One listener object serves both pull-to-refresh and load-more, so both paths end in this
        // activity's setPage and loadData.
        RefreshLoadMoreListener refreshLoadMoreListener = new RefreshLoadMoreListener(this);
        scoreAdapter.setOnLoadMoreListener(refreshLoadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(refreshLoadMoreListener);
        // Loads the first page directly, because nothing has triggered the listener yet.
        loadData();
    }

    private void initHeader(View header) {
        scoreView = header.findViewById(R.id.score_tick);
        header.findViewById(R.id.score_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAskClick(v);
            }
        });
    }

    /**
     * Builds the help dialog from a Bundle with "title" and "content" keys, taking the content
     * from the score_rule string resource. The fragment is shown under a fixed tag.
     */
    private void onAskClick(View view) {
        DialogAlertFragment dialogAlertFragment = new DialogAlertFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "什么是动态评分");
        bundle.putString("content", getString(R.string.score_rule));
        dialogAlertFragment.setArguments(bundle);
        dialogAlertFragment.show(getSupportFragmentManager(), "dialogAlertFragment");
    }

    /**
     * 分页参数  必须要有
     *
     * @return
     */
    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page_index) {
        this.page = page_index;
    }

    /**
     * 请求数据的方法加入分页
     */
    @Override
    public void loadData() {
        // The anonymous subclass fixes the generic type to a paged HttpBaseBean2 of
        // MyScoreListBean. The empty view supplies the placeholder icon and text for a list with
        // no records.
        SimpleListCallBack simpleListCallBack = new SimpleListCallBack<HttpBaseBean2<HttpListParamBean<MyScoreListBean>>>(this) {

        }.setEmptyView(R.mipmap.message_empty_icon_3x, "暂无记录");
        // Gives the callback the refresh layout, the list and the page this request is for. It
        // runs before execute so the callback already holds them when the response arrives.
        simpleListCallBack.init(swipeRefreshLayout, recyclerView, page);
        HttpX.get("My/getScoreLog")
                .params("p", page)
                .execute(simpleListCallBack);
    }

    /**
     * setHeaderFooterEmpty(true, true) keeps the header with the score view visible even while the
     * empty view is shown.
     */
    private class ScoreAdapter extends BaseQuickAdapter<MyScoreListBean, BaseViewHolder> {
        public ScoreAdapter() {
            super(R.layout.activity_score_item);
            setHeaderFooterEmpty(true, true);
        }

        /**
         * Fills each row with the record's source, time and fraction as plain text.
         */
        @Override
        protected void convert(BaseViewHolder helper, MyScoreListBean item) {
            helper.setText(R.id.title, item.getSource());
            helper.setText(R.id.content, item.getTime());
            helper.setText(R.id.num, item.getFraction());
        }
    }
}
