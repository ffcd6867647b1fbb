/*
 * Exercises the knowledge base from two places against the server's knowledge records: the main
 * screen's forum tab and the drawer's KnowlegeActivity. It covers the first page of 10 rows,
 * paging on to 12, reading, liking once, searching and adding an item. The static helpers are
 * package-private. rows polls the adapter's data size, row scrolls a position into view, and pick
 * plays the part of the condition picker by returning a result to the form. Results never reach a
 * waiting activity by themselves here, so the form's result is handed back explicitly.
 */
package com.sollerio.PileSmartMi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.fragment.ForumFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KnowlegeTest extends AppTestBase {

    /** On the knowledge tab: list, read (count up, detail opens), like after paging, like again, search after paging. */
    @Test
    public void knowledgeTabListsReadsAndLikesOnce() throws Exception {
        login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.forum_ll).performClick();
        View tab = forum(main).getView();
        // Row 0 of the first page is stored item 12, as the read check below shows.
        RecyclerView rv = rows(tab, 10);
        assertTrue(visibleTexts(row(rv, 0)).startsWith("门禁开关告警 | 说明：柜门关闭仍报门禁告警"));

        row(rv, 0).findViewById(R.id.knowlege_detail).performClick();
        // The read count in the row changes at once on click. The stored count is updated later by
        // a request, hence the wait below.
        assertEquals("阅读 1", text(row(rv, 0), R.id.read_count));
        KnowlegeDetailActivity detail = next(main);
        assertEquals("门禁开关告警", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("调整门禁开关位置或更换门禁开关", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        waitFor("read stored", () -> knowledge(12).get("read").getAsInt() == 1);

        // Scrolling past the 10 data rows reaches the load-more position, which fetches the next
        // page and brings the data to 12.
        rv.scrollToPosition(10);
        rows(tab, 12);
        row(rv, 0).findViewById(R.id.like_count_frame).performClick();
        waitForToast("点赞成功");
        // After a successful like the list is back to 10 rows, so the like reloads from page 1,
        // and row 0 then shows the new count.
        rows(tab, 10);
        assertEquals("1", text(row(rv, 0), R.id.like_count));
        row(rv, 0).findViewById(R.id.like_count_frame).performClick();
        waitForToast("您已点过赞了");
        // The refused second like leaves exactly one entry in the item's stored likes.
        assertEquals(1, knowledge(12).getAsJsonArray("likes").size());

        rv.scrollToPosition(10);
        rows(tab, 12);
        ((EditText) tab.findViewById(R.id.search_text)).setText("告警");
        tab.findViewById(R.id.search_btn).performClick();
        // The search result replaces the 12 paged rows instead of being appended to them, so
        // exactly 2 rows remain.
        rows(tab, 2);
    }

    /** In the drawer's knowledge base: load-more to the last page, then a search starts again at page 1. */
    @Test
    public void drawerKnowledgePagesToTheEndAndSearchReplacesTheList() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer's rows react to a touch listener rather than click listeners, so a real
        // down/up pair is sent instead of performClick.
        tap((RecyclerView) main.findViewById(R.id.drad_list), 2);
        KnowlegeActivity list = next(main);
        RecyclerView rv = rows(list.getWindow().getDecorView(), 10);

        // The last adapter position is the load-more row, which asks for page 2.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rows(list.getWindow().getDecorView(), 12);
        idleFor(100);
        // The short idle gives a load-more row the chance to be appended. After the last page none
        // is, so the item count equals the 12 data rows.
        assertEquals("no load-more row after the last page", 12, rv.getAdapter().getItemCount());

        ((EditText) list.findViewById(R.id.search_text)).setText("告警");
        list.findViewById(R.id.search_btn).performClick();
        rows(list.getWindow().getDecorView(), 2);
        TextView title = row(rv, 0).findViewById(R.id.knowlege_title);
        assertEquals("门禁开关告警", title.getText().toString());
        // Spans are looked up over the whole six-character title. The coloured span must start at
        // index 4, where the searched term sits.
        ForegroundColorSpan red = ((Spanned) title.getText()).getSpans(0, 6, ForegroundColorSpan.class)[0];
        assertEquals(4, ((Spanned) title.getText()).getSpanStart(red));
        assertEquals("充电枪过温告警", text(row(rv, 1), R.id.knowlege_title));

        row(rv, 1).findViewById(R.id.like_count_frame).performClick();
        waitForToast("点赞成功");
        waitFor("like shown", () -> "1".equals(text(row(rv, 1), R.id.like_count)));
        row(rv, 1).findViewById(R.id.like_count_frame).performClick();
        // The drawer screen's repeat-like message differs from the tab's "您已点过赞了".
        waitForToast("已经点过赞了");

        ((EditText) list.findViewById(R.id.search_text)).setText("");
        list.findViewById(R.id.search_btn).performClick();
        waitForToast("搜索内容不能为空");
    }

    /**
     * An empty field is refused with the form's own message; a full form, added after paging, is stored and
     * listed first. The pickers' lists come from Index/initOrder (orders area), so their answers are
     * given here as the picker returns them.
     */
    @Test
    public void addKnowledgeRefusesEmptyFieldsThenListsTheItem() throws Exception {
        login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.forum_ll).performClick();
        View tab = forum(main).getView();
        RecyclerView rv = rows(tab, 10);
        rv.scrollToPosition(10);
        rows(tab, 12);
        tab.findViewById(R.id.add_knowlege).performClick();
        // Peeking leaves the intent queued, so next(main) can still open the form, while the
        // intent is kept for returning the result at the end.
        Intent addIntent = shadowOf(main).peekNextStartedActivity();
        AddKnowledgeActivity add = next(main);

        // The form checks its fields in order: title, then type, then model. The field picker's
        // value never produces a message of its own here.
        add.findViewById(R.id.submit_button).performClick();
        waitForToast("知识标题不能为空");
        ((EditText) add.findViewById(R.id.title_edit)).setText("枪锁无法解锁");
        add.findViewById(R.id.submit_button).performClick();
        waitForToast("知识类型不能为空");

        pick(add, R.id.type_linear, "type", "1", "故障处理");
        pick(add, R.id.field_linear, "field", "2", "电气安全");
        add.findViewById(R.id.submit_button).performClick();
        waitForToast("设备型号不能为空");
        pick(add, R.id.model_linear, "model", "1", "直流桩");
        ((EditText) add.findViewById(R.id.instru_edit)).setText("充电结束后枪头锁止");
        ((EditText) add.findViewById(R.id.deal_method_edit)).setText("检查电子锁供电，手动解锁后更换电子锁");
        add.findViewById(R.id.submit_button).performClick();
        waitForToast("提交成功");
        assertTrue(add.isFinishing());
        // The new item is stored as id 13, after the 12 existing ones. The picked ids 1, 2 and 1
        // land in type, field and model_id.
        JsonObject stored = knowledge(13);
        assertEquals("1|2|1|枪锁无法解锁", stored.get("type").getAsString() + "|" + stored.get("field").getAsString() + "|"
                + stored.get("model_id").getAsString() + "|" + stored.get("title").getAsString());

        // The form's result is handed back to the main screen by hand, which makes the tab reload
        // with the new item first.
        shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor("new item listed", () -> "枪锁无法解锁".equals(text(row(rv, 0), R.id.knowlege_title)));
    }

    /** Clicks a picker row, checks the picker it opens, and hands back the option as KnowledgeConditionActivity does. */
    private static void pick(Activity form, int row, String condition, String id, String name) {
        form.findViewById(row).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next pick reads its own
        // picker's intent.
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(KnowledgeConditionActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(condition, picker.getStringExtra("condition"));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name));
    }

    static ForumFragment forum(MainActivity main) {
        // Searches every fragment the main screen holds and fails the test when no ForumFragment
        // is among them.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumFragment) {
                return (ForumFragment) f;
            }
        }
        throw new AssertionError("no knowledge tab");
    }

    /** Waits until the screen's list holds exactly that many data rows (a load-more row is not counted). */
    static RecyclerView rows(View screen, final int count) throws Exception {
        final RecyclerView rv = screen.findViewById(R.id.rv);
        waitFor(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // getData is the adapter's data list. getItemCount would also count any extra rows
                // such as load-more, which would break exact counts like 12.
                return ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData().size() == count;
            }
        });
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // The scroll and the short idle let the list lay out that position. Without them
        // findViewHolderForAdapterPosition can return null and the itemView access throws.
        rv.scrollToPosition(position);
        idleFor(10);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static JsonObject knowledge(int id) {
        return server.store.find("knowledge", "id", String.valueOf(id));
    }

    /** A finger tap on a row of a list whose rows are handled by a touch listener. */
    static void tap(RecyclerView rv, int position) {
        View v = row(rv, position);
        // The row's centre in the list's own coordinates, since getLeft and getTop are relative to
        // the parent.
        float x = v.getLeft() + v.getWidth() / 2f;
        float y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, well under the platform's long-press
        // timeout, so the gesture counts as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(10);
    }
}
