/*
 * Checks the message centre's six entries and the lists behind them against the test server's
 * store. Each entry's visible texts are read as one string joined with " | ", so a leading number
 * is the unread count and a missing number means nothing unread. Because the server answers
 * asynchronously, tests wait on those strings or on counts in the store. Child screens are either
 * built through next or only have their started intent checked and a result fed back with
 * receiveResult, which makes the centre reload its counts.
 */
package com.sollerio.PileSmartMi.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.order.AlarmListActivity;
import com.sollerio.PileSmartMi.activity.order.OrderDetailActivity;
import com.sollerio.PileSmartMi.fragment.DialogCommonFragment;
import com.sollerio.PileSmartMi.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestBase {

    /**
     * The reminder and materials entries are expected to show today's date in this yyyy/MM/dd
     * form.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    /** Unread counts, reading one kind, all read through the dialog, items 5 and 6 on opening and on return. */
    @Test
    public void messageCentreShowsCountsAndMarksRead() throws Exception {
        login("13800000002", "123456");
        // This alarm for user 2 gives the reminder entry its count of 1; a copy added later raises
        // it to 2.
        JsonObject alarm = new JsonObject();
        alarm.addProperty("user_id", 2);
        server.store.add("alarms", alarm);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message centre is reached through the home tab's message button, found by the home
        // helper among MainActivity's fragments.
        home(main).getView().findViewById(R.id.message_ll).performClick();
        final MessageHomeActivity home = next(main);
        waitFor("counts", () -> item(home, R.id.message_home_1).equals("2 | 工单通知 | 2024-04-02 11:20 | 工单已被运维人员取消 |"));
        assertEquals("1 | 账户信息 | 2024-04-02 16:00 | 工单服务费已到账 |", item(home, R.id.message_home_2));
        assertEquals("1 | 系统通知 | 2024-04-03 08:00 | 系统将于今晚23:00进行维护 |", item(home, R.id.message_home_3));
        waitFor("reminders and materials log", () -> item(home, R.id.message_home_5).startsWith("1 | 巡检提醒 | ")
                && item(home, R.id.message_home_6).equals("2 | 材料更新提醒 | " + TODAY + " | 当前有2个未读材料更新 |"));

        home.findViewById(R.id.message_home_1).performClick();
        assertEquals(MessageWorkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Starting the order list is enough to mark order messages read: the entry loses its count
        // and the store has no unread "order" row for user 2, while account messages stay unread.
        waitFor("order read", () -> item(home, R.id.message_home_1).startsWith("工单通知"));
        assertEquals(0, unread(2, "order"));
        assertEquals(1, unread(2, "account"));

        // base_right opens a confirmation dialog found by its "allread" tag after idling;
        // confirming clears both the account messages and the store's "ordinary" type, which the
        // system entry counts.
        home.findViewById(R.id.base_right).performClick();
        idleFor(10);
        DialogCommonFragment dialog = (DialogCommonFragment) home.getSupportFragmentManager().findFragmentByTag("allread");
        dialog.getView().findViewById(R.id.dialog_common_fragment_submit).performClick();
        waitFor("all read", () -> item(home, R.id.message_home_2).startsWith("账户信息")
                && item(home, R.id.message_home_3).startsWith("系统通知"));
        assertEquals(0, unread(2, "account") + unread(2, "ordinary"));

        // A second reminder is added before the reminder screen starts, so a RESULT_OK return must
        // make the centre fetch again and show 2.
        server.store.add("alarms", alarm.deepCopy());
        home.findViewById(R.id.message_home_5).performClick();
        Intent alarms = shadowOf(home).getNextStartedActivity();
        assertEquals(AlarmListActivity.class.getName(), alarms.getComponent().getClassName());
        shadowOf(home).receiveResult(alarms, Activity.RESULT_OK, null);
        waitFor("reminders", () -> item(home, R.id.message_home_5).equals("2 | 巡检提醒 | " + TODAY + " | 当前有2个巡检提醒未处理 |"));

        home.findViewById(R.id.message_home_6).performClick();
        // Even a RESULT_CANCELED return refreshes the materials entry; it still shows 2 unread
        // because the log screen itself never ran.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        waitFor("materials log", () -> item(home, R.id.message_home_6).equals("2 | 材料更新提醒 | " + TODAY + " | 当前有2个未读材料更新 |"));
    }

    /** Order notifications page to the end; a row opens its order's detail. */
    @Test
    public void orderNotificationsPageAndOpenTheOrder() throws Exception {
        login("13800000002", "123456");
        // Adds ten already-read order messages dated 2024-03-11 to 2024-03-20 (i=1 gives
        // "2024-03-11 08:00", i=10 gives "2024-03-20 08:00"); with the two existing ones that
        // makes 12, more than one page, while leaving the unread count alone.
        for (int i = 1; i <= 10; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("user_id", 2);
            m.addProperty("type", "order");
            m.addProperty("title", "旧工单" + i);
            m.addProperty("content", "工单" + i + "已完成");
            m.addProperty("time", "2024-03-" + (10 + i) + " 08:00");
            m.addProperty("orderId", "1");
            m.addProperty("member_status", "5");
            m.addProperty("read", 1);
            server.store.add("messages", m);
        }
        MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
        home.findViewById(R.id.message_home_1).performClick();
        MessageWorkActivity work = next(home);
        // The first load yields 10 rows of the 12, newest first, so the rest must come from a
        // further page.
        RecyclerView rv = rows(work, 10);
        assertEquals("2024-04-02 11:20 | 工单已取消 | 工单已被运维人员取消 |", visibleTexts(row(rv, 0)));
        assertEquals("2024-04-01 09:40 | 派单通知 | 您有一个新的工单\n请及时处理 | 查看详情 | > |", visibleTexts(row(rv, 1)));

        // Scrolling to position 10 reaches the end and loads the next page; after the data reaches
        // 12 and the screen idles, the item count stays 12, so no load-more row is left after the
        // last page.
        rv.scrollToPosition(10);
        rows(work, 12);
        idleFor(100);
        assertEquals("no load-more row after the last page", 12, rv.getAdapter().getItemCount());

        // Row 1 is the dispatch notice; its detail button must open OrderDetailActivity with that
        // message's orderId as "order_id".
        row(rv, 1).findViewById(R.id.message_work_item_godesc).performClick();
        Intent detail = shadowOf(work).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("order_id"));
    }

    /** Account and system notices open the notice itself. */
    @Test
    public void accountAndSystemNoticesOpenTheirDetail() throws Exception {
        login("13800000002", "123456");
        MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
        home.findViewById(R.id.message_home_2).performClick();
        MessageUserActivity account = next(home);
        RecyclerView rv = rows(account, 2);
        // Row 1 of the two account notices opens MessageDetailActivity, whose text ends with that
        // notice's title, time and content.
        row(rv, 1).findViewById(R.id.message_work_item_godesc).performClick();
        MessageDetailActivity detail = next(account);
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).endsWith("认证通过 | 2024-03-28 14:00 | 您的电工认证已通过审核 |"));

        // The system list is opened from the same centre, which stays alive while the account
        // screen was started.
        home.findViewById(R.id.message_home_3).performClick();
        MessageSystemActivity system = next(home);
        rv = rows(system, 1);
        row(rv, 0).findViewById(R.id.message_work_item_godesc).performClick();
        detail = next(system);
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).endsWith("系统通知 | 2024-04-03 08:00 | 系统将于今晚23:00进行维护 |"));
    }

    /** The materials log marks its entries read and deletes one; the centre then shows no unread entry. */
    @Test
    public void materialsLogMarksReadAndDeletes() throws Exception {
        login("13800000001", "123456");
        final MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
        home.findViewById(R.id.message_home_6).performClick();
        // Peeking leaves the intent queued so next() can still build the log screen, and keeps it
        // to feed the result back later.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        MaterialsLogActivity log = next(home);
        final ListView list = log.findViewById(R.id.materials_log_listview);
        waitFor("log rows", () -> list.getAdapter().getCount() == 3);
        // Opening the log must mark every entry read on the server; unreadLogs counts all rows,
        // whatever their user.
        waitFor("read on server", () -> unreadLogs() == 0);
        View first = list.getAdapter().getView(0, null, list);
        // The first row is the entry with id "2", which its delete button then removes from the
        // store.
        assertTrue(visibleTexts(first).startsWith("充电线缆 | 删除 | 2024-04-02 11:00:00"));

        first.findViewById(R.id.delete_button).performClick();
        waitFor("deleted", () -> list.getAdapter().getCount() == 2);
        assertEquals(null, server.store.find("materials_log", "id", "2"));

        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // With nothing unread, the count and the unread-count wording are replaced by the
        // no-unread text.
        waitFor("no unread", () -> item(home, R.id.message_home_6).equals("材料更新提醒 | " + TODAY + " | 暂无未读材料更新 |"));
    }

    /**
     * Returns the first HomeFragment among MainActivity's fragments and fails the test if none is
     * attached.
     */
    private static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    private static String item(Activity home, int id) {
        return visibleTexts(home.findViewById(id));
    }

    /**
     * Counts one user's messages of one type whose read flag is 0; a message lacking user_id, type
     * or read would make the chained get throw.
     */
    private static int unread(int userId, String type) {
        int n = 0;
        for (JsonElement e : server.store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("user_id").getAsInt() == userId && type.equals(m.get("type").getAsString()) && m.get("read").getAsInt() == 0) {
                n++;
            }
        }
        return n;
    }

    private static int unreadLogs() {
        int n = 0;
        for (JsonElement e : server.store.list("materials_log")) {
            n += e.getAsJsonObject().get("read").getAsInt() == 0 ? 1 : 0;
        }
        return n;
    }

    /**
     * Waits on the BaseQuickAdapter's data list, not the adapter's item count, which can also hold
     * extra rows such as the load-more row.
     */
    private static RecyclerView rows(Activity screen, final int count) throws Exception {
        final RecyclerView rv = screen.findViewById(R.id.rv);
        waitFor(count + " rows", () -> ((BaseQuickAdapter) rv.getAdapter()).getData().size() == count);
        return rv;
    }

    /**
     * Scrolls first so the position is laid out and has a bound view holder; otherwise
     * findViewHolderForAdapterPosition returns null and the itemView read throws.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idleFor(10);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
