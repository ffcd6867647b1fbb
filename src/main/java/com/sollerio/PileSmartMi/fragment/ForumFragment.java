/*
 * Shows a paged, searchable knowledge list with pull-to-refresh and load-more, and lets the user
 * open, like or add entries. One RefreshLoadMoreListener serves both gestures and reaches this
 * fragment through the InterfaceListPage methods getPage, setPage and loadData. loadData requests
 * the current page, using the search box text as the title filter. A search, a successful like and
 * a successful add each reset page to 1 before reloading, so the list starts again from the top.
 * Each row shows the first match of the search text in red, and tapping a row posts a read and
 * opens a detail screen.
 */
package com.sollerio.PileSmartMi.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.sollerio.PileSmartMi.activity.AddKnowledgeActivity;
import com.sollerio.PileSmartMi.activity.KnowlegeDetailActivity;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.HttpListParamBean;
import com.sollerio.PileSmartMi.activity.load.callback.RefreshLoadMoreListener;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleListCallBack;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.KnowlegeListBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseFragment;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ForumFragment extends BaseFragment implements RefreshLoadMoreListener.InterfaceListPage {

    /**
     * Request code for the add screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private static final int ADD_KNOWLEDGE_REQUEST = 1001;

    @ViewInject(R.id.rv)
    RecyclerView recyclerView;
    @ViewInject(R.id.search_text)
    EditText searchEdit;
    @ViewInject(R.id.srl)
    SwipeRefreshLayout swipeRefreshLayout;
    private BaseQuickAdapter knowlegeAdpter;
    /**
     * One-based page number sent with every list request; set back to 1 whenever the list must
     * restart from the top.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_knowlege;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void ontUserFirsVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        // The adapter must be bound to the RecyclerView before the load-more listener is attached,
        // and the first loadData runs only once both listeners are in place.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        knowlegeAdpter = new KnowlegeAdpter();
        knowlegeAdpter.bindToRecyclerView(recyclerView);

        // The same listener instance handles pull-to-refresh and load-more, so both change the
        // single page field.
        RefreshLoadMoreListener refreshLoadMoreListener = new RefreshLoadMoreListener(this);
        knowlegeAdpter.setOnLoadMoreListener(refreshLoadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(refreshLoadMoreListener);//设置下拉刷新监听器

        loadData();
    }

    //RefreshLoadMoreListener 通过 getPage/setPage 读写当前页码
    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Builds a new callback on every call so that it holds the current page. The request asks for
     * 10 rows and sends the search box text as title. On the first load that text is empty, so the
     * empty title is sent as well.
     */
    @Override
    public void loadData() {
        SimpleListCallBack<HttpBaseBean2<HttpListParamBean<KnowlegeListBean>>> callback =
                new SimpleListCallBack<HttpBaseBean2<HttpListParamBean<KnowlegeListBean>>>(this) {
                };
        // The callback receives the refresh layout, the list and the page number it was started
        // with.
        callback.init(swipeRefreshLayout, recyclerView, page);
        callback.setShowProgress(true);
        HttpX.get("system/knowlegeList")
                .params("page", page)
                .params("limit", "10")
                .params("title", searchEdit.getText().toString())
                .execute(callback);

    }

    @Event(R.id.search_btn)
    private void search(View view) {
        // Only a zero-length box is rejected; a string of spaces passes and is sent as the title.
        if (searchEdit.getText().length() == 0) {
            showToast("搜索内容不能为空");
        } else {
            // Starts again from page 1 so that the filtered results replace the old list instead
            // of being appended as a later page.
            page = 1;
            loadData();
        }
    }

    //添加知识
    @Event(R.id.add_knowlege)
    private void addKnowledge(View view) {
        goForResult(AddKnowledgeActivity.class, ADD_KNOWLEDGE_REQUEST);
    }

    /**
     * Posts knowlegeChange with type "1" for the entry; the success handler is empty, so the
     * result is ignored and the row's count is raised on the device instead.
     */
    private void addRead(String id) {
        HttpX.post("system/knowlegeChange")
                .params("repositoryId", id)
                .params("type", "1")
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                    }
                });
    }

    /**
     * Posts knowlegeChange with type "2". Status 1 shows a toast and reloads from page 1 so that
     * the new like count appears. Status -1 shows an already-liked message. Any other status shows
     * the server's info text.
     */
    private void addScore(String id) {
        HttpX.post("system/knowlegeChange")
                .params("repositoryId", id)
                .params("type", "2")
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        if (grabOrderBean.getStatus() == 1) {
                            ForumFragment.this.showToast("点赞成功");
                            page = 1;
                            ForumFragment.this.loadData();
                        } else if (grabOrderBean.getStatus() == -1) {
                            ForumFragment.this.showToast("您已点过赞了");
                        } else {
                            ForumFragment.this.showToast(grabOrderBean.getInfo());
                        }
                    }
                });
    }

    /**
     * Binds one item_knowlege row per KnowlegeListBean, highlighting the search text and wiring
     * the detail and like clicks.
     */
    private class KnowlegeAdpter extends BaseQuickAdapter<KnowlegeListBean, BaseViewHolder> {

        public KnowlegeAdpter() {
            super(R.layout.item_knowlege);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final KnowlegeListBean item) {
            //处理标题
            String searchStr = searchEdit.getText().toString();
            // The length check is needed because contains("") is always true. Only the first match
            // is highlighted. For example, the title "charging pile fault" with the search "pile"
            // gives index 9 and len 4, which splits it into "charging ", a red "pile", and "
            // fault".
            if (item.getTitle().contains(searchStr) && searchStr.length() > 0) {
                int index = item.getTitle().indexOf(searchStr);
                int len = searchStr.length();
                Spanned highlighted = Html.fromHtml(item.getTitle().substring(0, index) + "<font color=#FF0000>" +
                        item.getTitle().substring(index, index + len) + "</font>" + item.getTitle().substring(index + len, item.getTitle().length()));
                helper.setText(R.id.knowlege_title, highlighted);
            } else {
                helper.setText(R.id.knowlege_title, item.getTitle());
            }
            //处理说明
            String mtDirections = "说明：" + item.getRemark();

            // The match is tested on the remark, but the index is taken in the prefixed string, so
            // it includes the 3-character prefix. With the remark "abc" and the search "b", index
            // is 4 in "说明：abc".
            if (item.getRemark().contains(searchStr) && searchStr.length() > 0) {
                int index = mtDirections.indexOf(searchStr);
                int len = searchStr.length();
                Spanned highlighted = Html.fromHtml(mtDirections.substring(0, index) + "<font color=#FF0000>" +
                        mtDirections.substring(index, index + len) + "</font>" + mtDirections.substring(index + len, mtDirections.length()));
                helper.setText(R.id.directions, highlighted);
            } else {
                helper.setText(R.id.directions, mtDirections);
            }

            //处理方式
            String dealMethod = "处理方式：" + item.getProcessmode();
            // Same rule as the remark: a match found in processmode is located again inside the
            // prefixed dealMethod string.
            if (item.getProcessmode().contains(searchStr) && searchStr.length() > 0) {
                int index = dealMethod.indexOf(searchStr);
                int len = searchStr.length();
                Spanned highlighted = Html.fromHtml(dealMethod.substring(0, index) + "<font color=#FF0000>" + dealMethod.substring(index, index + len) + "</font>" + dealMethod.substring(index + len, dealMethod.length()));
                helper.setText(R.id.content, highlighted);
            } else {
                helper.setText(R.id.content, dealMethod);
            }

            helper.setText(R.id.creat_time, "发布日期：" + item.getTime());
            helper.setText(R.id.read_count, "阅读 " + item.getRead());

            helper.setText(R.id.like_count, item.getLike());

            //知识详情
            helper.getView(R.id.knowlege_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before the local update and does not wait for the server.
                    addRead(item.getRepositoryid());

                    // Parses the read count as an integer and stores it back one higher, for
                    // example "7" becomes "8". notifyDataSetChanged redraws every row so that the
                    // new count shows at once.
                    int readCount = Integer.valueOf(item.getRead());
                    item.setRead(String.valueOf(++readCount));
                    notifyDataSetChanged();
                    // The detail screen receives the title under "title" and the processing text
                    // under "content".
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.getTitle());
                    bundle.putString("content", item.getProcessmode());
                    go(KnowlegeDetailActivity.class, bundle);
                }
            });
            //点赞
            helper.getView(R.id.like_count_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A successful like reloads the whole list from page 1 through addScore's
                    // callback.
                    addScore(item.getRepositoryid());

                }
            });
        }
    }

    /**
     * Same first-match highlighting as the adapter, on any text. It returns a Spanned when the
     * search text is non-empty and found, and otherwise the plain String, which is why the return
     * type is Object.
     */
    private Object checkKeyWord(String text) {
        String searchStr = searchEdit.getText().toString();
        if (searchStr.length() != 0) {
            if (text.contains(searchStr)) {
                int index = text.indexOf(searchStr);
                int len = searchStr.length();
                return Html.fromHtml(text.substring(0, index) + "<font color=#FF0000>" + text.substring(index, index + len) + "</font>" + text.substring(index + len, text.length()));
            }
        }
        return text;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加知识后更新列表
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADD_KNOWLEDGE_REQUEST) {
                page = 1;
                loadData();
            }
        }
    }
}
