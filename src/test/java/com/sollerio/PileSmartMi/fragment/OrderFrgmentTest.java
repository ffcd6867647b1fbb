package com.sollerio.PileSmartMi.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class OrderFrgmentTest extends AppTestBase {

    private MainActivity main;
    private View form;

    /** The main screen of the logged-in operator on tab 1 (the new-order form). */
    private void openForm() throws Exception {
        login("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_ll).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFrgment) {
                form = f.getView();
            }
        }
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Opens the picker list the row starts, waits for its rows and taps the one with the text. */
    private Activity pick(int row, int list, final String text) throws Exception {
        form.findViewById(row).performClick();
        final Activity picker = next(main);
        final ListView listView = (ListView) picker.findViewById(list);
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(listView).contains(text);
            }
        });
        clickRow(listView, text);
        return picker;
    }

    @Test
    public void aSubmittedOrderIsSavedForReviewWithItsEngineerAndTheHomeListShowsIt() throws Exception {
        openForm();
        form.findViewById(R.id.submit_audit_button).performClick();
        waitForToast("订单类型不能为空");

        deliverResult(main, pick(R.id.order_type_linear, R.id.condition_listview, "巡检"));
        Activity site = pick(R.id.site_linear, R.id.site_listview, "西湖文化广场充电站");
        final Activity equip = next(site);
        waitFor("equipment", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(equip.findViewById(R.id.site_equip_listview)).contains("2号交流桩");
            }
        });
        clickRow((ListView) equip.findViewById(R.id.site_equip_listview), "2号交流桩");
        equip.findViewById(R.id.save_btn).performClick();
        deliverResult(site, equip);
        deliverResult(main, site);
        assertEquals("西湖文化广场充电站", text(R.id.site_text));

        form.findViewById(R.id.door_time_linear).performClick();
        pickDate(2030, 5, 10, 9);
        form.findViewById(R.id.complete_time_linear).performClick();
        pickDate(2030, 5, 10, 17);
        form.findViewById(R.id.describe_linear).performClick();
        Activity describe = next(main);
        type(describe, R.id.describe_edit, "交流桩月度巡检");
        describe.findViewById(R.id.save_button).performClick();
        deliverResult(main, describe);

        form.findViewById(R.id.assign_linear).performClick();
        chooseInDialog("指派给运维工程师");
        waitFor("engineers", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains("13800000002");
            }
        });
        chooseInDialog("13800000002");
        assertEquals("13800000002", text(R.id.tel_edit));

        form.findViewById(R.id.submit_audit_button).performClick();
        waitForToast("发单成功");
        JsonObject order = server.store.find("orders", "desc", "交流桩月度巡检");
        assertEquals("2", order.get("order_status").getAsString());
        assertEquals("2", order.get("order_type").getAsString());
        assertEquals("2", order.get("equipment_str").getAsString());
        assertEquals("2030-05-10 09:00:00", order.get("visit_time").getAsString());
        assertEquals(2, order.get("assign_user_id").getAsInt());
        final String no = order.get("order_no").getAsString();
        waitFor("home list", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(main.findViewById(R.id.home_ll).getRootView()).contains(no);
            }
        });
    }

    @Test
    public void theCompanyPickedAsAssigneeReachesTheServer() throws Exception {
        openForm();
        deliverResult(main, pick(R.id.order_type_linear, R.id.condition_listview, "安装"));
        Activity site = pick(R.id.site_linear, R.id.site_listview, "湖滨公交场站");
        chooseInDialog("不选择站点设备");
        deliverResult(main, site);
        form.findViewById(R.id.door_time_linear).performClick();
        pickDate(2030, 6, 1, 9);
        form.findViewById(R.id.complete_time_linear).performClick();
        pickDate(2030, 6, 2, 18);
        form.findViewById(R.id.describe_linear).performClick();
        Activity describe = next(main);
        type(describe, R.id.describe_edit, "公交场站新桩安装");
        describe.findViewById(R.id.save_button).performClick();
        deliverResult(main, describe);

        form.findViewById(R.id.assign_linear).performClick();
        chooseInDialog("指派给企业");
        waitFor("companies", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("浙江启程");
            }
        });
        chooseInDialog("浙江启程电力工程有限公司");
        form.findViewById(R.id.submit_audit_button).performClick();
        waitForToast("发单成功");
        JsonObject order = server.store.find("orders", "desc", "公交场站新桩安装");
        assertEquals("4", order.get("order_type").getAsString());
        assertEquals("", order.get("equipment_str").getAsString());
        assertEquals("2", order.get("corp_id").getAsString());
    }
}
