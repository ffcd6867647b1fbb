/*
 * Tests starting work on order 4 from OrderDetailActivity, where start needs a location fix before
 * StartFixDialog appears. Confirming the dialog moves the order from status 6 to 8 and leads to
 * SelectEquipmentActivity. Choosing 修不了 instead goes to CanNotFixActivity, whose submission
 * returns the order to the open pool. The static helpers openDetail, start, firstRow and
 * waitStarted are chained by the tests in that order. The server's store is edited or read around
 * them to set up refusals and verify results.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.view.StartFixDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start work (6 → 8) and continue work (8) from the order detail, on to the order's equipment. */
public class StartWorkTest extends AppTestBase {

    @Test
    public void startWorkAfterTheFixOpensTheEquipmentAndItsForm() throws Exception {
        login("13800000002", "123456");
        OrderDetailActivity detail = openDetail("4");
        // This position passes the start check for order 4, so the dialog appears rather than a
        // refusal toast.
        Dialog dialog = start(detail, 30.2701, 120.1501);
        dialog.findViewById(R.id.confirm_btn).performClick();
        // The detail finishes only after the server accepts the start, so the status can be read
        // right after.
        waitFinished(detail);
        assertEquals("8", server.store.find("orders", "id", "4").get("order_status").getAsString());

        SelectEquipmentActivity select = next(detail);
        final View row = firstRow(select);
        assertTrue(visibleTexts(row), visibleTexts(row).contains("1号直流桩 | 品牌：恒远 编号：A01 | 上传断电照片"));
        row.findViewById(R.id.form_linear).performClick();
        // The equipment form is refused until the row has an uploaded no-power photo.
        waitForToast("请先上传照片");

        putImage("nopower.jpg");
        ((ViewGroup) row.findViewById(R.id.photo_linear)).getChildAt(0).findViewById(R.id.upload_image).performClick();
        waitForGallery();
        row.findViewById(R.id.form_linear).performClick();
        EqInfoActivity form = waitStarted(select, EqInfoActivity.class);
        // oe_id names the order_equipment record, here also 4, whose nopowerpictures list is
        // checked to hold the one upload.
        assertEquals("4", form.getIntent().getStringExtra("oe_id"));
        assertEquals(1, server.store.find("order_equipment", "id", "4").getAsJsonArray("nopowerpictures").size());
    }

    @Test
    public void startRefusedWhenTheOrderMovedMeanwhile() throws Exception {
        login("13800000002", "123456");
        OrderDetailActivity detail = openDetail("4");
        // The store is changed after the detail loaded, so the screen still offers start while the
        // server already has status 16.
        server.store.find("orders", "id", "4").addProperty("order_status", "16");
        start(detail, 30.2701, 120.1501).findViewById(R.id.confirm_btn).performClick();
        waitForToast("工单当前为已取消，不能执行此操作");
        // On the refusal the detail stays open and the server's status is left at 16.
        assertFalse(detail.isFinishing());
        assertEquals("16", server.store.find("orders", "id", "4").get("order_status").getAsString());
    }

    @Test
    public void cannotFixSendsTheReasonAndPhotoAndTheOrderIsOpenAgain() throws Exception {
        login("13800000002", "123456");
        OrderDetailActivity detail = openDetail("4");
        Dialog dialog = start(detail, 30.2701, 120.1501);
        assertEquals("修不了", ((TextView) dialog.findViewById(R.id.can_not_fix_btn)).getText().toString());
        dialog.findViewById(R.id.can_not_fix_btn).performClick();
        CanNotFixActivity cannot = next(detail);
        assertEquals("修不了原因", ((TextView) cannot.findViewById(R.id.base_title)).getText().toString());
        // Submitting with nothing filled in reports the missing reason first, then the missing
        // image.
        cannot.findViewById(R.id.submit).performClick();
        waitForToast("请输入原因");
        type(cannot, R.id.reason_et, "主控板烧毁，需返厂");
        cannot.findViewById(R.id.submit).performClick();
        waitForToast("请选择图片");

        String burnt = putImage("burnt.jpg");
        ((RecyclerView) cannot.findViewById(R.id.rv)).getChildAt(0)
                .findViewById(R.id.pick_image_quick_adapter_image).performClick();
        waitForGallery();
        // Truncating the picked file to zero bytes makes the server refuse the upload, and the
        // progress dialog must be gone afterwards.
        new FileOutputStream(burnt).close(); // emptied before it is sent: the server refuses it
        cannot.findViewById(R.id.submit).performClick();
        waitForToast("请选择要上传的文件");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The image is written again under the same name before the retry, so the picked entry has
        // content again.
        putImage("burnt.jpg");
        cannot.findViewById(R.id.submit).performClick();
        waitFinished(cannot);
        assertTrue(next(cannot) instanceof CanNotFixFinishActivity);
        JsonObject order = server.store.find("orders", "id", "4");
        // The order goes back to status 4 with user_id 0, so it is unassigned and can be taken
        // again.
        assertEquals("4", order.get("order_status").getAsString());
        assertEquals("0", order.get("user_id").getAsString());
        JsonObject reason = order.getAsJsonArray("cannot_fix").get(0).getAsJsonObject();
        assertEquals("主控板烧毁，需返厂", reason.get("reason").getAsString());
        // The stored images value is a server path under /files/, not the local file path.
        assertTrue(reason.get("images").getAsString().contains("/files/"));
    }

    /** Waits for the detail's bar of its status. */
    static OrderDetailActivity openDetail(String orderId) throws Exception {
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        // Waits until the order number text is filled, which happens once the order detail has
        // loaded.
        waitFor("order detail", new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.order_num).toString().length() > 0
                        && ((android.widget.TextView) detail.findViewById(R.id.order_num)).getText().length() > 0;
            }
        });
        return detail;
    }

    /**
     * Taps the detail's start button with location allowed and feeds the device's GPS a position (the AMap client
     * reads it) until the start dialog shows or the detail moves on to another screen.
     */
    static Dialog start(final android.app.Activity detail, double lat, double lng) throws Exception {
        // Granting location permission before the tap keeps the start from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        detail.findViewById(R.id.btn_start).performClick();
        final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        final Dialog[] shown = new Dialog[1];
        waitFor("location fix and start dialog", new Callable<Boolean>() {
            public Boolean call() {
                // Each round advances the looper, then resends the fix stamped with the current
                // wall and elapsed time, so it is never older than the previous fix.
                idleFor(100);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(fix);
                // All shown dialogs are scanned, since StartFixDialog may not be the latest one.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof StartFixDialog && d.isShowing()) {
                        shown[0] = d;
                    }
                }
                // The wait also ends if the detail finishes, and then null is returned.
                return shown[0] != null || detail.isFinishing();
            }
        });
        return shown[0];
    }

    static View firstRow(final android.app.Activity select) throws Exception {
        final ListView list = select.findViewById(R.id.equipment_listview);
        waitFor("equipment rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        return list.getChildAt(0);
    }

    /** The screen of the class that the given one starts (after a network reply), created and shown. */
    static <A extends android.app.Activity> A waitStarted(final android.app.Activity from, final Class<A> cls)
            throws Exception {
        waitFor(cls.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued, so next(from) can still take and build it.
                Intent started = shadowOf(from).peekNextStartedActivity();
                return started != null && started.getComponent().getClassName().equals(cls.getName());
            }
        });
        return next(from);
    }
}
