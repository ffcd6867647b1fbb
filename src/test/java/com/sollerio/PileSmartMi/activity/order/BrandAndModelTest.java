/*
 * Walks the equipment form's brand and model pickers through creating a new brand and a new model,
 * then picking both back into the form. Each step opens a screen with a click, takes it with next
 * and returns its result to the opener with deliverResult. The order of these calls therefore
 * follows the stack of open screens. The fake server's store is read at the end to check the saved
 * brand link, type and release date.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class BrandAndModelTest extends AppTestBase {

    /**
     * Waits until a row with the text appears, because picker rows load asynchronously, then
     * returns the list for clickRow.
     */
    private static ListView rowsShown(Activity picker, int list, final String text) throws Exception {
        final ListView listView = picker.findViewById(list);
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return rowsOf(listView).contains(text);
            }
        });
        return listView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewBrandAndANewModelAreCreatedAndPickedForTheEquipment() throws Exception {
        login("13800000001", "123456");
        Intent intent = new Intent().putExtra("site_id", "2").putExtra("site_name", "武林广场充电站");
        intent.setClassName("com.sollerio.PileSmartMi", CreatEquipActivity.class.getName());
        Activity creat = Robolectric.buildActivity(CreatEquipActivity.class, intent).setup().get();

        creat.findViewById(R.id.brand_linear).performClick();
        Activity brands = next(creat);
        rowsShown(brands, R.id.brand_listview, "恒远");
        brands.findViewById(R.id.add_brand_btn).performClick();
        Activity newBrand = next(brands);
        // Saving with an empty name must be refused before the valid name is typed.
        newBrand.findViewById(R.id.save_btn).performClick();
        waitForToast("品牌名称不能为空");
        type(newBrand, R.id.brand_name_edit, "驰电");
        newBrand.findViewById(R.id.save_btn).performClick();
        waitForToast("添加成功");
        // The brand list has the new row only after the new-brand screen's result is delivered, so
        // 驰电 is then awaited and picked.
        deliverResult(brands, newBrand);
        clickRow(rowsShown(brands, R.id.brand_listview, "驰电"), "驰电");
        deliverResult(creat, brands);
        assertEquals("驰电", text(creat, R.id.brand_text));

        creat.findViewById(R.id.model_linear).performClick();
        Activity models = next(creat);
        models.findViewById(R.id.add_model_btn).performClick();
        Activity newModel = next(models);
        // A model cannot be saved without a brand, so the brand is picked inside the model screen
        // next.
        newModel.findViewById(R.id.save_button).performClick();
        waitForToast("品牌不能为空");
        newModel.findViewById(R.id.brand_linear).performClick();
        Activity modelBrands = next(newModel);
        clickRow(rowsShown(modelBrands, R.id.brand_listview, "驰电"), "驰电");
        deliverResult(newModel, modelBrands);
        newModel.findViewById(R.id.type_linear).performClick();
        Activity types = next(newModel);
        clickRow(rowsShown(types, R.id.condition_listview, "直流桩"), "直流桩");
        deliverResult(newModel, types);
        type(newModel, R.id.voltage_edit, "750");
        type(newModel, R.id.power_edit, "120");
        type(newModel, R.id.number_edit, "2");
        // The model name is built from the picks as brand-type-voltage v-power kw-number, so 750,
        // 120 and 2 give 驰电-直流桩-750v-120kw-2.
        assertEquals("驰电-直流桩-750v-120kw-2", text(newModel, R.id.model_text));
        newModel.findViewById(R.id.factory_time_linear).performClick();
        // The month is passed as written, so 2024, 1, 15 is stored as 2024-01-15 00:00:00.
        pickDate(2024, 1, 15, 0);
        newModel.findViewById(R.id.save_button).performClick();
        waitForToast("创建设备模型成功");
        JsonObject model = server.store.find("models", "model_name", "驰电-直流桩-750v-120kw-2");
        // The model's brand_id must equal the id the server gave the brand created above.
        assertEquals(server.store.find("brands", "brand_name", "驰电").get("id").getAsString(),
                model.get("brand_id").getAsString());
        assertEquals("1", model.get("type_id").getAsString());
        assertEquals("2024-01-15 00:00:00", model.get("release_date").getAsString());

        // The model list holds the new row only after the model screen's result is delivered.
        deliverResult(models, newModel);
        clickRow(rowsShown(models, R.id.model_listview, "驰电-直流桩-750v-120kw-2"), "驰电-直流桩-750v-120kw-2");
        deliverResult(creat, models);
        assertEquals("驰电-直流桩-750v-120kw-2", text(creat, R.id.model_text));
    }
}
