/*
 * Robolectric tests that host OrderAdapter's four tab fragments in a bare ViewPager inside a plain
 * FragmentActivity, with the in-memory server's orders behind them. The first test edits order
 * statuses, checks the start of each tab's row texts, posts GrabOrderSuccessEvent to make the last
 * tab reload, then checks status colours and that a tapped row opens a detail showing the same
 * order number. The second test adds enough orders for a second page, stops the server, and checks
 * that a failing load-more shows the network toast and keeps pull-to-refresh enabled. The helpers
 * reach a tab's list through getItem(tab).getView(), so they rely on getItem returning the
 * fragment the pager is showing.
 */
package com.sollerio.PileSmartMi.fragment.order;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.order.OrderDetailActivityTest;
import com.sollerio.PileSmartMi.adapter.OrderAdapter;
import com.sollerio.PileSmartMi.event.GrabOrderSuccessEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import appserver.AppServer;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderTabsTest extends AppTestBase {

    @Test
    public void theFourTabsListTheirOrdersAndARowOpensItsDetail() throws Exception {
        login("13800000001", "123456");
        // Cancels order 9, so that order heads both the 全部 list and the last tab, as the first and
        // fourth checks expect.
        server.store.find("orders", "id", "9").addProperty("order_status", "16");
        // nothing in the app hosts the tabs' adapter yet: a bare pager shows it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ViewPager pager = new ViewPager(host);
        // The pager gets a unique id before the adapter attaches its fragments, since fragments
        // are placed into a container by its id.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new OrderAdapter(host.getSupportFragmentManager()));

        // The number passed to rows is how many orders the tab must hold before its texts are
        // read: 8 in 全部, then 1, 3 and 1.
        assertStarts("工单编号:GD202404040009 | 已取消 | 滨江科技园充电站 |", rows(pager, 0, 8));
        assertStarts("工单编号:GD202403200007 | 已验收 | 西湖文化广场充电站 |", rows(pager, 1, 1));
        assertStarts("工单编号:GD202404030006 | 待验收 | 湖滨公交场站 |", rows(pager, 2, 3));
        assertStarts("工单编号:GD202404040009 | 已取消 | 滨江科技园充电站 |", rows(pager, 3, 1));
        // A second cancelled order appears only after the event makes the tab reload, raising the
        // last tab from 1 row to 2: 0009, then 0004.
        server.store.find("orders", "id", "4").addProperty("order_status", "16");
        EventBus.getDefault().post(new GrabOrderSuccessEvent()); // as the home list posts it after a grab
        assertStarts("工单编号:GD202404040009 | 已取消 | 滨江科技园充电站 | 杭州市滨江区科技园停车场 | 0m | 共 1 台 保养 | "
                + "金额： | 150.00 | 冻结金额： | 150.00 | 工单编号:GD202404020004 | 已取消 |", rows(pager, 3, 2));

        int[] colours = {R.color.color333333, R.color.colorff801a, R.color.color333333}; // statuses 16, 11, 9
        for (int tab = 0; tab < 3; tab++) {
            // Switches without animation, and the idle lets the new page come up before its first
            // row is read.
            pager.setCurrentItem(tab, false);
            idleFor(100);
            View row = list(pager, tab).getChildAt(0);
            TextView status = row.findViewById(R.id.order_status);
            assertEquals(host.getResources().getColor(colours[tab]), status.getCurrentTextColor());
            String number = ((TextView) row.findViewById(R.id.order_num)).getText().toString();
            tap(row.findViewById(R.id.all_order_layout));
            // The detail is checked against the number read from the row before the tap, so it
            // must show that same order.
            Activity detail = next(host);
            OrderDetailActivityTest.waitForLoad(detail);
            assertEquals(number, ((TextView) detail.findViewById(R.id.order_num)).getText().toString());
        }
    }

    @Test
    public void aLoadMoreThatFailsLeavesPullToRefreshOn() throws Exception {
        login("13800000001", "123456");
        for (String status : new String[] {"11", "9", "16"}) { // the 已验收, 服务中 and 已取消 tabs; all go to 全部 too
            // Eleven copies per status give each status tab at least 11 orders and 全部 at least 33,
            // so every tab has more than the 10 rows its first load holds.
            for (int i = 0; i < 11; i++) {
                JsonObject copy = server.store.find("orders", "id", "7").deepCopy();
                copy.addProperty("order_status", status);
                server.store.add("orders", copy);
            }
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new OrderAdapter(host.getSupportFragmentManager()));
        for (int tab = 0; tab <= 3; tab++) {
            // Loads every tab's first page while the server is still up; only the following page
            // request meets the stopped server.
            rows(pager, tab, 10);
        }
        server.stop(); // the network goes away
        try {
            for (int tab = 0; tab <= 3; tab++) {
                pager.setCurrentItem(tab, false);
                idleFor(100);
                RecyclerView list = list(pager, tab);
                // Clears earlier toasts so that the wait sees this tab's failure message.
                ShadowToast.reset();
                // Scrolling to the last adapter item brings the load-more row on screen, which
                // asks for the next page.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1); // to the load-more row
                waitForToast("网络连接失败，请检查网络");
                View page = ((OrderAdapter) pager.getAdapter()).getItem(tab).getView();
                assertTrue("tab " + tab, page.findViewById(R.id.swipeLayout).isEnabled());
            }
        } finally {
            // AppServer.start seeds a fresh store, so this drops the added copies and brings a
            // server back on the same port for later tests.
            server = AppServer.start(server.port());
        }
    }

    private static void assertStarts(String start, String shown) {
        // Passes the full shown text as the failure message, so a mismatch prints everything the
        // list shows.
        assertTrue(shown, shown.startsWith(start));
    }

    private static RecyclerView list(ViewPager pager, int tab) {
        View page = ((OrderAdapter) pager.getAdapter()).getItem(tab).getView();
        return page.findViewById(R.id.all_order_list);
    }

    private static String rows(final ViewPager pager, int tab, final int count) throws Exception {
        pager.setCurrentItem(tab, false);
        idleFor(100);
        final RecyclerView list = list(pager, tab);
        waitFor("tab " + tab, new Callable<Boolean>() {
            public Boolean call() {
                // Waits for an exact size, so a tab that loads a different number of rows never
                // satisfies the wait.
                return ((BaseQuickAdapter) list.getAdapter()).getData().size() == count;
            }
        });
        // A second idle gives the list time to bind the new data before visibleTexts reads it.
        idleFor(100);
        return visibleTexts(list);
    }
}
