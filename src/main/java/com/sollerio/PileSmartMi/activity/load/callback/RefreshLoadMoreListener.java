/*
 * Routes pull-to-refresh and load-more events to an InterfaceListPage, which owns the page number
 * and the loading. Refresh resets the page to 1, and load-more advances it by one. Both then call
 * loadData, and both do nothing when the owner is null.
 */
package com.sollerio.PileSmartMi.activity.load.callback;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class RefreshLoadMoreListener implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{

    InterfaceListPage interfaceListPage;
    public RefreshLoadMoreListener(InterfaceListPage listPage){
        this.interfaceListPage = listPage;
    }

    @Override
    public void onLoadMoreRequested() {
        if (interfaceListPage != null) {
            // The page is advanced before loadData runs, so going from page 3 requests page 4.
            int page = interfaceListPage.getPage();
            page++;
            interfaceListPage.setPage(page);
            interfaceListPage.loadData();
        }
    }

    @Override
    public void onRefresh() {
        if (interfaceListPage != null){
            interfaceListPage.setPage(1);
            interfaceListPage.loadData();
        }
    }

    public interface InterfaceListPage{
        int getPage();
        void setPage(int page);
        void loadData();
    }
}
