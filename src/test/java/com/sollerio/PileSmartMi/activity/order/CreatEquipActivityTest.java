/*
 * Creates equipment under site 2 from the site's equipment list, filling the form through its
 * picker screens and then checking what the fake server stores. openCreate logs in, opens the list
 * and its create screen, and keeps the list in siteEquip so the create screen's result can be
 * delivered back to it. pick opens a picker from a form row, waits for a row's text, taps it and
 * hands the pick back. fillRequired uses pick for every field a save needs. One test saves without
 * a photo, and the other fills every optional field and adds a photo.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.config.Config;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class CreatEquipActivityTest extends AppTestBase {

    /**
     * Set by each openCreate call, and read in the photo test to receive the create screen's
     * result.
     */
    private Activity siteEquip;

    /** The equipment list of 武林广场充电站, as the order form's site picker opens it, and its create screen. */
    private Activity openCreate() throws Exception {
        login("13800000001", "123456");
        Intent intent = new Intent().putExtra("site_id", "2").putExtra("site_name", "武林广场充电站")
                .putExtra("order_type", "2").putExtra("isShowEquip", false);
        intent.setClassName("com.sollerio.PileSmartMi", SiteEquipActivity.class.getName());
        siteEquip = Robolectric.buildActivity(SiteEquipActivity.class, intent).setup().get();
        siteEquip.findViewById(R.id.creat_btn).performClick();
        return next(siteEquip);
    }

    /** Opens the picker the row starts, taps the row with the text and hands the pick back. */
    private void pick(Activity creat, int row, int list, final String text) throws Exception {
        creat.findViewById(row).performClick();
        Activity picker = next(creat);
        final ListView listView = picker.findViewById(list);
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return rowsOf(listView).contains(text);
            }
        });
        clickRow(listView, text);
        deliverResult(creat, picker);
    }

    private void fillRequired(Activity creat, String number) throws Exception {
        pick(creat, R.id.brand_linear, R.id.brand_listview, "星辉");
        pick(creat, R.id.model_linear, R.id.model_listview, "星辉-交流桩-V220-P7kw-1");
        // The number is stored as equipment_num, which is how the tests find the saved row again.
        type(creat, R.id.site_number_edit, number);
        pick(creat, R.id.scenario_linear, R.id.condition_listview, "室外设备");
        creat.findViewById(R.id.factory_time_linear).performClick();
        // Factory and use dates come from separate pickers. The factory date is stored as
        // 2023-03-01 00:00:00.
        pickDate(2023, 3, 1, 0);
        creat.findViewById(R.id.use_time_linear).performClick();
        pickDate(2023, 5, 1, 0);
    }

    @Test
    public void equipmentWithoutAPhotoIsSavedUnderItsSite() throws Exception {
        Activity creat = openCreate();
        fillRequired(creat, "B02");
        creat.findViewById(R.id.save_button).performClick();
        waitForToast("创建设备成功");
        JsonObject eq = server.store.find("equipment", "equipment_num", "B02");
        // With no photo picked, picture is saved as an empty string.
        assertEquals("", eq.get("picture").getAsString());
    }

    @Test
    public void equipmentWithItsPhotoAndFormIsCreatedAndListedUnderItsSite() throws Exception {
        // The image is written before the screen opens, so the gallery pick below finds it.
        String photo = putImage("equipment.jpg");
        Activity creat = openCreate();
        assertEquals("武林广场充电站", ((TextView) creat.findViewById(R.id.site_text)).getText().toString());
        // Saving the untouched form is refused, and the brand is the first field named.
        creat.findViewById(R.id.save_button).performClick();
        waitForToast("设备品牌不能为空");
        fillRequired(creat, "B02");
        // The name joins the brand, the model name and the number with hyphens.
        assertEquals("星辉-星辉-交流桩-V220-P7kw-1-B02", ((TextView) creat.findViewById(R.id.equip_name_edit)).getText().toString());
        pick(creat, R.id.solution_linear, R.id.condition_listview, "第二代解决方案");
        pick(creat, R.id.form_linear, R.id.form_group_listview, "交流默认表单");
        creat.findViewById(R.id.document_intro_linear).performClick();
        Activity intro = next(creat);
        type(intro, R.id.describe_edit, "随桩说明书");
        intro.findViewById(R.id.save_button).performClick();
        deliverResult(creat, intro);
        creat.findViewById(R.id.equip_image_linear).performClick();
        waitForGallery();

        creat.findViewById(R.id.save_button).performClick();
        waitForToast("创建设备成功");
        JsonObject eq = server.store.find("equipment", "equipment_num", "B02");
        assertEquals("2", eq.get("site_id").getAsString());
        // Each id is the one the server gives the picked row, including 2 for both scene and
        // version in this data.
        assertEquals("2", eq.get("model_id").getAsString());
        assertEquals("2", eq.get("scene").getAsString());
        assertEquals("2", eq.get("version").getAsString());
        assertEquals("4", eq.get("form_id").getAsString());
        assertEquals("2023-03-01 00:00:00", eq.get("factory_time").getAsString());
        assertEquals("随桩说明书", eq.get("desc").getAsString());
        // the picked photo keeps its own bytes, and the server serves the compressed copy
        assertEquals("image equipment.jpg", new String(Files.readAllBytes(Paths.get(photo)), "UTF-8"));
        assertArrayEquals(Files.readAllBytes(Paths.get(Config.BASE_CACHE_PATH, "equipment.jpg")),
                read(eq.get("picture").getAsString()));

        deliverResult(siteEquip, creat);
        final ListView list = siteEquip.findViewById(R.id.site_equip_listview);
        // The list reloads after the result is delivered, so the new name is awaited rather than
        // asserted at once.
        waitFor("the new equipment", new Callable<Boolean>() {
            public Boolean call() {
                return rowsOf(list).contains("星辉-星辉-交流桩-V220-P7kw-1-B02");
            }
        });
    }

    /**
     * Reads the whole response body into memory, looping until read reports no more bytes, then
     * closes the stream.
     */
    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
