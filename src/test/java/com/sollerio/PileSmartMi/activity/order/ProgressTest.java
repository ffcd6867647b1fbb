/*
 * Drives the progress-feedback flow through Robolectric. It starts at a home-list row, goes
 * through the feedback form with its validation, describe screen, photo and attachment, and ends
 * at the saved server record and the order's progress timeline. It also checks the older per-order
 * progress list. Each test logs in, builds its first activity, and moves screen by screen with
 * next() on the intents that screen started. Along the way it asserts on what the test server's
 * store holds. homeRow is static so that it finds a row from any MainActivity.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Progress feedback from the home list's row, and the order's progress timeline with the feedback in it. */
public class ProgressTest extends AppTestBase {

    @Test
    public void feedbackFromTheHomeListShowsInTheTimeline() throws Exception {
        // This account owns the orders whose rows show the feedback and check-process buttons.
        login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = homeRow(main, R.id.feedback_button);
        row.findViewById(R.id.feedback_button).performClick();
        ProcessFeedbackActivity feedback = next(main);
        // Saving the empty form shows the title error first, so the checks run title, then
        // progress, then photo.
        feedback.findViewById(R.id.save_button).performClick();
        waitForToast("标题不能为空");
        type(feedback, R.id.title_edit, "更换显示屏");
        // 101 is one past the limit; 60 below passes the same check.
        type(feedback, R.id.progress_edit, "101");
        feedback.findViewById(R.id.save_button).performClick();
        waitForToast("进度不能超过100%");
        type(feedback, R.id.progress_edit, "60");
        // The describe text reaches the feedback form only through deliverResult, which passes
        // DescribeActivity's result back to it.
        feedback.findViewById(R.id.describe_linear).performClick();
        DescribeActivity describe = next(feedback);
        type(describe, R.id.describe_edit, "已拆下旧屏，等待新屏通电");
        describe.findViewById(R.id.save_button).performClick();
        deliverResult(feedback, describe);
        feedback.findViewById(R.id.save_button).performClick();
        waitForToast("照片不能为空");
        // putImage supplies the gallery with an image, and its returned path is used to read the
        // file back after the upload.
        String photo = putImage("screen.jpg");
        ((RecyclerView) feedback.findViewById(R.id.rv)).getChildAt(0)
                .findViewById(R.id.pick_image_quick_adapter_image).performClick();
        waitForGallery();
        // The attachment stays empty through the first save, so that save fails and the assertion
        // below finds no record with this title.
        File notes = File.createTempFile("notes", ".txt"); // an empty attachment: the server refuses it
        feedback.findViewById(R.id.attachment_linear).performClick();
        // The attachment picker's started intent is answered directly, with a file URI as its
        // data.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(notes)));
        feedback.findViewById(R.id.save_button).performClick();
        waitForToast("上传失败");
        assertEquals(null, server.store.find("order_feedback", "title", "更换显示屏"));
        // The form keeps the same URI, so the second save uploads the file's new bytes without a
        // new pick.
        Files.write(notes.toPath(), "屏幕型号 S-12".getBytes("UTF-8"));
        feedback.findViewById(R.id.save_button).performClick();
        waitForToast("反馈成功");
        // The picked photo still holds the bytes putImage wrote, so the upload leaves the file as
        // it was.
        assertEquals("image screen.jpg", new String(Files.readAllBytes(new File(photo).toPath()), "UTF-8"));
        JsonObject saved = server.store.find("order_feedback", "title", "更换显示屏");
        assertEquals("60", saved.get("progress").getAsString());
        // Exactly one image is stored for one picked photo.
        assertEquals(1, saved.getAsJsonArray("imgs").size());

        // The same bound row is reused: its check-process button starts OrderStatusProceActivity
        // from the main screen.
        row.findViewById(R.id.check_process_button).performClick();
        OrderStatusProceActivity process = next(main);
        final ListView steps = process.findViewById(R.id.order_process_listview);
        waitFor("timeline with the feedback", new Callable<Boolean>() {
            public Boolean call() {
                // The timeline adapter returns a list of steps per row, so this waits for two rows
                // with three steps in the second.
                return steps.getAdapter().getCount() == 2 && ((List<?>) steps.getAdapter().getItem(1)).size() == 3;
            }
        });
        // 待审核 待抢单 已接收, then the two feedbacks before 处理中
        View second = steps.getAdapter().getView(1, null, steps);
        assertTrue(visibleTexts(second), visibleTexts(second).contains("处理中"));
        // the last step (处理中, left in this right-to-left row) is marked the latest
        assertEquals(R.mipmap.process_latest, shadowOf(second.findViewById(R.id.left_status_view)
                .findViewById(R.id.status_image).getBackground()).getCreatedFromResId());
        // The right-hand step of the second row opens its ProgressDetailActivity. Its title is the
        // seeded step 已到达站点, not the feedback just saved.
        second.findViewById(R.id.right_status_view).findViewById(R.id.status_image).performClick();
        ProgressDetailActivity detail = next(process);
        assertEquals("已到达站点", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void theOlderProgressListShowsTheFeedback() throws Exception {
        // Logs in with the other account, which reaches order 5's progress list directly by its
        // order_id extra.
        login("13800000001", "123456");
        final CheckProgressActivity list = Robolectric.buildActivity(CheckProgressActivity.class,
                new Intent().putExtra("order_id", "5")).setup().get();
        final ListView rows = list.findViewById(R.id.check_progress_listview);
        waitFor("feedback rows", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == 1;
            }
        });
        View row = rows.getAdapter().getView(0, null, rows);
        // Only the start of the row is checked: title, progress with a percent sign, and the
        // reporter, joined by " | ".
        assertTrue(visibleTexts(row), visibleTexts(row).startsWith("已到达站点 | 30% | 李电工"));
        rows.performItemClick(row, 0, 0);
        ProgressDetailActivity detail = next(list);
        // The detail screen shows the bare number, without the percent sign the list row adds.
        assertEquals("30", ((TextView) detail.findViewById(R.id.progress_text)).getText().toString());
    }

    /** The home list's row (bound as the list binds it when scrolled to) that shows the button. */
    @SuppressWarnings("unchecked")
    static View homeRow(Activity main, final int buttonId) throws Exception {
        final RecyclerView list = main.findViewById(R.id.home_rcv);
        final View[] found = new View[1];
        waitFor("home row", new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                    // A fresh holder is created and bound for every position, so rows that are not
                    // laid out are checked as well.
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    View button = holder.itemView.findViewById(buttonId);
                    // The button's grandparent is its panel, which can be GONE while the button
                    // itself is VISIBLE, so both must show.
                    if (button != null && button.getVisibility() == View.VISIBLE && ((View) button.getParent().getParent()).getVisibility() == View.VISIBLE) {
                        // The loop has no break, so the last matching row wins.
                        found[0] = holder.itemView;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
