/*
 * Robolectric tests that drive the new-order form on the main screen from start to finish. Each
 * test logs in, opens the form tab and fills it through the picker screens the form starts. It
 * then checks the toasts, the form's texts and the orders stored on the test server. Every picker
 * is an activity reached from the one before it, and results are handed back innermost first: a
 * site's equipment goes to the site screen before the site goes to the main screen. The fields
 * main and form are set by openForm and read by every helper, so each test calls it first.
 */
package com.sollerio.PileSmartMi.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Relies on the inherited server, login and the waiting, typing and result helpers; nothing here
 * resets server state between tests.
 */
public class OrderFrgmentTest extends AppTestBase {

    private MainActivity main;
    /**
     * Root view of the OrderFrgment fragment; text() and every form lookup read from it.
     */
    private View form;

    /** The main screen of the logged-in operator on tab 1 (the new-order form). */
    private void openForm() throws Exception {
        login("13800000001", "123456");
        // setup() takes the activity through create, start and resume, so its fragments exist when
        // the form tab is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to the order tab must happen before the loop below, or the order fragment is
        // not yet among those the manager returns.
        main.findViewById(R.id.order_ll).performClick();
        // If no OrderFrgment is attached, form stays null and the first lookup throws a
        // NullPointerException; if several are attached, the last one found wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFrgment) {
                form = f.getView();
            }
        }
    }

    private String text(int id) {
        // The cast also covers EditText fields such as tel_edit, since EditText extends TextView.
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Opens the picker list the row starts, waits for its rows and taps the one with the text. */
    private Activity pick(int row, int list, final String text) throws Exception {
        form.findViewById(row).performClick();
        // The picker is the activity the row click started from main, so the click must come
        // first.
        final Activity picker = next(main);
        final ListView listView = picker.findViewById(list);
        // The rows are not there at once, so the check is repeated until the wanted text is among
        // them; clicking earlier would find no row.
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return rowsOf(listView).contains(text);
            }
        });
        clickRow(listView, text);
        // Returned unfinished so the caller can either deliver its result to main or continue to a
        // screen it opens, as the site picker does for equipment.
        return picker;
    }

    @Test
    public void aSubmittedOrderIsSavedForReviewWithItsEngineerAndTheHomeListShowsIt() throws Exception {
        openForm();
        form.findViewById(R.id.submit_audit_button).performClick();
        // With nothing chosen, the first check to fail is the order type.
        waitForToast("订单类型不能为空");

        // The type is delivered before the site is picked, since the site row refuses to open
        // without a type.
        deliverResult(main, pick(R.id.order_type_linear, R.id.condition_listview, "巡检"));
        Activity site = pick(R.id.site_linear, R.id.site_listview, "西湖文化广场充电站");
        // For this type, picking a site opens an equipment screen rather than the skip dialog used
        // for other types.
        final Activity equip = next(site);
        waitFor("equipment", new Callable<Boolean>() {
            public Boolean call() {
                return rowsOf((ListView) equip.findViewById(R.id.site_equip_listview)).contains("2号交流桩");
            }
        });
        clickRow(equip.findViewById(R.id.site_equip_listview), "2号交流桩");
        equip.findViewById(R.id.save_btn).performClick();
        // Equipment goes back to the site screen first, then the site to main; delivered the other
        // way round, main would get a site result without its equipment.
        deliverResult(site, equip);
        deliverResult(main, site);
        assertEquals("西湖文化广场充电站", text(R.id.site_text));
        main.findViewById(R.id.state_ll).performClick(); // the home list filtered: the sent order shows all again
        pickListItem(HomeFragmentTest.popup(), "已接收");

        form.findViewById(R.id.door_time_linear).performClick();
        // The expected visit_time below shows how these arguments map: (2030, 5, 10, 9) is saved
        // as 2030-05-10 09:00:00.
        pickDate(2030, 5, 10, 9);
        form.findViewById(R.id.complete_time_linear).performClick();
        pickDate(2030, 5, 9, 17);
        form.findViewById(R.id.submit_audit_button).performClick();
        // 17:00 on the 9th is before 09:00 on the 10th, so the submit is refused; the later pick
        // of 17:00 on the 10th passes.
        waitForToast("完成时间不能早于上门时间");
        form.findViewById(R.id.complete_time_linear).performClick();
        pickDate(2030, 5, 10, 17);
        describe("交流桩月度巡检");

        form.findViewById(R.id.assign_linear).performClick();
        chooseInDialog("指派给运维工程师");
        waitFor("engineers", new Callable<Boolean>() {
            public Boolean call() {
                // visibleTexts gives one joined string, so contains is a substring test on
                // everything the dialog shows.
                return visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains("13800000002");
            }
        });
        chooseInDialog("13800000002");
        // Choosing an engineer fills the phone field with that engineer's number.
        assertEquals("13800000002", text(R.id.tel_edit));

        form.findViewById(R.id.submit_audit_button).performClick();
        waitForToast("发单成功");
        JsonObject order = server.store.find("orders", "desc", "交流桩月度巡检");
        // A sent order is stored with status "2", while a saved draft gets "1" in the next test.
        assertEquals("2", order.get("order_status").getAsString());
        assertEquals("2", order.get("order_type").getAsString());
        assertEquals("2", order.get("equipment_str").getAsString());
        assertEquals("2030-05-10 09:00:00", order.get("visit_time").getAsString());
        assertEquals(2, order.get("assign_user_id").getAsInt());
        final String no = order.get("order_no").getAsString();
        final RecyclerView home = main.findViewById(R.id.home_rcv);
        waitFor("home list", new Callable<Boolean>() {
            public Boolean call() {
                home.scrollToPosition(home.getAdapter().getItemCount() - 1); // the newest order comes last
                return visibleTexts(home).contains(no);
            }
        });
    }

    @Test
    public void aDraftKeepsTheLastAssigneePickedAndTheDraftsListShowsIt() throws Exception {
        openForm();
        deliverResult(main, pick(R.id.order_type_linear, R.id.condition_listview, "安装"));
        form.findViewById(R.id.assign_linear).performClick();
        chooseInDialog("地图指派给运维工程师");
        // Assigning on the map needs a site, so this is refused until one is picked.
        waitForToast("请先选择站点");
        Activity site = pick(R.id.site_linear, R.id.site_listview, "湖滨公交场站");
        // For this type the site picker offers to skip equipment; choosing that is why
        // equipment_str is saved empty.
        chooseInDialog("不选择站点设备");
        deliverResult(main, site);
        deliverResult(main, pick(R.id.suborder_type_linear, R.id.condition_listview, "安装出图"));
        deliverResult(main, pick(R.id.power_supply_linear, R.id.condition_listview, "专用变压器"));
        deliverResult(main, pick(R.id.scene_linear, R.id.condition_listview, "小区"));

        // an engineer from the list, one from the map's list, then a company instead
        form.findViewById(R.id.assign_linear).performClick();
        chooseInDialog("指派给运维工程师");
        waitFor("engineers", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13800000002");
            }
        });
        chooseInDialog("13800000002");
        // Each new assignment replaces the one before; the engineer from the list is replaced by
        // the same number picked from the map's list.
        form.findViewById(R.id.assign_linear).performClick();
        chooseInDialog("地图指派给运维工程师");
        Activity map = next(main);
        waitFor("the engineers", new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing(); // the progress shown while they load
            }
        });
        // The list button is pressed only after the loading dialog is gone.
        map.findViewById(R.id.list_button).performClick();
        Activity engineers = next(map);
        clickRow(engineers.findViewById(R.id.assign_listview), "13800000002");
        deliverResult(map, engineers);
        deliverResult(main, map);
        assertEquals("13800000002", text(R.id.tel_edit));
        form.findViewById(R.id.door_time_linear).performClick();
        pickDate(2030, 6, 1, 9);
        form.findViewById(R.id.complete_time_linear).performClick();
        pickDate(2030, 6, 2, 18);
        describe("公交场站新桩安装");

        form.findViewById(R.id.assign_linear).performClick();
        chooseInDialog("指派给企业");
        waitFor("companies", new Callable<Boolean>() {
            public Boolean call() {
                // A prefix of the company name is enough here, because the match is on the joined
                // text of the dialog.
                return visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("浙江启程");
            }
        });
        chooseInDialog("浙江启程电力工程有限公司");
        // The company is the last assignee, so the draft is saved with corp_id "2", no engineer id
        // and an empty phone.
        form.findViewById(R.id.save_draft_button).performClick();
        waitForToast("保存草稿成功");
        JsonObject order = server.store.find("orders", "desc", "公交场站新桩安装");
        assertEquals("1", order.get("order_status").getAsString());
        assertEquals("4", order.get("order_type").getAsString());
        assertEquals("", order.get("equipment_str").getAsString());
        assertEquals("2", order.get("corp_id").getAsString());
        assertEquals(0, order.get("assign_user_id").getAsInt());
        assertEquals("", order.get("phone").getAsString());
        assertEquals("6", order.get("sub_order_type").getAsString());
        assertEquals("2", order.get("power_supply").getAsString());
        assertEquals("2", order.get("scene").getAsString());
        // After a draft is saved, the drafts screen is opened from main; its list fills later,
        // hence the wait.
        final Activity drafts = next(main);
        final String no = order.get("order_no").getAsString();
        waitFor("drafts", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(drafts.findViewById(R.id.rv_list)).contains(no);
            }
        });
    }

    @Test
    public void aMinorRepairOrderTakesPhotosAndIsNotSentWhenOneFailsToUpload() throws Exception {
        // This type is added to the server's list before the form opens, so the type picker offers
        // it.
        JsonObject minorRepair = new JsonObject();
        minorRepair.addProperty("value", "10");
        minorRepair.addProperty("name", "小修");
        server.store.list("order_types").add(minorRepair);
        openForm();
        deliverResult(main, pick(R.id.order_type_linear, R.id.condition_listview, "小修"));
        // Choosing this type shows the photo row.
        assertTrue(form.findViewById(R.id.fault_img_linear).isShown());
        deliverResult(main, pick(R.id.suborder_type_linear, R.id.condition_listview, "维修"));
        Activity site = pick(R.id.site_linear, R.id.site_listview, "湖滨公交场站");
        chooseInDialog("不选择站点设备");
        deliverResult(main, site);
        form.findViewById(R.id.door_time_linear).performClick();
        pickDate(2030, 7, 1, 9);
        form.findViewById(R.id.complete_time_linear).performClick();
        pickDate(2030, 7, 1, 18);
        describe("充电枪头松动");
        // putImage gives the file's path, and opening and closing a stream on it leaves an empty
        // file for the gallery to return.
        new FileOutputStream(putImage("empty.jpg")).close(); // a photo file with nothing in it
        ((RecyclerView) form.findViewById(R.id.rv)).getChildAt(0)
                .findViewById(R.id.pick_image_quick_adapter_image).performClick();
        waitForGallery();

        form.findViewById(R.id.submit_audit_button).performClick();
        waitForToast("图片上传失败");
        // The upload failure closes the progress dialog, and no order with this description
        // reaches the store.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.store.find("orders", "desc", "充电枪头松动"));
    }

    @Test
    public void optionListsHandBackTheChosenIdAndName() throws Exception {
        openForm();
        Activity power = pick(R.id.power_supply_linear, R.id.condition_listview, "专用变压器");
        // The picker puts the chosen option's id in its result before that result reaches the
        // form.
        assertEquals("2", shadowOf(power).getResultIntent().getStringExtra("id"));
        deliverResult(main, power);
        assertEquals("专用变压器", text(R.id.power_supply_text));

        Activity types = pick(R.id.order_type_linear, R.id.condition_listview, "维修");
        // the types the server offers (not its batch type 巡检保养)
        assertEquals("维修 | 巡检 | 保养 | 安装 | 出图 | 安装出图 |", visibleTexts(types.findViewById(R.id.condition_listview)));
        // The first listed type, 维修, hands back id "1".
        assertEquals("1", shadowOf(types).getResultIntent().getStringExtra("id"));
        deliverResult(main, types);
        assertEquals("维修", text(R.id.order_type_text));
        // Switching to 维修 shows the fault row with 否 preselected, hides the power supply row and
        // clears the value picked before.
        assertEquals("否", text(R.id.fault_judge_text));
        assertTrue(form.findViewById(R.id.fault_judge_linear).isShown());
        assertFalse(form.findViewById(R.id.power_supply_linear).isShown());
        assertEquals("", text(R.id.power_supply_text));
    }

    @Test
    public void aRepairOrderTakesTheSiteAndTheChosenPartsOfItsEquipment() throws Exception {
        openForm();
        form.findViewById(R.id.site_linear).performClick();
        // Without an order type the site row only shows this toast and starts no picker.
        waitForToast("请选择工单类型");
        deliverResult(main, pick(R.id.order_type_linear, R.id.condition_listview, "维修"));
        Activity site = pick(R.id.site_linear, R.id.site_listview, "西湖文化广场充电站");
        final Activity equip = next(site);
        final ListView equipment = equip.findViewById(R.id.site_equip_listview);
        waitFor("equipment", new Callable<Boolean>() {
            public Boolean call() {
                // Each equipment row shows how many of its parts are chosen, starting at 0个.
                return visibleTexts(equipment).contains("1号直流桩 | 0个");
            }
        });
        equip.findViewById(R.id.save_btn).performClick();
        // Saving with no equipment chosen is refused.
        waitForToast("请选择设备");
        clickRow(equipment, "1号直流桩");
        // Clicking an equipment row opens its parts screen.
        Activity parts = next(equip);
        final ListView partList = parts.findViewById(R.id.site_equip_listview);
        waitFor("parts", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(partList).contains("显示屏");
            }
        });
        clickRow(partList, "充电枪");
        clickRow(partList, "显示屏");
        parts.findViewById(R.id.save_btn).performClick();
        deliverResult(equip, parts);
        // After the two parts come back, the count for 1号直流桩 changes from 0个 to 2个.
        waitFor("count", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(equipment).contains("1号直流桩 | 2个");
            }
        });
        equip.findViewById(R.id.save_btn).performClick();
        // The two chosen parts are handed back as one comma-joined string, which the test expects
        // to be "1-1,1-2".
        assertEquals("1-1,1-2", shadowOf(equip).getResultIntent().getStringExtra("equipment"));
        deliverResult(site, equip);
        deliverResult(main, site);
        assertEquals("西湖文化广场充电站", text(R.id.site_text));
    }

    /** Types the order's description on its screen and hands it back to the form. */
    private void describe(String text) throws Exception {
        // The description is typed on its own screen, not on the form.
        form.findViewById(R.id.describe_linear).performClick();
        Activity describe = next(main);
        type(describe, R.id.describe_edit, text);
        describe.findViewById(R.id.save_button).performClick();
        deliverResult(main, describe);
    }

    /** Opens the add screen of the materials list and picks the material from the catalogue. */
    private Activity addMaterial(Activity materials, final String name) throws Exception {
        materials.findViewById(R.id.add_materials_button).performClick();
        // The add screen asks for a name through a catalogue screen, whose result goes to the add
        // screen, not to the list.
        Activity add = next(materials);
        add.findViewById(R.id.name_linear).performClick();
        final Activity catalogue = next(add);
        waitFor("catalogue", new Callable<Boolean>() {
            public Boolean call() {
                return rowsOf((ListView) catalogue.findViewById(R.id.materials_listview)).contains(name);
            }
        });
        clickRow(catalogue.findViewById(R.id.materials_listview), name);
        deliverResult(add, catalogue);
        // Returned before saving so the caller can type a number, check the price and then save.
        return add;
    }

    /**
     * Types the number, saves and hands the entry back to the materials list; no toast is awaited,
     * so a refused save would go unnoticed here.
     */
    private void save(Activity materials, Activity add, String number) {
        type(add, R.id.number_edit, number);
        add.findViewById(R.id.save_button).performClick();
        deliverResult(materials, add);
    }

    @Test
    public void aMaterialsListIsBuiltAndItsTotalComesBackAsTheReferencePrice() throws Exception {
        openForm();
        deliverResult(main, pick(R.id.order_type_linear, R.id.condition_listview, "安装"));
        // The materials row appears only once the subtype 安装出图 is chosen.
        assertFalse(form.findViewById(R.id.materials_linear).isShown());
        deliverResult(main, pick(R.id.suborder_type_linear, R.id.condition_listview, "安装出图"));
        assertTrue(form.findViewById(R.id.materials_linear).isShown());
        form.findViewById(R.id.materials_linear).performClick();
        Activity materials = next(main);
        materials.findViewById(R.id.add_materials_button).performClick();
        // Saving an add screen with no material chosen is refused.
        next(materials).findViewById(R.id.save_button).performClick();
        waitForToast("材料名称不能为空");

        Activity add = addMaterial(materials, "BV2.5平方铜芯线");
        // After the refused zero, the same add screen stays open and is saved again with 3.
        type(add, R.id.number_edit, "0");
        add.findViewById(R.id.save_button).performClick();
        waitForToast("材料数量不能为0");
        save(materials, add, "3");
        save(materials, addMaterial(materials, "32A空气开关"), "2");
        Activity pipe = addMaterial(materials, "PVC线管20mm");
        type(pipe, R.id.number_edit, "3");
        // Three pipes at ￥8.4 give a unit price of 2.8.
        assertEquals("￥8.4", ((TextView) pipe.findViewById(R.id.total_price_text)).getText().toString());
        save(materials, pipe, "3");
        ListView list = materials.findViewById(R.id.materials_listview);
        clickRow(list, "PVC线管20mm");
        // Clicking a row opens a dialog with delete and edit buttons; here the pipe is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        clickRow(list, "BV2.5平方铜芯线");
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_btn).performClick();
        Activity edit = next(materials);
        type(edit, R.id.number_edit, "4");
        // Four of the wire at ￥14.0 make 3.5 each.
        assertEquals("￥14.0", ((TextView) edit.findViewById(R.id.total_price_text)).getText().toString());
        save(materials, edit, "4");
        materials.findViewById(R.id.save_materials_btn).performClick();
        deliverResult(main, materials);
        assertEquals("32A空气开关,BV2.5平方铜芯线", text(R.id.materials_text));
        // The total is two switches plus ￥14.0 of wire; 104.0 − 14.0 leaves 90.0, so each switch
        // is 45.0. The names are listed with the edited wire after the switch.
        assertEquals("104.0", text(R.id.referen_price_text));
    }
}
