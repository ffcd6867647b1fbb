/*
 * Files follow-up requests on order 5 as engineer 13800000002. Each form's validation toasts are
 * checked before a valid submission, then the fake server's stored order is read. The chase path
 * runs from the equipment list to the chase screen, the apply form and its type picker, with each
 * result delivered back to its opener. The fault path starts at the closing screen and goes
 * through the type picker. It first fails the upload with an emptied photo, then succeeds once the
 * photo is written again.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A chase order from the order's equipment list (SelectEquipmentActivity's apply button), and another fault from
 * the order's closing screen (FinishOrderActivity).
 */
public class ChaseOrderTest extends AppTestBase {

    @Test
    public void chaseOrderForTheTickedEquipment() throws Exception {
        login("13800000002", "123456");
        // is_show_apply true puts the apply button on the equipment list.
        SelectEquipmentActivity select = Robolectric.buildActivity(SelectEquipmentActivity.class, new Intent()
                .putExtra("order_no", "GD202404030005").putExtra("site_id", "2").putExtra("phone", "4008001234")
                .putExtra("type", "2").putExtra("order_id", "5").putExtra("is_show_apply", true)).setup().get();
        select.findViewById(R.id.apply_btn).performClick();
        final ApplyChaseOrderActivity chase = next(select);
        final ListView eqs = chase.findViewById(R.id.eq_lv);
        waitFor("equipment", new Callable<Boolean>() {
            public Boolean call() {
                return eqs.getAdapter().getCount() == 1;
            }
        });
        // Submitting with no ticked equipment must be refused.
        chase.findViewById(R.id.submit_btn).performClick();
        waitForToast("请至少选择一个设备");
        // Ticks the only equipment row.
        eqs.performItemClick(eqs.getAdapter().getView(0, null, eqs), 0, 0);
        chase.findViewById(R.id.submit_btn).performClick();
        ApplyDetailActivity apply = next(chase);

        apply.findViewById(R.id.submit).performClick();
        waitForToast("请选择类型");
        apply.findViewById(R.id.apply_types_ll).performClick();
        ApplySingleTypeActivity types = next(apply);
        types.findViewById(R.id.maintena_linear).performClick();
        deliverResult(apply, types);
        assertEquals("保养", ((TextView) apply.findViewById(R.id.apply_types_text)).getText().toString());
        type(apply, R.id.reason_et, "散热风扇异响，需要保养");
        pickPhoto(apply, "fan.jpg");
        // Waits for the success dialog with its confirm button, which appears only after the
        // server has stored the sub order.
        apply.findViewById(R.id.submit).performClick();
        waitFor("success dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn) != null;
            }
        });
        JsonObject sub = server.store.find("orders", "id", "5").getAsJsonArray("sub_orders").get(0).getAsJsonObject();
        // Picking 保养 is expected to be stored as sub_order_type 2020, with the ticked equipment
        // and the one picked photo.
        assertEquals("2020", sub.get("sub_order_type").getAsString());
        assertEquals("1号直流桩", sub.getAsJsonArray("equipment").get(0).getAsJsonObject().get("equipment_name").getAsString());
        assertEquals(1, sub.getAsJsonArray("images").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Confirming the dialog goes on to MainActivity.
        assertTrue(next(apply) instanceof MainActivity);
    }

    @Test
    public void anotherFaultFromTheClosingScreen() throws Exception {
        login("13800000002", "123456");
        FinishOrderActivity finish = Robolectric.buildActivity(FinishOrderActivity.class, new Intent()
                .putExtra("order_no", "GD202404030005").putExtra("site_id", "2").putExtra("phone", "4008001234"))
                .setup().get();
        finish.findViewById(R.id.other_problem_btn).performClick();
        OtherProblemActivity other = next(finish);
        other.findViewById(R.id.submit).performClick();
        waitForToast("请输入问题描述");
        other.findViewById(R.id.select_types_ll).performClick();
        final SelectEqTypesActivity types = next(other);
        final ListView rows = types.findViewById(R.id.types_lv);
        // The type picker loads three rows from the server.
        waitFor("models", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == 3;
            }
        });
        // Ticks rows 1 and 2, whose names are then shown joined by a comma.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        types.findViewById(R.id.base_right).performClick();
        deliverResult(other, types);
        assertEquals("交流桩,交直流一体桩", ((TextView) other.findViewById(R.id.eq_tv)).getText().toString());
        type(other, R.id.remark_et, "旁边的交流桩刷卡无反应");
        String card = pickPhoto(other, "card.jpg");
        new FileOutputStream(card).close(); // emptied before it is sent: the server refuses it
        other.findViewById(R.id.submit).performClick();
        waitForToast("图片上传失败");
        // After the failed upload the latest dialog is closed and no faults are stored, so the
        // same form can be submitted again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(server.store.find("orders", "id", "5").has("faults"));
        // Writes the image again, so the path already picked holds content for the retry.
        putImage("card.jpg");
        other.findViewById(R.id.submit).performClick();
        waitFinished(other);
        JsonObject fault = server.store.find("orders", "id", "5").getAsJsonArray("faults").get(0).getAsJsonObject();
        assertEquals("旁边的交流桩刷卡无反应", fault.get("remark").getAsString());
        // The stored equipment keeps only each ticked type's name, in row order.
        assertEquals("[{\"equipment_name\":\"星辉-交流桩-V220-P7kw-1\"},{\"equipment_name\":\"启能-交直流一体桩-V750-P120kw-2\"}]",
                fault.getAsJsonArray("equipment").toString());
        deliverResult(finish, other);
        // Delivering the fault screen's result also closes the closing screen.
        assertTrue(finish.isFinishing());
    }

    /**
     * Writes an image with putImage, taps the first photo cell to choose it and waits for the
     * pick. It returns the path so a test can change the file afterwards.
     */
    private static String pickPhoto(Activity screen, String name) throws Exception {
        String path = putImage(name);
        ((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(0)
                .findViewById(R.id.pick_image_quick_adapter_image).performClick();
        waitForGallery();
        return path;
    }
}
