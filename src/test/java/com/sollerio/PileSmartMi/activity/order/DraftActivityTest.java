/*
 * Tests the drafts list, a RecyclerView backed by a BaseQuickAdapter. It covers paging through the
 * list, opening a draft in the edit screen and sending it for review, after which the list reloads
 * without it. The first test seeds ten extra copies of order 8 so that eleven drafts exist: one
 * full page of ten, plus one more that arrives on the next page after swiping. The second test
 * uses only the seeded draft, so sending it must leave the adapter empty.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DraftActivityTest extends AppTestBase {

    /** Drags a finger up the list from its bottom to its top, as a user scrolls down. */
    private static void swipeUp(RecyclerView list) {
        // The gesture runs from 10 px above the bottom to 10 px below the top in ten equal MOVE
        // steps 20 ms apart. For example, a 1000 px list gives bottom = 990 and a step of 980 / 10
        // = 98 px, so the tenth MOVE lands at y = 10, where the UP is sent.
        float x = list.getWidth() / 2f;
        float bottom = list.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, bottom - i * (bottom - 10) / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 10, 0));
        // Gives the page load that the swipe may start time to finish before the caller counts
        // rows.
        idleFor(2000);
    }

    private static int drafts(RecyclerView list) {
        // Counts the adapter's data rather than the child views, so rows scrolled out of sight
        // still count.
        return ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    @Test
    public void draftsLoadPageByPageAndAnEditedDraftGoesToReview() throws Exception {
        login("13800000001", "123456");
        for (int i = 1; i <= 10; i++) {
            JsonObject copy = server.store.find("orders", "id", "8").deepCopy();
            // Each copy keeps order 8's fields but gets its own number and its own create_time,
            // minutes 11 to 20, so the ten copies differ only in these.
            copy.addProperty("order_no", "GD2024030100" + (10 + i));
            copy.addProperty("create_time", "2024-05-01 09:" + (10 + i) + ":00");
            server.store.add("orders", copy);
        }
        final Activity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        final RecyclerView list = drafts.findViewById(R.id.rv_list);
        waitFor("first page", new Callable<Boolean>() {
            public Boolean call() {
                return drafts(list) == 10;
            }
        });
        assertEquals(10, drafts(list));
        // Swipes at most ten times and stops once the count moves past ten, so a load that misses
        // the first swipe gets more chances.
        for (int i = 0; i < 10 && drafts(list) == 10; i++) {
            swipeUp(list);
        }
        // Ten rows from the first page plus the one remaining draft from the second.
        assertEquals(11, drafts(list));

        // Scrolling back to the top and idling lays out position 0 again;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.scrollToPosition(0);
        idleFor(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("GD202404040008", ((TextView) row.findViewById(R.id.order_no_text)).getText().toString());
        row.findViewById(R.id.edit_draft_button).performClick();
        Activity edit = next(drafts);
        assertEquals("巡检", ((TextView) edit.findViewById(R.id.order_type_text)).getText().toString());
        assertEquals("2024-04-10 09:00", ((TextView) edit.findViewById(R.id.door_time_text)).getText().toString());
        assertEquals("文三路小区充电点", ((TextView) edit.findViewById(R.id.site_text)).getText().toString());
        edit.findViewById(R.id.describe_linear).performClick();
        Activity describe = next(edit);
        type(describe, R.id.describe_edit, "文三路小区充电点月度巡检");
        describe.findViewById(R.id.save_button).performClick();
        // Hands the description screen's result back to the edit screen so the typed text is part
        // of the order that gets submitted.
        deliverResult(edit, describe);
        edit.findViewById(R.id.submit_audit_button).performClick();
        waitForToast("发单成功");
        JsonObject order = server.store.find("orders", "order_no", "GD202404040008");
        assertEquals("2", order.get("order_status").getAsString());
        assertEquals("文三路小区充电点月度巡检", order.get("desc").getAsString());
        deliverResult(drafts, edit);
        // Sending one draft for review leaves eleven minus one, so the reload is done when exactly
        // ten remain.
        waitFor("reload", new Callable<Boolean>() {
            public Boolean call() {
                return drafts(list) == 10;
            }
        });
        assertFalse(visibleTexts(list).contains("GD202404040008"));
    }

    @Test
    public void theOnlyDraftSentLeavesAnEmptyList() throws Exception {
        login("13800000001", "123456");
        Activity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        final RecyclerView list = drafts.findViewById(R.id.rv_list);
        waitFor("the draft", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(list).contains("GD202404040008");
            }
        });
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_draft_button).performClick();
        Activity edit = next(drafts);
        edit.findViewById(R.id.submit_audit_button).performClick();
        waitForToast("发单成功");
        deliverResult(drafts, edit);
        waitFor("reload", new Callable<Boolean>() {
            public Boolean call() {
                return drafts(list) == 0;
            }
        });
        // The adapter being empty is not the whole check: after more idling, the visible rows must
        // not show the sent order either.
        idleFor(500);
        assertFalse(visibleTexts(list).contains("GD202404040008"));
    }
}
