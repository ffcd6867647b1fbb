package com.sollerio.PileSmartMi.activity.mine.favorites;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.MyCollectBean;
import com.sollerio.PileSmartMi.bean.MyCollectListBean;
import com.sollerio.PileSmartMi.fragment.DialogCommonFragment;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.ListPageCallback;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * Paged list of the user's favorites with pull-to-refresh, load-more and delete. `page` is the next
 * page to request, and `list` is the same list the adapter shows.
 */
public class FavoritesActivity extends BaseActivitySimpleHeader implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.favorites_list)
    private RecyclerView recyclerView;
    private FavoritesAdapter adapter;
    private ArrayList<MyCollectBean> list=new ArrayList<>();
    private int page=1;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_favorites;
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
        // 设置标题头
        setTitleByResid(R.string.favorites_title);
        adapter = new FavoritesAdapter(R.layout.favorites_item, list);
        adapter.openLoadAnimation();
        // Load-more starts in the ended state until a page has arrived.
        adapter.loadMoreEnd();
        adapter.setOnLoadMoreListener(this,recyclerView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Child clicks come from the views registered in FavoritesAdapter.convert. Only the delete
        // icon is acted on here, so taps on ll_item do nothing.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.favorites_del_icon:
                        showDeleteDialog(position);
                        break;
                }

            }
        });
        getMyCollect();
    }


    /**
     * Asks for confirmation first. The delete request is sent only when the dialog's submit button
     * is clicked.
     */
    private void showDeleteDialog(final int position) {
        Bundle bundle = new Bundle();
        bundle.putString("content", "删除此收藏！");
        DialogCommonFragment dialogCommonFragment = new DialogCommonFragment();
        dialogCommonFragment.setArguments(bundle);
        dialogCommonFragment.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `position` is the index at tap time, and delCollect reads `list` at that same
                // index.
                delCollect(position);
            }
        });
        dialogCommonFragment.show(getSupportFragmentManager(), "allread");
    }

    @Override
    public void onRefresh() {
        // Resetting the page and clearing the list before fetching makes page 1 replace the old
        // rows instead of being appended to them.
        page = 1;
        list.clear();
        getMyCollect();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is switched off while a page loads, so a refresh cannot clear the list
        // mid-load. It is switched back on after a response or a failed request.
        swipeLayout.setEnabled(false);
        getMyCollect();
    }

    /**
     * Requests page `page` and appends the result. Callers that want a fresh list must reset `page` and
     * clear `list` first.
     */
    private void getMyCollect(){
        HttpX.get("My/getCollect").params("p",page)
                .execute(new ListPageCallback<HttpBaseBean<MyCollectListBean>>(this, swipeLayout, adapter) {
                    @Override
                    public void onSuccess(HttpBaseBean<MyCollectListBean> baseBean, Call call, Response response) {
                        if(baseBean.status==1){
                            // The rows are appended, never replaced. Replacing happens only
                            // through the clear in onRefresh.
                            list.addAll(baseBean.data.getList());
                            adapter.notifyDataSetChanged();
                            // `page` advances only on status 1. On any other status the next request
                            // asks for the same page again.
                            page++;
                            // With totalPages 3, loading page 3 leaves `page` at 4, past the last page: the end.
                            if(page>baseBean.data.getTotalPages()){
                                adapter.loadMoreEnd();
                            }else{
                                adapter.loadMoreComplete();
                            }
                            swipeLayout.setEnabled(true);
                            swipeLayout.setRefreshing(false);
                        }else{
                            // The server's message is shown, and the list and page are left as
                            // they were; pull-to-refresh is switched back on and its spinner stopped.
                            swipeLayout.setEnabled(true);
                            swipeLayout.setRefreshing(false);
                            showToast(baseBean.info);
                        }

                    }
                }.setShowProgress(true));
    }

    private void delCollect(final int position){
        HttpX.post("My/deleteCollect").params("id",list.get(position).getId())
                .execute(new SimpleCommonCallback<HttpBaseBean>(this) {
                    @Override
                    public void onSuccess(HttpBaseBean baseBean, Call call, Response response) {
                        // The row is removed only after the server confirms. The server's message
                        // is toasted in either case.
                        if(baseBean.status==1){
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        showToast(baseBean.info);
                    }
                }.setShowProgress(true));
    }
}
