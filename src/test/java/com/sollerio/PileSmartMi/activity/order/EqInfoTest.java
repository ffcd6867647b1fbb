package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checklist of one equipment (EqInfoActivity with InfoDetailActivity), reached by continuing work in status 8. */
public class EqInfoTest extends AppTestBase {

    @Test
    public void continueWorkFillTheChecklistAndTheOrderAwaitsAcceptance() throws Exception {
        login("13800000002", "123456");
        OrderDetailActivity detail = StartWorkTest.openDetail("5");
        detail.findViewById(R.id.btn_start).performClick();
        StartWorkTest.fix(detail, 30.2751, 120.1551);
        waitFinished(detail);
        SelectEquipmentActivity select = next(detail);
        View row = StartWorkTest.firstRow(select);
        ListView rows = (ListView) select.findViewById(R.id.equipment_listview);
        rows.performItemClick(row, 0, 0);
        EqInfoActivity form = next(select);
        final ListView questions = (ListView) form.findViewById(R.id.eq_info_lv);
        waitFor("form", new Callable<Boolean>() {
            public Boolean call() {
                return questions.getAdapter().getCount() == 3;
            }
        });
        // first question answered, then the screen left: the draft keeps the answer
        question(questions, 0).findViewById(R.id.normal_ll).performClick();
        form.finish();
        form = Robolectric.buildActivity(EqInfoActivity.class, form.getIntent()).setup().get();
        ListView again = (ListView) form.findViewById(R.id.eq_info_lv);
        assertEquals(3, again.getAdapter().getCount());
        form.findViewById(R.id.submit_btn).performClick();
        waitForToast("请完成所有选项");

        question(again, 1).findViewById(R.id.normal_ll).performClick();
        answerText(form, again, 2, 0, "750");
        answerText(form, again, 2, 1, "120");
        putImage("inspection.jpg");
        RecyclerView photos = (RecyclerView) form.findViewById(R.id.rv);
        photos.getChildAt(0).findViewById(R.id.pick_image_quick_adapter_image).performClick();
        waitForGallery();
        File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        FileOutputStream out = new FileOutputStream(note);
        out.write("巡检备注".getBytes("UTF-8"));
        out.close();
        form.findViewById(R.id.attachment_linear).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(note)));
        assertEquals("note.txt", ((TextView) form.findViewById(R.id.attachment_text)).getText().toString());

        form.findViewById(R.id.submit_btn).performClick();
        waitFinished(form);
        JsonObject oe = server.store.find("order_equipment", "id", "5");
        assertEquals(1, oe.get("status").getAsInt());
        assertTrue(oe.get("submitform").getAsString(), oe.get("submitform").getAsString()
                .contains("\"192\":{\"list\":[{\"0\":\"750\"},{\"1\":\"120\"}],\"status\":\"0\"}"));
        assertEquals(1, oe.getAsJsonArray("files").size());
        assertEquals("9", server.store.find("orders", "id", "5").get("order_status").getAsString());

        // the last equipment done: the order's closing screen
        deliverResult(select, form);
        waitFinished(select);
        FinishOrderActivity finish = next(select);
        assertEquals("GD202404030005", finish.getIntent().getStringExtra("order_no"));
    }

    static View question(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Opens a text question's detail screen, types the answer and saves it back into the form. */
    static void answerText(EqInfoActivity form, ListView list, int q, int child, String text) throws Exception {
        AdapterView<?> grid = (AdapterView<?>) question(list, q).findViewById(R.id.custom_gv);
        grid.performItemClick(grid.getAdapter().getView(child, null, grid), child, child);
        InfoDetailActivity info = next(form);
        type(info, R.id.info_content, text);
        info.findViewById(R.id.load_save).performClick();
        deliverResult(form, info);
    }
}
