/*
 * Exercises the materials list reached from the academy tab: adding with validation, editing,
 * deleting, picking one in select mode, and deleting the last row. waitRows waits until three
 * things match: the list count, at least one laid-out child, and the first row's visible text. The
 * first-row check matters because the list reloads after each change and new or edited items show
 * up first. save fills the shared name, price and unit fields and presses save, so it serves both
 * the add screen and the edit screen.
 */
package com.sollerio.PileSmartMi.activity.mine.materials;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.fragment.SchoolFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaterialsTest extends AppTestBase {

    private static void waitRows(final ListView list, final int rows, final String firstHas) throws Exception {
        waitFor(rows + " materials", new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == rows && list.getChildCount() > 0
                        && visibleTexts(list.getChildAt(0)).contains(firstHas);
            }
        });
    }

    private static void save(Activity add, String name, String price, String unit) {
        ((TextView) add.findViewById(R.id.name_edit)).setText(name);
        ((TextView) add.findViewById(R.id.price_edit)).setText(price);
        ((TextView) add.findViewById(R.id.unit_edit)).setText(unit);
        add.findViewById(R.id.save_button).performClick();
    }

    @Test
    public void addEditAndDeleteOwnMaterialsFromTheAcademyTab() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.school_ll).performClick();
        View school = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The last SchoolFragment found among the manager's fragments wins; its view holds the
            // materials entry.
            school = f instanceof SchoolFragment ? f.getView() : school;
        }
        school.findViewById(R.id.materials_linear).performClick();
        MaterialsActivity materials = next(main);
        ListView list = materials.findViewById(R.id.materials_listview);
        waitRows(list, 6, "绝缘胶带 | 编辑 | 删除");
        // Row 0 shows edit and delete buttons. Row 2 is built fresh through getView with no
        // recycled view, and shows date, price, unit and an operator label instead.
        assertEquals("PVC线管20mm | 2024-03-12 14:00:00 | 单价 | ￥2.80 | 单位 | 米 | 操作人 |",
                visibleTexts(list.getAdapter().getView(2, null, list)));

        materials.findViewById(R.id.add_materials_btn).performClick();
        Activity add = next(materials);
        // Three saves run in turn on one screen. An empty name is rejected, 32A空气开关 is a name the
        // store already holds, and 网线 is new.
        save(add, "", "1.5", "米");
        waitForToast("材料名称不能为空");
        save(add, "32A空气开关", "40", "个");
        waitForToast("材料已存在");
        save(add, "网线", "1.5", "米");
        waitForToast("添加材料成功");
        // The add screen's result is handed back to the list screen, which reloads with the new 网线
        // row first, taking the count from 6 to 7.
        deliverResult(materials, add);
        waitRows(list, 7, "网线 |");

        list.getChildAt(0).findViewById(R.id.edit_button).performClick();
        Activity edit = next(materials);
        // The name field cannot take focus when editing, so only price and unit can change. Saving
        // 2.0 then shows as ￥2.0 in the first row.
        assertFalse(edit.findViewById(R.id.name_edit).isFocusable());
        save(edit, "网线", "2.0", "米");
        waitForToast("编辑材料成功");
        deliverResult(materials, edit);
        waitRows(list, 7, "￥2.0 |");

        // Deleting row 0 removes 网线 again, which brings the count back to 6 with 绝缘胶带 first.
        list.getChildAt(0).findViewById(R.id.delete_button).performClick();
        waitForToast("删除材料成功");
        waitRows(list, 6, "绝缘胶带 |");
    }

    @Test
    public void selectModeReturnsThePickedMaterial() throws Exception {
        login("13800000001", "123456");
        // The select extra turns a row tap into a pick: the screen finishes and returns the row's
        // id, name, price and unit as string extras.
        Intent intent = new Intent().putExtra("select", true);
        MaterialsActivity materials = Robolectric.buildActivity(MaterialsActivity.class, intent).setup().get();
        ListView list = materials.findViewById(R.id.materials_listview);
        waitRows(list, 6, "绝缘胶带");
        // Row 1 here is the material with id 5.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(materials.isFinishing());
        Intent picked = shadowOf(materials).getResultIntent();
        assertEquals("5", picked.getStringExtra("id"));
        assertEquals("充电枪头", picked.getStringExtra("name"));
        assertEquals("320.00", picked.getStringExtra("price"));
        assertEquals("个", picked.getStringExtra("unit"));
    }

    @Test
    public void deletingTheLastMaterialEmptiesTheList() throws Exception {
        for (String id : new String[] {"1", "2", "3", "4", "5"}) {
            // Removing these five ids leaves 绝缘胶带 as the only row.
            server.store.remove("materials", id);
        }
        login("13800000001", "123456");
        MaterialsActivity materials = Robolectric.buildActivity(MaterialsActivity.class).setup().get();
        final ListView list = materials.findViewById(R.id.materials_listview);
        waitRows(list, 1, "绝缘胶带");
        list.getChildAt(0).findViewById(R.id.delete_button).performClick();
        waitForToast("删除材料成功");
        // waitRows cannot check the empty state, because it requires a laid-out first row.
        waitFor("an empty list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 0;
            }
        });
    }
}
