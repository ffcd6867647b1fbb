/*
 * Drives order 6's detail screen as the sender (13800000001) through acceptance, then checks both
 * the screen and the fake server's stored order. Each test opens the detail with
 * StartWorkTest.openDetail and acts through real clicks and typing. It waits on the UI or the
 * server store because the screen changes only after requests answer. Accepting moves the order to
 * status 11 and locks the rating views, and refusing sends it back to status 8. The materials test
 * copies a planned list into the used list, trims it and checks the new price.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Acceptance of finished work (status 9) by the sender's side: ratings, and the materials of an installation. */
public class AcceptanceTest extends AppTestBase {

    @Test
    public void acceptWithThreeRatingsThenTheRatingShowsReadOnly() throws Exception {
        login("13800000001", "123456");
        final OrderDetailActivity detail = StartWorkTest.openDetail("6");
        // The accept buttons must be showing before the ratings below can be sent, so this is the
        // precondition for the clicks that follow.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_service_bottom_btn_layout_accept).getVisibility());
        ((LinearLayout) detail.findViewById(R.id.skill_linear)).getChildAt(3).performClick();
        ((LinearLayout) detail.findViewById(R.id.attitude_linear)).getChildAt(4).performClick();
        ((LinearLayout) detail.findViewById(R.id.timeliness_linear)).getChildAt(2).performClick();
        // Submitting with stars but no text must be refused, which proves the evaluation text is
        // required.
        detail.findViewById(R.id.accept_start_btn).performClick();
        waitForToast("请输入订单评价内容");
        type(detail, R.id.evaluation_edit, "安装规范，现场整洁");
        detail.findViewById(R.id.accept_start_btn).performClick();
        // Waits on the status text rather than asserting at once, since the screen changes only
        // after the server answers.
        waitFor("accepted order shown", new Callable<Boolean>() {
            public Boolean call() {
                return "已验收".equals(((TextView) detail.findViewById(R.id.order_status)).getText().toString());
            }
        });
        JsonObject order = server.store.find("orders", "id", "6");
        assertEquals("11", order.get("order_status").getAsString());
        assertEquals(4, order.get("skill_score").getAsInt());
        assertEquals(5, order.get("attitude_score").getAsInt());
        assertEquals(3, order.get("time_score").getAsInt());
        assertEquals("安装规范，现场整洁", order.get("evaluate").getAsString());

        // After acceptance the buttons hide and the text and stars become read-only, so no second
        // rating can be sent from the same screen.
        assertEquals(View.GONE, detail.findViewById(R.id.order_service_bottom_btn_layout_accept).getVisibility());
        assertEquals("安装规范，现场整洁", ((TextView) detail.findViewById(R.id.evaluation_edit)).getText().toString());
        assertFalse(detail.findViewById(R.id.evaluation_edit).isFocusable());
        assertFalse(((LinearLayout) detail.findViewById(R.id.skill_linear)).getChildAt(0).isClickable());
    }

    @Test
    public void notFinishedSendsTheWorkBackToTheEngineer() throws Exception {
        login("13800000001", "123456");
        final OrderDetailActivity detail = StartWorkTest.openDetail("6");
        // The typed reason does not block refusal, and no toast is expected on this path.
        type(detail, R.id.evaluation_edit, "接线未完成");
        detail.findViewById(R.id.accept_cancel_btn).performClick();
        waitFor("order back in work", new Callable<Boolean>() {
            public Boolean call() {
                return "处理中".equals(((TextView) detail.findViewById(R.id.order_status)).getText().toString());
            }
        });
        // The order goes back to status 8 and its equipment row to status 0.
        assertEquals("8", server.store.find("orders", "id", "6").get("order_status").getAsString());
        assertEquals(0, server.store.find("order_equipment", "id", "6").get("status").getAsInt());
    }

    @Test
    public void materialsOfAnInstallationAreCopiedEditedAndPriceTheOrder() throws Exception {
        login("13800000001", "123456");
        final OrderDetailActivity detail = StartWorkTest.openDetail("6");
        // Two planned lists load from the server with three rows and one row, while the actual
        // list starts empty.
        waitFor("materials lists", new Callable<Boolean>() {
            public Boolean call() {
                return rows(detail, R.id.first_materials_listview) == 3 && rows(detail, R.id.second_materials_listview) == 1;
            }
        });
        assertEquals(0, rows(detail, R.id.thirld_materials_listview));
        assertEquals("合计：￥353.0", ((TextView) detail.findViewById(R.id.first_total_text)).getText().toString());

        // Copying fills the actual list with the three first-list rows and also writes them to the
        // order's materials_used on the server.
        detail.findViewById(R.id.copy_first_materials_btn).performClick();
        waitForToast("复制材料清单成功");
        waitFor("actual list", new Callable<Boolean>() {
            public Boolean call() {
                return rows(detail, R.id.thirld_materials_listview) == 3;
            }
        });
        assertEquals(3, server.store.find("orders", "id", "6").getAsJsonArray("materials_used").size());

        detail.findViewById(R.id.materials_relative).performClick();
        final OrderMaterialsActivity edit = next(detail);
        waitFor("materials to edit", new Callable<Boolean>() {
            public Boolean call() {
                return rows(edit, R.id.materials_listview) == 3;
            }
        });
        ListView list = edit.findViewById(R.id.materials_listview);
        // Taps the third row, whose dialog offers deletion. Position and id are both 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        edit.findViewById(R.id.save_materials_btn).performClick();
        waitFinished(edit);
        // Hands the edit screen's result back to the detail screen, which then reprices the order
        // on the server.
        deliverResult(detail, edit);
        final JsonObject order = server.store.find("orders", "id", "6");
        // The price drops from 353 to 265, so the deleted row accounted for 88 of the total. The
        // new price is awaited because the update is asynchronous.
        waitFor("new price", new Callable<Boolean>() {
            public Boolean call() {
                return "265.00".equals(order.get("pay_price").getAsString());
            }
        });
        JsonArray used = order.getAsJsonArray("materials_used");
        assertEquals(2, used.size());
        // Only materials_used shrinks, and the planned materials keep their 3 rows. Order 2's
        // price of 200.00 stays the same, so only order 6 is repriced.
        assertEquals(3, order.getAsJsonArray("materials").size());
        assertEquals("200.00", server.store.find("orders", "id", "2").get("pay_price").getAsString());
    }

    /**
     * Counts the rows held by the list's adapter, not the rows drawn on screen. The list must
     * already have an adapter, or the call fails with a NullPointerException.
     */
    static int rows(android.app.Activity a, int listId) {
        return ((ListView) a.findViewById(listId)).getAdapter().getCount();
    }
}
