/*
 * Covers the two ways into editing an order the fake server holds with status 3: the button bar
 * the detail screen shows for that status, and a button on the order's row in the home list. Each
 * test changes the stored order before any screen opens. Because the test keeps the same
 * JsonObject the server stores, it can read the outcome straight from it: status 2 and a new
 * finish time after submitting for review, or status 1 after saving a draft.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class EditOrderActivityTest extends AppTestBase {

    @Test
    public void aRejectedOrderIsEditedFromItsDetailAndSubmittedForReviewAgain() throws Exception {
        login("13800000001", "123456");
        final JsonObject order = server.store.find("orders", "id", "1");
        // Changing the stored object before the detail loads is what makes the server report the
        // order as rejected.
        order.addProperty("order_status", "3");
        Intent intent = new Intent().putExtra("order_id", "1");
        intent.setClassName("com.sollerio.PileSmartMi", OrderDetailActivity.class.getName());
        final Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The rejected-order button bar only appears once the detail has loaded in status 3, so
        // waiting on it also waits for the load.
        waitFor("detail", new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.order_service_bottom_btn_layout_aduit_faile).isShown();
            }
        });
        detail.findViewById(R.id.aduit_faile_edit_btn).performClick();
        Activity edit = next(detail);
        assertEquals("GD202404010001", ((TextView) edit.findViewById(R.id.order_num_text)).getText().toString());
        assertEquals("维修", ((TextView) edit.findViewById(R.id.order_type_text)).getText().toString());
        edit.findViewById(R.id.complete_time_linear).performClick();
        // Picks a day and an hour through the dialog opened by the click above; the server must
        // then hold it with minutes and seconds written as :00:00.
        pickDate(2024, 4, 3, 12);
        edit.findViewById(R.id.submit_audit_button).performClick();
        waitForToast("发单成功");
        assertEquals("2", order.get("order_status").getAsString());
        assertEquals("2024-04-03 12:00:00", order.get("finish_time").getAsString());
    }

    @Test
    public void aRejectedOrderIsSavedAsADraftFromTheHomeListAndLeavesIt() throws Exception {
        login("13800000001", "123456");
        final JsonObject order = server.store.find("orders", "id", "1");
        order.addProperty("order_status", "3");
        order.addProperty("create_time", "2024-03-01 09:00:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = main.findViewById(R.id.home_rcv);
        waitFor("home list", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(list).contains("GD202404010001");
            }
        });
        // The test clicks the row at adapter position 0, so this order's row is expected first in
        // the home list once the wait above succeeds.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audit_failure_sure_button).performClick();
        Activity edit = next(main);
        assertEquals("GD202404010001", ((TextView) edit.findViewById(R.id.order_num_text)).getText().toString());
        assertEquals("维修", ((TextView) edit.findViewById(R.id.order_type_text)).getText().toString());
        assertEquals("西湖文化广场充电站", ((TextView) edit.findViewById(R.id.site_text)).getText().toString());
        edit.findViewById(R.id.save_draft_button).performClick();
        waitForToast("保存草稿成功");
        assertEquals("1", order.get("order_status").getAsString());
        // Saving as a draft (status 1) must take the order off the home list; this is polled
        // because the list refreshes asynchronously.
        waitFor("the draft to leave the home list", new Callable<Boolean>() {
            public Boolean call() {
                return !visibleTexts(list).contains("GD202404010001");
            }
        });
    }
}
