/*
 * Exercises MainActivity's home fragment with a list of orders. Each row's visible panel depends
 * on the order's status and the user's role. Row actions call the server and update the row in
 * place; the filter and sort popups narrow or reorder the list; pull-to-refresh and scroll-to-end
 * load pages of 10. It also covers the banner, the unread badge, the more menu and pushed
 * messages. Every test first edits the seeded store if needed, then calls open(), which sets the
 * shared fields. The helpers then read the adapter's data, scroll rows into view, and take started
 * intents off the main screen's queue in order.
 */
package com.sollerio.PileSmartMi.fragment;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.message.MessageHomeActivity;
import com.sollerio.PileSmartMi.activity.mine.help.HelpSubmitActivity;
import com.sollerio.PileSmartMi.activity.mine.set.SetMainActivity;
import com.sollerio.PileSmartMi.activity.order.AssignMapActivity;
import com.sollerio.PileSmartMi.activity.order.CanNotFixActivity;
import com.sollerio.PileSmartMi.activity.order.CancelOrderActivity;
import com.sollerio.PileSmartMi.activity.order.EditOrderActivity;
import com.sollerio.PileSmartMi.activity.order.OrderDetailActivity;
import com.sollerio.PileSmartMi.activity.order.OrderStatusProceActivity;
import com.sollerio.PileSmartMi.activity.order.ProcessFeedbackActivity;
import com.sollerio.PileSmartMi.activity.order.SelectEquipmentActivity;
import com.sollerio.PileSmartMi.bean.OrderListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {

    /**
     * The controller is kept so a test can pause and resume the main screen.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    View home;
    RecyclerView list;

    /** The main screen on its home tab, its order list loaded. */
    void open(String phone) throws Exception {
        login(phone, "123456");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Drains every intent started during setup, so started() later returns only those caused
        // by the test.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started so far: this one, a permission request, the first start's "my location" page
        }
        // The first fragment in the support manager is the home tab.
        home = main.getSupportFragmentManager().getFragments().get(0).getView();
        list = home.findViewById(R.id.home_rcv);
        waitFor("the order list", new Callable<Boolean>() {
            public Boolean call() {
                return !shown().isEmpty();
            }
        });
    }

    /** The order numbers the list shows, top to bottom. */
    @SuppressWarnings("unchecked")
    List<String> shown() {
        List<String> nos = new ArrayList<>();
        // Reads the adapter's data rather than the laid-out views, so rows off screen count and
        // the order is the data's order.
        for (OrderListBean.DataBean.ListBean row : ((BaseQuickAdapter<OrderListBean.DataBean.ListBean, ?>) list.getAdapter()).getData()) {
            nos.add(row.getOrderno());
        }
        return nos;
    }

    void waitForList(final String... orderNos) throws Exception {
        try {
            waitFor("the list", new Callable<Boolean>() {
                public Boolean call() {
                    return shown().equals(Arrays.asList(orderNos));
                }
            });
        } catch (AssertionError e) {
            // If waitFor gives up with an AssertionError, this repeats the check to report the
            // expected and actual lists side by side.
            assertEquals(Arrays.asList(orderNos), shown());
        }
    }

    /** The row of the order, scrolled into view. */
    View row(String orderNo) {
        int position = shown().indexOf(orderNo);
        // findViewHolderForAdapterPosition returns only laid-out holders, so the list is scrolled
        // and idled first to bind that row.
        list.scrollToPosition(position);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next screen the main screen started (permission requests aside). */
    Intent started() {
        Intent intent;
        do {
            // Intents without a component are permission requests and are skipped.
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    static JsonObject order(int id) {
        // Returns the store's live object, so edits made before open() change what the server
        // serves.
        return server.store.find("orders", "id", String.valueOf(id));
    }

    static String status(int id) {
        return order(id).get("order_status").getAsString();
    }

    void click(String orderNo, int button) {
        row(orderNo).findViewById(button).performClick();
    }

    /** The screen the main screen started next is the given one, with the given extra. */
    Intent assertStarted(Class<?> screen, String key, String value) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
        return intent;
    }

    /** The row shows the panel and, when one is given, the status label. */
    void waitForPanel(final String orderNo, final int panel, final String... label) throws Exception {
        waitFor("the panel of " + orderNo, new Callable<Boolean>() {
            public Boolean call() {
                View row = row(orderNo);
                // The label is optional; with none given, only the panel's visibility is checked.
                return row.findViewById(panel).getVisibility() == View.VISIBLE && (label.length == 0
                        || label[0].equals(((TextView) row.findViewById(R.id.order_status_text)).getText().toString()));
            }
        });
    }

    static View waitForDialog(final int id) throws Exception {
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                // The dialog must be showing and contain the view, so a dialog left over from an
                // earlier step does not match.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(id) != null;
            }
        });
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    Callable<Boolean> screenStarted() {
        return new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so assertStarted can take it afterwards.
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        };
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Compares with the latest toast only, so an older toast with the same text counts
                // only while no newer one has shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** A slow finger drag on the view from one height to another (no fling). */
    static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves 50 ms apart, then the up 300 ms later, keep the speed low. From 10 to 610 the
        // moves land at 70, 130 and so on up to 610.
        for (int i = 1; i <= 10; i++) {
            t += 50;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, toY, 0));
    }

    static View popup() {
        // The popup is taken from the application's shadow and must be showing.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** The number of the seed's order. */
    static String no(int id) {
        return server.store.find("orders", "id", String.valueOf(id)).get("order_no").getAsString();
    }

    @Test
    public void eachRowShowsTheActionsOfItsStatusAndOpensItsOrder() throws Exception {
        open("13800000002"); // the electrician the seed's orders 3 to 7 belong to
        waitForList(no(7), no(1), no(2), no(3), no(4), no(5), no(6), no(9));
        // panels[i] is the only panel the i-th row may show; every row is checked against all
        // eight. For example, the first row, order 7, shows only check_order_relative.
        int[] panels = {R.id.check_order_relative, R.id.audit_relative, R.id.grap_order_linear, R.id.recive_relative,
                R.id.start_order_relative, R.id.complete_order_relative, R.id.acceptance_relative,
                R.id.audit_failure_relative};
        int[] all = panels.clone();
        List<String> rows = shown();
        for (int i = 0; i < rows.size(); i++) {
            View row = row(rows.get(i));
            for (int panel : all) {
                // The row's order number is the failure message, so a mismatch names the row.
                assertEquals(rows.get(i), panel == panels[i], row.findViewById(panel).getVisibility() == View.VISIBLE);
            }
        }
        assertEquals("开始维修", ((TextView) row(no(4)).findViewById(R.id.start_order_button)).getText().toString());
        // an electrician neither assigns, audits nor accepts the work
        assertEquals(View.GONE, row(no(2)).findViewById(R.id.assign_button).getVisibility());
        assertEquals(View.GONE, row(no(1)).findViewById(R.id.audit_sure_button).getVisibility());
        assertEquals(View.GONE, row(no(6)).findViewById(R.id.acceptance_sure_button).getVisibility());

        // Tapping the row itself, not a button, opens the detail with the order id as a string
        // extra.
        row(no(5)).performClick();
        Intent detail = started();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("order_id"));
    }

    @Test
    public void anElectricianGrabsAcceptsAndRefusesInTheList() throws Exception {
        // The status is stored as a string and user_id as a number, and status() and
        // get(...).getAsString() read either form.
        order(1).addProperty("order_status", "5"); // assigned to the electrician too
        order(1).addProperty("user_id", 2);
        open("13800000002");
        // A grab sets status 6 and user 2 on the server, opens the detail, and turns the row to
        // the start panel.
        click(no(2), R.id.gra_order_button);
        waitForToast("抢单成功");
        assertEquals("6", status(2));
        assertEquals("2", order(2).get("user_id").getAsString());
        Intent detail = started();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("order_id"));
        waitForPanel(no(2), R.id.start_order_relative, "已接收");

        click(no(3), R.id.recive_sure_button);
        waitForToast("接单成功");
        assertEquals("6", status(3));
        waitForPanel(no(3), R.id.start_order_relative, "已接收");
        // Refusing an assigned order returns it to status 4, to be grabbed.
        click(no(1), R.id.recive_cancel_button);
        waitForToast("拒单成功");
        assertEquals("4", status(1));
        waitForPanel(no(1), R.id.grap_order_linear, "待抢单");
    }

    @Test
    public void anOperatorAuditsAssignsAndRevokesInTheList() throws Exception {
        order(9).addProperty("order_status", "2"); // a second order to audit
        open("13800000001");
        // The revoke button only opens CancelOrderActivity; the audit buttons below change the
        // status.
        click(no(1), R.id.audit_undo_button);
        assertStarted(CancelOrderActivity.class, "order_id", "1");
        // Passing the audit moves order 1 from 2 to 4.
        click(no(1), R.id.audit_sure_button);
        waitForToast("审核通过");
        assertEquals("4", status(1));
        waitForPanel(no(1), R.id.grap_order_linear, "待抢单");
        // Failing the audit moves order 9 to status 3, shown as 未通过.
        click(no(9), R.id.audit_cancel_button);
        waitForToast("审核不通过");
        assertEquals("3", status(9));
        waitForPanel(no(9), R.id.audit_failure_relative, "未通过");

        click(no(2), R.id.gra_order_button); // only an electrician grabs
        waitForToast("只有运维工程师可以抢单");
        // The refused grab leaves the status at 4.
        assertEquals("4", status(2));
        click(no(2), R.id.undo_button);
        assertStarted(CancelOrderActivity.class, "order_id", "2");
        click(no(2), R.id.assign_button);
        // The assign dialog's map option starts AssignMapActivity with the order's number, id and
        // site coordinates, and with is_assign set.
        pickListItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "地图指派给运维工程师");
        Intent map = assertStarted(AssignMapActivity.class, "order_no", no(2));
        assertEquals(Arrays.asList("2", "30.2750", "120.1550", true), Arrays.asList(map.getStringExtra("order_id"),
                map.getStringExtra("lat"), map.getStringExtra("lng"), map.getBooleanExtra("is_assign", false)));

        click(no(2), R.id.assign_button);
        pickListItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "指派给运维工程师");
        // The second dialog lists engineers by phone number. Picking one sets status 5 and user 2,
        // and the row then shows check_order_relative.
        pickListItem(waitForDialog(R.id.assign_start_listview), "13800000002");
        waitForToast("指派成功");
        assertEquals(Arrays.asList("5", "2"), Arrays.asList(status(2), order(2).get("user_id").getAsString()));
        waitForPanel(no(2), R.id.check_order_relative);
        click(no(1), R.id.assign_button);
        pickListItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "指派给企业");
        pickListItem(waitForDialog(R.id.assign_start_listview), "浙江启程电力工程有限公司");
        // No toast is awaited for an enterprise assignment, so the wait reads the store until the
        // status is 20, then checks corp_id 2.
        waitFor("the assignment", new Callable<Boolean>() {
            public Boolean call() {
                return "20".equals(status(1));
            }
        });
        assertEquals("2", order(1).get("corp_id").getAsString());
    }

    @Test
    public void workStartsAndFinishesOnlyWithin1000MetresOfTheSite() throws Exception {
        // the device stays at site 1; orders 3 (to start) and 5 (to finish) are 1.5 km away, at site 3
        order(3).addProperty("order_status", "6");
        order(3).addProperty("site_id", "3");
        order(5).addProperty("site_id", "3");
        open("13800000002");
        click(no(3), R.id.start_order_button);
        // A fix at site 1 is beyond the 1000 m limit from site 3, so both the start and the finish
        // are refused with their own toasts.
        locateAt(30.2723, 120.1453, "the refusal", toast("请您抵达站点附近，再确认开始保养"));
        click(no(5), R.id.complete_order_button);
        locateAt(30.2723, 120.1453, "the refusal", toast("请您抵达站点附近，才能完成工单"));

        // order 4, at site 1
        click(no(4), R.id.start_order_button);
        // Order 4 is at site 1, so the start passes and its dialog is recognised by the
        // can_not_fix_btn inside it.
        locateAt(30.2723, 120.1453, "the start dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.can_not_fix_btn) != null;
            }
        });
        final Dialog start = ShadowDialog.getLatestDialog();
        assertEquals("修不了", ((TextView) start.findViewById(R.id.can_not_fix_btn)).getText().toString());
        start.findViewById(R.id.can_not_fix_btn).performClick();
        // The cannot-fix screen gets the order number and its title as extras.
        Intent cannot = assertStarted(CanNotFixActivity.class, "order_no", no(4));
        assertEquals("修不了原因", cannot.getStringExtra("title"));
        click(no(4), R.id.start_order_button);
        // The start dialog object is reused, so this waits on start itself rather than on the
        // latest dialog.
        locateAt(30.2723, 120.1453, "the start dialog again", new Callable<Boolean>() {
            public Boolean call() {
                return start.isShowing();
            }
        });
        // Confirming moves order 4 to status 8 and opens SelectEquipmentActivity with site 1, type
        // 1 and is_show_apply set.
        start.findViewById(R.id.confirm_btn).performClick();
        waitFor("the equipment page", screenStarted());
        assertEquals("8", status(4));
        Intent equipment = assertStarted(SelectEquipmentActivity.class, "order_id", "4");
        assertEquals(Arrays.asList(no(4), "1", "1", true), Arrays.asList(equipment.getStringExtra("order_no"),
                equipment.getStringExtra("site_id"), equipment.getStringExtra("type"),
                equipment.getBooleanExtra("is_show_apply", false)));
        waitForPanel(no(4), R.id.complete_order_relative);
        click(no(4), R.id.complete_order_button);
        // Finishing within range also opens the equipment page, not a direct completion.
        locateAt(30.2723, 120.1453, "the equipment page", screenStarted());
        assertStarted(SelectEquipmentActivity.class, "order_id", "4");
    }

    @Test
    public void theOtherRowButtonsOpenTheirScreens() throws Exception {
        open("13800000002");
        click(no(5), R.id.feedback_button);
        assertStarted(ProcessFeedbackActivity.class, "order_id", "5");
        click(no(5), R.id.check_process_button);
        // The process screen also gets the order number under orderNo.
        assertEquals(no(5), assertStarted(OrderStatusProceActivity.class, "order_id", "5").getStringExtra("orderNo"));
        click(no(6), R.id.acceptance_cancel_button);
        assertStarted(OrderDetailActivity.class, "order_id", "6");
        click(no(9), R.id.audit_failure_sure_button);
        Intent edit = assertStarted(EditOrderActivity.class, "order_no", no(9));
        // The edit screen is filled from order 9: edit mode, order type 3, site 5, equipment 6 and
        // its remark.
        assertEquals(Arrays.asList("edit_order", "3", "5", "6", "滨江科技园站保养"), Arrays.asList(edit.getStringExtra("type"),
                edit.getStringExtra("order_type"), edit.getStringExtra("site_id"), edit.getStringExtra("equipmentId"),
                edit.getStringExtra("remark")));
    }

    @Test
    public void theFourFiltersNarrowTheList() throws Exception {
        open("13800000001");
        home.findViewById(R.id.category_ll).performClick();
        // The category 巡检 leaves orders 7, 2 and 5, in list order.
        pickListItem(popup(), "巡检");
        waitForList(no(7), no(2), no(5));
        home.findViewById(R.id.state_ll).performClick();
        // The state filter combines with the category, leaving only order 2.
        pickListItem(popup(), "待抢单");
        waitForList(no(2));
        home.findViewById(R.id.state_ll).performClick();
        // 全部 clears the state filter, while the category stays.
        pickListItem(popup(), "全部");
        waitForList(no(7), no(2), no(5));

        home.findViewById(R.id.filter_ll).performClick();
        View area = popup();
        // Province, city and district are picked in that order in the area popup, and with the
        // category this leaves order 7 alone.
        pickListItem(area.findViewById(R.id.province_lv), "浙江省");
        pickListItem(area.findViewById(R.id.cities_lv), "杭州市");
        pickListItem(area.findViewById(R.id.districts_lv), "西湖区");
        waitForList(no(7));

        // by distance, from where the device is: at site 1
        locateAt(30.2723, 120.1453, "a fix", new Callable<Boolean>() {
            public Boolean call() {
                // The distance filters need the user's position, so this waits until LoginUserBean
                // holds a latitude.
                return com.sollerio.PileSmartMi.bean.LoginUserBean.getInstance().getLat() != null;
            }
        });
        home.findViewById(R.id.category_ll).performClick();
        pickListItem(popup(), "保养");
        // With 保养 in place of 巡检 the list is order 3 alone.
        waitForList(no(3));
        home.findViewById(R.id.filter_ll).performClick();
        // The same popup content is shown again, so the kept area view is used. rang_sort switches
        // it to distance ranges, and 5 to 15 km leaves order 9.
        area.findViewById(R.id.rang_sort).performClick();
        pickListItem(area.findViewById(R.id.category_lv), "5公里-15公里");
        waitForList(no(9));
        home.findViewById(R.id.filter_ll).performClick();
        pickListItem(area.findViewById(R.id.category_lv), "不限");
        waitForList(no(3), no(9));
        home.findViewById(R.id.sort_ll).performClick();
        pickListItem(popup(), "时间从近到远");
        // Newest first puts order 9 before 3, oldest first puts 3 first, and far to near puts 9
        // first again.
        waitForList(no(9), no(3));
        home.findViewById(R.id.sort_ll).performClick();
        pickListItem(popup(), "时间从远到近");
        waitForList(no(3), no(9));
        home.findViewById(R.id.sort_ll).performClick();
        pickListItem(popup(), "距离从远到近");
        waitForList(no(9), no(3));
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // a screen on which a whole row fits below the banner and the tabs
    public void pullingDownReloadsAndScrollingToTheEndLoadsTheNextPage() throws Exception {
        open("13800000001");
        waitForList(no(7), no(1), no(2), no(3), no(4), no(5), no(6), no(9));
        // the server has more orders now: pulling down shows the first page of 10
        for (int i = 10; i <= 13; i++) {
            JsonObject copy = server.store.find("orders", "id", "2").deepCopy();
            copy.addProperty("order_no", "GD2024041000" + i);
            copy.addProperty("create_time", "2024-04-10 09:" + i + ":00");
            server.store.add("orders", copy);
        }
        SwipeRefreshLayout pull = home.findViewById(R.id.swipeLayout);
        // The downward drag puts the layout into its refreshing state.
        drag(pull, 10, 610);
        assertTrue(pull.isRefreshing());
        // SwipeRefreshLayout calls its listener when its spinner's view animation ends, which Robolectric does
        // not report to the view: the test calls it
        SwipeRefreshLayout.OnRefreshListener fragment = (SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().get(0);
        fragment.onRefresh();
        // The first page holds the eight seeded orders and the first two copies; the last two
        // belong to page 2.
        String[] first = {no(7), no(1), no(2), no(3), no(4), no(5), no(6), no(9), "GD202404100010", "GD202404100011"};
        waitForList(first);
        // pulled down again while the next page is still loading: the list shows the new first page alone
        synchronized (server.store) { // the server answers neither until both were sent
            LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
            // Up to 20 rounds drag the list upward with 500 ms idles, stopping once its last row
            // is fully visible. That starts the next-page load, and the refresh is then sent while
            // that load is held.
            for (int i = 0; i < 20 && rows.findLastCompletelyVisibleItemPosition() < rows.getItemCount() - 1; i++) {
                drag(list, 200, 400); // the user pulls the list up to its end
                drag(list, 600, 0);
                idleFor(500);
            }
            fragment.onRefresh();
        }
        waitFor("both answers", new Callable<Boolean>() {
            public Boolean call() {
                // No running calls in OkGo's OkHttp dispatcher means both answers have arrived.
                return OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
            }
        });
        idleFor(10);
        // The list is the first page alone, so the late next-page answer was not appended to it.
        assertEquals(Arrays.asList(first), shown());

        waitFor("the next page", new Callable<Boolean>() {
            public Boolean call() {
                // Dragging happens only while the list still has 10 rows, and the wait ends at 12.
                if (shown().size() == 10) { // the user pulls the list up towards its end, and again
                    drag(list, 200, 400);
                    drag(list, 600, 0);
                }
                idleFor(500);
                return shown().size() == 12;
            }
        });
        assertEquals(Arrays.asList("GD202404100012", "GD202404100013"), shown().subList(10, 12));
    }

    @Test
    public void theBannerTheUnreadBadgeAndTheMoreMenu() throws Exception {
        open("13800000001");
        // The banner's first child is its ViewPager.
        final ViewPager ads = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        waitFor("the ads", new Callable<Boolean>() {
            public Boolean call() {
                return ads.getAdapter() != null;
            }
        });
        // The banner has one page per ad in the store.
        assertEquals(server.store.list("ads").size(), ads.getAdapter().getCount());
        idleFor(4000);
        // After 4 s of idle time the banner has moved from page 0 to page 1.
        assertEquals(1, ads.getCurrentItem());

        final ImageView badge = home.findViewById(R.id.message_iv);
        waitFor("the unread badge", new Callable<Boolean>() {
            public Boolean call() {
                // The badge uses home_top_message_icon2 while unread messages exist.
                return shadowOf(badge.getDrawable()).getCreatedFromResId() == R.mipmap.home_top_message_icon2;
            }
        });
        // read elsewhere: back on the home screen the badge goes
        for (JsonElement m : server.store.list("messages")) {
            m.getAsJsonObject().addProperty("read", 1);
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // as a device reports it
        task.topActivity = new ComponentName(main, MainActivity.class);
        // The running tasks report MainActivity on top before it is paused and resumed, after
        // which the badge must go back to home_top_message_icon.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        controller.pause().resume();
        waitFor("no badge", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(badge.getDrawable()).getCreatedFromResId() == R.mipmap.home_top_message_icon;
            }
        });

        home.findViewById(R.id.message_ll).performClick();
        assertEquals(MessageHomeActivity.class.getName(), started().getComponent().getClassName());
        // Each more-menu entry is reached through a freshly shown popup.
        home.findViewById(R.id.more_button).performClick();
        popup().findViewById(R.id.opinion_linear).performClick();
        assertEquals(HelpSubmitActivity.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.more_button).performClick();
        popup().findViewById(R.id.set_linear).performClick();
        assertEquals(SetMainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aPushedAssignmentOpensItsOrder() throws Exception {
        // With a registration id on user 2, the assignment below makes the server log a push for
        // that device.
        server.store.find("users", "id", "2").addProperty("registration_id", "device-2"); // the engineer's phone
        open("13800000001");
        click(no(2), R.id.assign_button);
        pickListItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "指派给运维工程师");
        pickListItem(waitForDialog(R.id.assign_start_listview), "13800000002");
        waitForToast("指派成功");
        // The logged text after this prefix is the payload sent to the device, used unchanged as
        // the broadcast's extra.
        String push = lastLogged("push to device-2: ");
        // the push service hands each message to the app's receiver: the server's, then one of order 5
        for (String id : new String[]{"2", "5"}) {
            // The first broadcast carries the server's payload; the second carries a bare orderId
            // for order 5.
            main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_EXTRA, id.equals("2") ? push : "{\"orderId\":\"5\"}"));
            idleFor(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            if (id.equals("2")) {
                // The dialog's text is checked only for the server's push, which lists the site,
                // amount, address and equipment count.
                assertEquals("指派工单 | 站点： | 武林广场充电站 | 金额： | 200.00 | 地址： | 杭州市拱墅区武林广场东侧 | 设备数量： | 1 | 查看详情 |",
                        visibleTexts(dialog.getWindow().getDecorView()));
            }
            dialog.findViewById(R.id.detail_btn).performClick();
            // The detail button opens OrderDetailActivity with the pushed order's id.
            Intent detail = started();
            assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(id, detail.getStringExtra("order_id"));
        }
    }
}
