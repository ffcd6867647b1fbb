/*
 * Walks inspection reminders from the message centre through deletion and release. Three reminders
 * load into the list, releasing with none selected is refused, and one is deleted on the server.
 * The two that remain are released into one edit-order screen, which refuses to submit until a
 * door time is set. Times and a description typed in a child screen are filled in, and the submit
 * creates one order per site in the store and removes the reminders. Finally the edit screen's
 * result is passed back so the reminder list reloads empty.
 */
package com.sollerio.PileSmartMi.activity.message;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.order.AlarmListActivity;
import com.sollerio.PileSmartMi.activity.order.DescribeActivity;
import com.sollerio.PileSmartMi.activity.order.EditOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Inspection reminders from the message centre: delete some, release the rest as batch orders (one per site). */
public class AlarmOrderTest extends AppTestBase {

    @Test
    public void remindersAreDeletedOrReleasedAsOneOrderPerSite() throws Exception {
        login("13800000001", "123456");
        MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
        home.findViewById(R.id.message_home_5).performClick();
        // alarms and list are final because the waitFor callables read them.
        final AlarmListActivity alarms = next(home);
        final ListView list = alarms.findViewById(R.id.alarm_listview);
        waitFor("reminders", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        alarms.findViewById(R.id.release_button).performClick();
        waitForToast("请至少选择一个");
        // Selects the second row; the deletion is then checked against the store row with id "2".
        tap(list, 1);
        alarms.findViewById(R.id.delete_button).performClick();
        waitForToast("删除巡检提醒成功");
        waitFor("two reminders left", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals(null, server.store.find("alarms", "id", "2"));

        // Selects both remaining rows through the list's item-click handling.
        tap(list, 0);
        tap(list, 1);
        alarms.findViewById(R.id.release_button).performClick();
        EditOrderActivity edit = next(alarms);
        // The site field joins the names of the selected reminders' sites with a comma, in list
        // order.
        assertEquals("西湖文化广场充电站,文三路小区充电点", ((TextView) edit.findViewById(R.id.site_text)).getText().toString());
        edit.findViewById(R.id.submit_audit_button).performClick();
        waitForToast("期望上门时间不能为空");
        edit.findViewById(R.id.door_time_linear).performClick();
        // pickDate answers the picker opened by the click above: door time 9:00 and completion
        // 17:00 on the same day.
        pickDate(2030, 5, 6, 9);
        edit.findViewById(R.id.complete_time_linear).performClick();
        pickDate(2030, 5, 6, 17);
        edit.findViewById(R.id.describe_linear).performClick();
        DescribeActivity describe = next(edit);
        type(describe, R.id.describe_edit, "季度巡检");
        describe.findViewById(R.id.save_button).performClick();
        // deliverResult hands the description screen's result to edit, which is how the typed text
        // reaches the order form.
        deliverResult(edit, describe);
        edit.findViewById(R.id.submit_audit_button).performClick();
        waitFinished(edit);

        // Only orders whose desc is the typed description are counted, so orders already in the
        // store are ignored.
        List<String> released = new ArrayList<>();
        for (JsonElement e : server.store.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if ("季度巡检".equals(o.get("desc").getAsString())) {
                assertEquals("2", o.get("order_status").getAsString());
                assertEquals("20", o.get("order_type").getAsString());
                assertEquals("750.00", o.get("pay_price").getAsString());
                // Each entry is site_id:equipment_str; "1:1" and "4:5" mean two orders, one for
                // each of the two sites.
                released.add(o.get("site_id").getAsString() + ":" + o.get("equipment_str").getAsString());
            }
        }
        Collections.sort(released); // one request per site, sent at once: they may arrive in either order
        assertEquals(Arrays.asList("1:1", "4:5"), released);
        // Both released reminders are removed, and the deleted one was already gone, so the alarms
        // store is empty.
        assertEquals(0, server.store.list("alarms").size());
        deliverResult(alarms, edit);
        waitFor("no reminders", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
    }

    /**
     * Builds the row view from the adapter and passes it to performItemClick with position and id
     * both i, so the list's item-click listener runs without the row having to be on screen.
     */
    private static void tap(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        list.performItemClick(row, i, i);
    }
}
