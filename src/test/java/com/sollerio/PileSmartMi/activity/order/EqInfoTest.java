/*
 * Drives the equipment checklist from two entries: continuing work on order 5 from its detail, and
 * opening the form of order 4's equipment from the selection screen. Both tests answer choice
 * questions by clicking inside rows built by the ListView's adapter, and text questions through
 * InfoDetailActivity via answerText. They then attach photos picked from the gallery and submit.
 * The server store must then show the equipment's status, its submitted form and files, and the
 * order moved to status 9. Both also check that a sign-in from elsewhere makes a photo upload fail
 * until this device's sign and time are put back on the user record.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.view.FormPicture;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checklist of one equipment (EqInfoActivity with InfoDetailActivity), reached by continuing work in status 8. */
public class EqInfoTest extends AppTestBase {

    @Test
    public void continueWorkFillTheChecklistAndTheOrderAwaitsAcceptance() throws Exception {
        login("13800000002", "123456");
        OrderDetailActivity detail = StartWorkTest.openDetail("5");
        // Starting work at the given position makes the detail finish, and the screen next() then
        // returns is the equipment selection.
        StartWorkTest.start(detail, 30.2751, 120.1551);
        waitFinished(detail);
        SelectEquipmentActivity select = next(detail);
        View row = StartWorkTest.firstRow(select);
        ListView rows = select.findViewById(R.id.equipment_listview);
        rows.performItemClick(row, 0, 0);
        EqInfoActivity form = next(select);
        final ListView questions = form.findViewById(R.id.eq_info_lv);
        // Order 5's equipment form has three questions, so waiting on the count also waits for the
        // form to load.
        waitFor("form", new Callable<Boolean>() {
            public Boolean call() {
                return questions.getAdapter().getCount() == 3;
            }
        });
        // first question answered, then the screen left: the draft keeps the answer
        question(questions, 0).findViewById(R.id.normal_ll).performClick();
        form.finish();
        // A second screen is built on the same intent and destroyed, and then a third is built.
        // The answer must come back in the third, and the destroyed one is kept to check later
        // that it no longer reacts.
        ActivityController<EqInfoActivity> closed = Robolectric.buildActivity(EqInfoActivity.class, form.getIntent()).setup();
        closed.destroy();
        form = Robolectric.buildActivity(EqInfoActivity.class, form.getIntent()).setup().get();
        ListView again = form.findViewById(R.id.eq_info_lv);
        assertEquals(3, again.getAdapter().getCount());
        // With only one of the three questions answered, submitting is refused with the
        // all-options toast.
        form.findViewById(R.id.submit_btn).performClick();
        waitForToast("请完成所有选项");

        question(again, 1).findViewById(R.id.normal_ll).performClick();
        // Question 2 has two text fields, children 0 and 1, and each is answered through its own
        // detail screen.
        answerText(form, again, 2, 0, "750");
        answerText(form, again, 2, 1, "120");
        // putImage returns the path whose bytes are read again after the submit to compare them
        // with the text it is expected to hold.
        String picked = putImage("inspection.jpg");
        RecyclerView photos = form.findViewById(R.id.rv);
        photos.getChildAt(0).findViewById(R.id.pick_image_quick_adapter_image).performClick();
        waitForGallery();
        assertNull(closed.get().findViewById(R.id.submit_btn).getTag()); // the closed screen no longer listens
        File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        FileOutputStream out = new FileOutputStream(note);
        out.write("巡检备注".getBytes("UTF-8"));
        out.close();
        form.findViewById(R.id.attachment_linear).performClick();
        // Answers the attachment picker the way a file picker would, with a file Uri as the
        // intent's data; the screen must then show the file's name.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(note)));
        assertEquals("note.txt", ((TextView) form.findViewById(R.id.attachment_text)).getText().toString());

        // signed in elsewhere meanwhile: the photo's upload is refused and nothing is sent
        JsonObject me = server.store.find("users", "id", "2"), held = me.deepCopy();
        server.store.signIn(me);
        form.findViewById(R.id.submit_btn).performClick();
        waitForToast("图片上传失败");
        // Status 0 shows that the refused upload stopped the submit before the form reached the
        // server.
        assertEquals(0, server.store.find("order_equipment", "id", "5").get("status").getAsInt());
        me.add("sign", held.get("sign")); // this device's sign holds again
        me.add("time", held.get("time"));
        form.findViewById(R.id.submit_btn).performClick();
        waitFinished(form);
        assertEquals("image inspection.jpg", new String(Files.readAllBytes(Paths.get(picked)), "UTF-8"));
        JsonObject oe = server.store.find("order_equipment", "id", "5");
        assertEquals(1, oe.get("status").getAsInt());
        // submitform is a JSON string in which question 192 holds the two text answers keyed 0 and
        // 1 with status 0. The whole string is passed as the failure message, so a mismatch shows
        // what was sent.
        assertTrue(oe.get("submitform").getAsString(), oe.get("submitform").getAsString()
                .contains("\"192\":{\"list\":[{\"0\":\"750\"},{\"1\":\"120\"}],\"status\":\"0\"}"));
        assertEquals(1, oe.getAsJsonArray("files").size());
        // The order moves to status 9 once this equipment's form is accepted.
        assertEquals("9", server.store.find("orders", "id", "5").get("order_status").getAsString());

        // the last equipment done: the order's closing screen
        deliverResult(select, form);
        waitFinished(select);
        FinishOrderActivity finish = next(select);
        assertEquals("GD202404030005", finish.getIntent().getStringExtra("order_no"));
    }

    @Test
    public void photoSlotsOfARepairThenTheRecordOpensReadOnlyFromTheDetail() throws Exception {
        // order 4 as the start of work leaves it: in work, the power-off photo on the server
        server.store.find("orders", "id", "4").addProperty("order_status", "8");
        server.store.find("order_equipment", "id", "4").getAsJsonArray("nopowerpictures").add("nopower.jpg");
        // the parameters' question list starts with an empty question
        JsonArray asked = new JsonArray();
        asked.add("");
        asked.add("输出电压(V)");
        asked.add("输出电流(A)");
        // Item 2 of form 3 gets a three-entry question array. Later the record shows child 0
        // labelled with the second entry and holding 748, so the empty first entry is not shown as
        // a field.
        server.store.find("forms", "id", "3").getAsJsonArray("items").get(2).getAsJsonObject().add("question", asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        login("13800000002", "123456");
        // Opened directly with order 4's number and type 1 rather than through the detail.
        SelectEquipmentActivity select = Robolectric.buildActivity(SelectEquipmentActivity.class, new Intent()
                .putExtra("order_no", "GD202404020004").putExtra("type", "1")).setup().get();
        StartWorkTest.firstRow(select).findViewById(R.id.form_linear).performClick();
        EqInfoActivity form = next(select);
        final ListView questions = form.findViewById(R.id.eq_info_lv);
        waitFor("form", new Callable<Boolean>() {
            public Boolean call() {
                return questions.getAdapter().getCount() == 3;
            }
        });
        LinearLayout slots = form.findViewById(R.id.picture_linear);
        // Four slot titles for this repair. picture_linear holds two children per slot, with the
        // FormPicture at the odd index, so the slots sit at 1, 3, 5 and 7.
        assertEquals("故障充电桩编号照片 | 故障部件照片 | 上电后充电/运行照片 | 客户签字确认照片 |", visibleTexts(slots));
        String picked = putImage("slot.jpg");
        // signed in elsewhere meanwhile: the first slot's upload is refused and the slot is empty again
        JsonObject me = server.store.find("users", "id", "2"), held = me.deepCopy();
        server.store.signIn(me);
        slots.getChildAt(1).findViewById(R.id.upload_image).performClick();
        waitForGallery();
        waitForToast("图片上传失败");
        assertFalse(((FormPicture) slots.getChildAt(1)).isPicture());
        me.add("sign", held.get("sign")); // this device's sign holds again
        me.add("time", held.get("time"));
        // Steps over the odd children only; with eight children these are 1, 3, 5 and 7, the four
        // FormPicture slots.
        for (int i = 1; i < slots.getChildCount(); i += 2) {
            final FormPicture slot = (FormPicture) slots.getChildAt(i);
            slot.findViewById(R.id.upload_image).performClick();
            waitForGallery();
            // each pick writes the one compressed copy while uploading it: the next pick waits for this upload
            waitFor("upload", new Callable<Boolean>() {
                public Boolean call() {
                    return slot.getUploadImageStr() != null;
                }
            });
        }
        assertEquals("image slot.jpg", new String(Files.readAllBytes(Paths.get(picked)), "UTF-8"));
        // Marking question 0 as not normal uses its grid; item 1 of that grid is the fault that
        // must end up in order 4's equipment log.
        question(questions, 0).findViewById(R.id.no_normal_ll).performClick();
        AdapterView<?> faults = (AdapterView<?>) question(questions, 0).findViewById(R.id.custom_gv);
        faults.performItemClick(faults.getAdapter().getView(1, null, faults), 1, 1);
        question(questions, 1).findViewById(R.id.normal_ll).performClick();
        answerText(form, questions, 2, 0, "748");
        answerText(form, questions, 2, 1, "100");
        form.findViewById(R.id.submit_btn).performClick();
        waitFinished(form);
        JsonObject oe = server.store.find("order_equipment", "id", "4");
        assertEquals("显示屏不亮", server.store.find("equipment_logs", "order_id", "4").get("fault").getAsString());
        // imgsform is a JSON array string with one entry per slot, four here.
        assertEquals(4, new JSONArray(oe.get("imgsform").getAsString()).length());
        assertEquals("9", server.store.find("orders", "id", "4").get("order_status").getAsString());

        // Signed in as the other account, the first timeline entry of the detail opens the same
        // form as a record.
        login("13800000001", "123456");
        OrderDetailActivity detail = StartWorkTest.openDetail("4");
        RecyclerView timeline = detail.findViewById(R.id.time_line_recycler);
        timeline.getChildAt(0).performClick();
        EqInfoActivity record = next(detail);
        final ListView answers = record.findViewById(R.id.eq_info_lv);
        waitFor("record", new Callable<Boolean>() {
            public Boolean call() {
                return answers.getAdapter().getCount() == 3;
            }
        });
        assertEquals(View.GONE, record.findViewById(R.id.submit_btn).getVisibility());
        AdapterView<?> values = (AdapterView<?>) question(answers, 2).findViewById(R.id.custom_gv);
        assertEquals("输出电压(V) | 748 |", visibleTexts(values.getAdapter().getView(0, null, values)));
        AdapterView<?> checked = (AdapterView<?>) question(answers, 0).findViewById(R.id.custom_gv);
        assertEquals(View.VISIBLE, checked.getVisibility());
        // the fault row bound into a view that showed the parameters: its children open nothing in the record
        View reused = answers.getAdapter().getView(0, question(answers, 2), answers);
        AdapterView<?> shown = (AdapterView<?>) reused.findViewById(R.id.custom_gv);
        assertFalse(shown.performItemClick(shown.getAdapter().getView(1, null, shown), 1, 1));
        // Two children per slot again, so eight children mean four pictures.
        assertEquals(4, ((LinearLayout) record.findViewById(R.id.picture_linear)).getChildCount() / 2);
    }

    static View question(ListView list, int i) {
        // Builds a fresh row for position i with no convertView, so clicks reach a view the
        // adapter has just bound, whether or not it is on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** Opens a text question's detail screen, types the answer and saves it back into the form. */
    static void answerText(EqInfoActivity form, ListView list, int q, int child, String text) throws Exception {
        // child serves as both the position and the id of the click. The detail screen is the one
        // next() returns from the form, and its saved text reaches the form through deliverResult.
        AdapterView<?> grid = (AdapterView<?>) question(list, q).findViewById(R.id.custom_gv);
        grid.performItemClick(grid.getAdapter().getView(child, null, grid), child, child);
        InfoDetailActivity info = next(form);
        type(info, R.id.info_content, text);
        info.findViewById(R.id.load_save).performClick();
        deliverResult(form, info);
    }
}
