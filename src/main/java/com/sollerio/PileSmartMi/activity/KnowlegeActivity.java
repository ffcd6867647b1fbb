/*
 * Lists knowledge-base entries page by page with pull-to-refresh, load-more and a title search,
 * and lets the user open or like an entry. The page field is shared state, exposed through getPage
 * and setPage to the RefreshLoadMoreListener, which is built with this activity. Search and a
 * successful like reset page to 1 before reloading. loadData sends the current page, a page size
 * of 10 and the search-box text to system/knowlegeList. It hands the reply to a SimpleListCallBack
 * set up with the refresh layout, the list and the page. Each row highlights the search text in
 * its title, counts a read when opened and sends a like when its like area is tapped.
 */
package com.sollerio.PileSmartMi.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.HttpListParamBean;
import com.sollerio.PileSmartMi.activity.load.callback.RefreshLoadMoreListener;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleListCallBack;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.KnowlegeListBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class KnowlegeActivity extends BaseActivitySimpleHeader implements RefreshLoadMoreListener.InterfaceListPage {

    /**
     * This is a one-based page number. loadData reads it when building each request, so it must be
     * set before loadData is called.
     */
    private int page = 1;
    private BaseQuickAdapter knowlegeAdpter;
    @ViewInject(R.id.search_text)
    EditText searchEdit;
    @ViewInject(R.id.rv)
    RecyclerView recyclerView;
    @ViewInject(R.id.srl)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_knowlege;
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
        setTitle("知识库平台");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        knowlegeAdpter = new KnowlegeAdpter();
        // The adapter is attached to the RecyclerView here. One listener object serves both
        // load-more on the adapter and swipe-to-refresh on the layout.
        knowlegeAdpter.bindToRecyclerView(recyclerView);
        RefreshLoadMoreListener refreshLoadMoreListener = new RefreshLoadMoreListener(this);
        knowlegeAdpter.setOnLoadMoreListener(refreshLoadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(refreshLoadMoreListener);
        // The first load asks for page 1, using whatever text is in the search box at that moment.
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

    @Override
    public void loadData() {
        SimpleListCallBack<HttpBaseBean2<HttpListParamBean<KnowlegeListBean>>> callback = new SimpleListCallBack<HttpBaseBean2<HttpListParamBean<KnowlegeListBean>>>(this) {
        };
        // The callback receives the page value as it is now. A later change to page does not alter
        // what this request's callback was given.
        callback.init(swipeRefreshLayout, recyclerView, page);
        callback.setShowProgress(true);
        // The title parameter is the live box text. Refresh and load-more therefore keep filtering
        // by whatever is typed, even if search was never pressed.
        HttpX.get("system/knowlegeList").params("p", page)
                .params("limit", "10").params("title", searchEdit.getText().toString())
                .execute(callback);
    }

    @Event({R.id.search_btn})
    private void search(View view) {
        // Only an empty box is refused. A query made only of spaces still has length above 0 and
        // goes through.
        if (searchEdit.getText().length() == 0) {
            showToast("搜索内容不能为空");
        } else {
            // A search starts again from page 1.
            page = 1;
            loadData();
        }
    }

    /**
     * Reports a view to Knowlege/addRead. The empty onSuccess ignores the reply, so the read count
     * on screen comes only from the local increment in the row click.
     */
    private void addRead(String repositoryid) {
        HttpX.post("Knowlege/addRead").params("id", repositoryid)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
            @Override
            public void onSuccess(GrabOrderBean result, Call call, Response response) {
            }
        });
    }


    private void addScore(String repositoryid) {
        HttpX.post("Knowlege/addScore").params("id", repositoryid)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
            @Override
            public void onSuccess(GrabOrderBean result, Call call, Response response) {
                // A successful like reloads from page 1, so the new count comes from the server.
                if (result.getStatus() == 1) {
                    showToast("点赞成功");
                    page = 1;
                    loadData();
                } else {
                    // When the status is not 1, the server's info message is shown and the list is
                    // not reloaded.
                    showToast(result.getInfo());
                }
            }
        });
    }

    private class KnowlegeAdpter extends BaseQuickAdapter<KnowlegeListBean, BaseViewHolder> {

        public KnowlegeAdpter() {
            super(R.layout.item_knowlege);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final KnowlegeListBean item) {
            // Only the first match is highlighted. For example, the title "充电桩故障" with keyword
            // "故障" gives index 3 and len 2. That builds "充电桩" + red "故障" + "". The length check
            // keeps titles plain while the box is empty.
            String keyword = searchEdit.getText().toString();
            if (item.getTitle().contains(keyword) && keyword.length() > 0) {
                int index = item.getTitle().indexOf(keyword);
                int len = keyword.length();
                Spanned spanned = Html.fromHtml(item.getTitle().substring(0, index)
                        + "<font color=#FF0000>"
                        + item.getTitle().substring(index, index + len)
                        + "</font>"
                        + item.getTitle().substring(index + len, item.getTitle().length()));
                helper.setText(R.id.knowlege_title, spanned);
            }else {
                helper.setText(R.id.knowlege_title, item.getTitle());
            }

            helper.setText(R.id.directions, "说明：" + item.getRemark());
            helper.setText(R.id.content, "处理方式：" + item.getProcessmode());
            helper.setText(R.id.creat_time, "发布日期：" + item.getTime());
            helper.setText(R.id.read_count, "阅读 " + item.getRead());
            helper.setText(R.id.like_count, item.getLike());
            helper.getView(R.id.knowlege_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // addRead is sent without waiting for its reply. The shown count goes up
                    // locally, so a read of "12" becomes "13", and notifyDataSetChanged redraws
                    // the rows with it.
                    addRead(item.getRepositoryid());
                    int read = Integer.valueOf(item.getRead());
                    read++;
                    item.setRead(String.valueOf(read));
                    notifyDataSetChanged();
                    // The detail screen gets the title and the processing text under the keys
                    // "title" and "content".
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.getTitle());
                    bundle.putString("content", item.getProcessmode());
                    go(KnowlegeDetailActivity.class, bundle);
                }
            });
            helper.getView(R.id.like_count_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like count on screen changes only after the server confirms the like and
                    // addScore reloads page 1.
                    addScore(item.getRepositoryid());
                }
            });
        }
    }

    /**
     * Returns a Spanned with the first match of the search text in red. When the box is empty or
     * the text has no match, it returns the plain String instead. The return type is Object
     * because the result can be either type.
     */
    private Object checkKeyWord(String content) {
        Object shownText;
        String keyWord = searchEdit.getText().toString();
        if (keyWord.length() == 0 || !content.contains(keyWord)) {
            shownText = content;
        } else {
            int index = content.indexOf(keyWord);
            int len = keyWord.length();
            Spanned spanned = Html.fromHtml(content.substring(0, index)
                    + "<font color=#FF0000>"
                    + content.substring(index, index + len)
                    + "</font>"
                    + content.substring(index + len, content.length()));
            shownText = spanned;
        }
        return shownText;
    }
}
