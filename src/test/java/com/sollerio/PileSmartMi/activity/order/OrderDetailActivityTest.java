/*
 * Exercises the order detail screen against the fake server. It checks what the screen shows for a
 * completed order and for paging between equipment, and the actions each status and role allow:
 * review by an operator, grabbing, accepting or refusing by an engineer, cancelling with a reason,
 * opening photos full screen and calling the service. Screens are built directly with an order_id
 * extra through detail(), which waits until the order number is filled. Assertions read either the
 * stored order_status through status() or the visible texts of the whole window joined with " | ".
 * Several tests change the stored order after the screen has loaded, so the action is refused with
 * a toast.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.mine.electricianauth.ElectricianAuditFailedActivity;
import com.sollerio.PileSmartMi.activity.mine.electricianauth.ElectricianAuthActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailActivityTest extends AppTestBase {

    /** The detail of an order, opened as the lists open it (order_id), once it has loaded. */
    static OrderDetailActivity detail(String orderId) throws Exception {
        Intent intent = new Intent().putExtra("order_id", orderId);
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitForLoad(detail);
        return detail;
    }

    public static void waitForLoad(final Activity detail) throws Exception {
        waitFor("order detail", new Callable<Boolean>() {
            public Boolean call() {
                // The order number field stays empty until the detail has loaded, so non-empty
                // text marks the load as done.
                return ((TextView) detail.findViewById(R.id.order_num)).getText().length() > 0;
            }
        });
    }

    static String status(String orderId) {
        // Reads the status straight from the stored order, independent of what the screen shows.
        return server.store.find("orders", "id", orderId).get("order_status").getAsString();
    }

    private static String screen(Activity a) {
        // Collects the texts of the whole window, title bar and buttons included; the tests match
        // prefixes, substrings and endings of this joined string.
        return visibleTexts(a.getWindow().getDecorView());
    }

    /** Waits until the screen's status line (under the order number) reads the given text. */
    private static void waitForStatus(final Activity detail, final String text) throws Exception {
        waitFor("status " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) detail.findViewById(R.id.order_status)).getText().toString());
            }
        });
    }

    @Test
    public void detailFromMyOrdersShowsSiteEquipmentTimelineSubOrdersAndDistance() throws Exception {
        login("13800000002", "123456");
        // The signed-in user's position is set so that the site row shows a distance, 1.47Km from
        // this point to the stored site.
        LoginUserBean.getInstance().setLat("30.2800");
        LoginUserBean.getInstance().setLng("120.1600");
        JsonObject sub = new JsonObject();
        sub.addProperty("amount", 50.5);
        JsonArray eq = new JsonArray();
        JsonObject gun = new JsonObject();
        gun.addProperty("equipment_name", "2号交流桩充电枪");
        eq.add(gun);
        sub.add("equipment", eq);
        // Adds to order 7 a sub-order with one equipment and an amount of 50.5, which the screen
        // must show with two decimals as 50.50.
        server.store.find("orders", "id", "7").getAsJsonArray("sub_orders").add(sub);

        Intent intent = new Intent().putExtra("title", "我完成的订单").putExtra("type", "3");
        final Activity myOrders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        final ListView list = myOrders.findViewById(R.id.myorder_listview);
        waitFor("my orders", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Clicking the only row of the completed list is how the detail is opened here, rather
        // than through detail().
        shadowOf(list).performItemClick(0);
        Activity detail = next(myOrders);
        waitForLoad(detail);

        String shown = screen(detail);
        assertTrue(shown, shown.startsWith("返回 | 完成工单 | 工单编号:GD202403200007 | 已验收 | 共 1 台 已验收 | 品牌 | 星辉 |"));
        assertTrue(shown, shown.contains("站点 | 西湖文化广场充电站 | 杭州市西湖区文化广场地下停车场 | 1.47Km |"));
        assertTrue(shown, shown.contains("子订单 | 2号交流桩充电枪 | 子订单金额 | 50.50 |"));
        assertTrue(shown, shown.contains("维护记录 | 巡检 | 2024-03-21 11:00:00 | 李电工 |"));
        assertFalse(shown, shown.contains("评价")); // the rating is for the sender's side
    }

    @Test
    public void theTimelineShowsAgainForAnEquipmentWithLogsAfterOneWithout() throws Exception {
        JsonObject second = new JsonObject();
        second.addProperty("order_id", 7);
        second.addProperty("equipment_id", "1");
        // A second order_equipment for order 7 gives the pager two pages; the added one has no
        // logs and shows on the first page.
        server.store.add("order_equipment", second);
        login("13800000002", "123456");
        final OrderDetailActivity detail = detail("7");
        assertFalse(detail.findViewById(R.id.record_layout).isShown()); // the first page: 1号直流桩, no logs
        ViewPager pager = detail.findViewById(R.id.id_viewpager);
        // Moving one page on must bring the timeline back; this is polled because the logs appear
        // after the page switch.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        waitFor("the timeline of 2号交流桩", new Callable<Boolean>() {
            public Boolean call() {
                return screen(detail).contains("维护记录 | 巡检 | 2024-03-21 11:00:00 | 李电工 |");
            }
        });
    }

    @Test
    public void anOperatorApprovesOrRejectsAnOrderInReview() throws Exception {
        login("13800000002", "123456");
        assertFalse(screen(detail("1")).contains("审核通过")); // no review for electricians

        login("13800000001", "123456");
        OrderDetailActivity detail = detail("1");
        // An operator sees reject and approve as the last two buttons; approving gives status 4
        // with grab as the only button left.
        assertTrue(screen(detail).endsWith("审核不通过 | 审核通过 |"));
        detail.findViewById(R.id.aduit_start_btn).performClick();
        waitForStatus(detail, "待抢单");
        assertEquals("4", status("1"));
        assertTrue(screen(detail).endsWith("抢单 |"));

        // The order is put back in review so that rejection runs on a fresh screen; rejecting
        // gives status 3 and an edit button.
        server.store.find("orders", "id", "1").addProperty("order_status", "2");
        detail = detail("1");
        detail.findViewById(R.id.aduit_cancel_btn).performClick();
        waitForStatus(detail, "审核不通过");
        assertEquals("3", status("1"));
        assertTrue(screen(detail).endsWith("编辑 |"));

        // a screen left open on an order someone else has reviewed since
        server.store.find("orders", "id", "1").addProperty("order_status", "2");
        detail = detail("1");
        // Only the store changes after the screen has loaded, so the screen still offers approval
        // and the refusal arrives as a toast naming the current status.
        server.store.find("orders", "id", "1").addProperty("order_status", "4");
        detail.findViewById(R.id.aduit_start_btn).performClick();
        waitForToast("工单当前为待抢单，不能执行此操作");
    }

    @Test
    public void anElectricianGrabsAnOrderOrIsSentToCertification() throws Exception {
        login("13800000001", "123456");
        OrderDetailActivity detail = detail("2");
        detail.findViewById(R.id.grab_btn).performClick();
        waitForToast("只有运维工程师可以抢单");

        login("13800000002", "123456");
        detail = detail("2");
        detail.findViewById(R.id.grab_btn).performClick();
        waitForToast("抢单成功");
        waitForStatus(detail, "已接收");
        assertEquals("6", status("2"));
        // Grabbing sets status 6 and user_id to the grabbing user's id, 2.
        assertEquals("2", server.store.find("orders", "id", "2").get("user_id").getAsString());
        assertTrue(screen(detail).endsWith("取消工单 | 巡检 |"));

        server.store.find("orders", "id", "2").addProperty("order_status", "4");
        JsonObject me = server.store.find("users", "id", "2");
        // With the order back in status 4 and is_cert cleared, the grab opens certification
        // instead of taking the order.
        me.addProperty("is_cert", "0");
        detail = detail("2");
        detail.findViewById(R.id.grab_btn).performClick();
        waitForToast("请先进行电工认证");
        assertEquals(ElectricianAuthActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // With auth_status set to fail, the grab opens the failed-audit screen instead, and the
        // status stays 4 throughout.
        me.addProperty("auth_status", "fail");
        detail.findViewById(R.id.grab_btn).performClick();
        waitForToast("您的电工认证未通过，请重新认证");
        assertEquals(ElectricianAuditFailedActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4", status("2"));
    }

    @Test
    public void theAssignedEngineerAcceptsOrRefuses() throws Exception {
        login("13800000001", "123456");
        assertFalse(screen(detail("3")).contains("接单")); // only the assigned engineer answers

        login("13800000002", "123456");
        OrderDetailActivity detail = detail("3");
        assertTrue(screen(detail).endsWith("拒单 | 接单 |"));
        // btn_adjust accepts the order and moves it to status 6.
        detail.findViewById(R.id.btn_adjust).performClick();
        waitForToast("接单成功");
        waitForStatus(detail, "已接收");
        assertEquals("6", status("3"));

        // Status 5 again for the refuse path: refusing returns the order to status 4 with user_id
        // 0 and finishes the screen.
        server.store.find("orders", "id", "3").addProperty("order_status", "5");
        detail = detail("3");
        detail.findViewById(R.id.btn_refuse).performClick();
        waitForToast("拒单成功");
        assertTrue(detail.isFinishing());
        assertEquals("4", status("3"));
        assertEquals("0", server.store.find("orders", "id", "3").get("user_id").getAsString());

        // reassigned to someone else while the screen was open
        server.store.find("orders", "id", "3").addProperty("order_status", "5");
        server.store.find("orders", "id", "3").addProperty("user_id", 2);
        detail = detail("3");
        // The screen loaded while the order was assigned to user 2; the store then names user 9,
        // so accepting is refused and the status stays 5.
        server.store.find("orders", "id", "3").addProperty("user_id", 9);
        detail.findViewById(R.id.btn_adjust).performClick();
        waitForToast("只有被指派的运维工程师可以接单");
        assertEquals("5", status("3"));
    }

    @Test
    public void theEngineerCancelsWithAReasonAndTheDetailCloses() throws Exception {
        login("13800000002", "123456");
        OrderDetailActivity detail = detail("4");
        detail.findViewById(R.id.btn_cancel).performClick();
        // peek leaves the started intent in the queue, so next() can still open the reasons
        // screen; the intent is kept to answer the detail with receiveResult later.
        Intent started = shadowOf(detail).peekNextStartedActivity();
        final Activity reasons = next(detail);
        final ListView list = reasons.findViewById(R.id.reason_lv);
        waitFor("reasons", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 4;
            }
        });
        assertTrue(screen(reasons).contains("时间冲突，无法按时上门 | 缺少所需配件 | 站点无法进入 | 其他原因 |"));

        reasons.findViewById(R.id.confirm_btn).performClick();
        waitForToast("请选择原因");
        shadowOf(list).performItemClick(3);
        // Clicking item 3 and then item 1 leaves item 1 chosen, so the stored cancel_reason is the
        // second reason in the list.
        shadowOf(list).performItemClick(1);
        reasons.findViewById(R.id.confirm_btn).performClick();
        waitForToast("取消成功");
        assertTrue(reasons.isFinishing());
        assertEquals("16", status("4"));
        assertEquals("缺少所需配件", server.store.find("orders", "id", "4").get("cancel_reason").getAsString());

        // The reasons screen's result code is fed back through the saved intent, after which the
        // detail must finish too.
        shadowOf(detail).receiveResult(started, shadowOf(reasons).getResultCode(), null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void photosOpenFullScreenAndTheServiceCanBeCalled() throws Exception {
        login("13800000002", "123456");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // An 8×8 PNG is stored as a file on the fake server and its URL set as equipment 2's
        // picture, so the pager has a real image to open.
        String url = server.url() + "/files/" + server.store.putFile("pile.png", png.toByteArray());
        server.store.find("equipment", "id", "2").addProperty("picture", url);

        OrderDetailActivity detail = detail("7");
        tap(detail.findViewById(R.id.id_viewpager));
        Intent images = shadowOf(detail).peekNextStartedActivity();
        assertEquals(url, images.getStringArrayExtra("urls")[0]);
        shownImage(next(detail));

        // the form screen pages photos from the device
        File file = File.createTempFile("form", ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(png.toByteArray());
        out.close();
        // isLocal with a device path in urls opens the same image screen without the server.
        Intent local = new Intent().putExtra("urls", new String[]{file.getPath()}).putExtra("isLocal", true);
        shownImage(Robolectric.buildActivity(ImageDetailActivity.class, local).setup().get());

        detail.findViewById(R.id.image_right).performClick();
        // The call confirmation is the latest dialog. Confirming must close it and start an
        // ACTION_DIAL intent with a tel: Uri for the number the dialog shows.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("拨打电话:12345678900", ((TextView) call.findViewById(R.id.desc_tv)).getText().toString());
        call.findViewById(R.id.confirm_tv).performClick();
        assertFalse(call.isShowing());
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345678900", dial.getData().toString());
    }

    private static void shownImage(final Activity images) throws Exception {
        // A short idle first lets the image screen finish setting up before image_iv is looked up.
        idleFor(100);
        final ImageView image = images.findViewById(R.id.image_iv);
        assertNotNull(image);
        // Idling inside the check means every poll also gives the loader time, instead of only
        // re-reading the ImageView.
        waitFor("image shown", new Callable<Boolean>() {
            public Boolean call() {
                idleFor(50); // the image loader hands the picture over after a short delay
                return image.getDrawable() != null;
            }
        });
    }
}
