/*
 * Checks the three order lists reached from the main screen's my tab: orders sent by the first
 * account, and orders handled and completed by the second. open() clicks a row and waits until the
 * list's adapter holds exactly the expected count. It then reads each row's order number through
 * getView and prefixes the screen's title. Each assertion therefore checks the title, the set of
 * orders and their order in one string.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MyOrderActivityTest extends AppTestBase {

    /** Opens the 我的 tab's row and returns the title and the order numbers listed. */
    private static String open(Activity main, int row, final int rows) throws Exception {
        main.findViewById(row).performClick();
        Activity mine = next(main);
        final ListView list = mine.findViewById(R.id.myorder_listview);
        waitFor("my orders", new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for an exact count makes a missing or extra order fail here as a timeout
                // rather than as a wrong list.
                return list.getAdapter().getCount() == rows;
            }
        });
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            // Rows are built through the adapter with no convertView, so rows beyond the visible
            // area are read as well.
            android.view.View item = list.getAdapter().getView(i, null, list);
            numbers.add(((TextView) item.findViewById(R.id.order_no_text)).getText().toString());
        }
        // The result is the title, a space and List.toString, e.g. a title followed by "[a, b]".
        return ((TextView) mine.findViewById(R.id.base_title)).getText() + " " + numbers;
    }

    @Test
    public void theThreeRowsOfTheMyTabListSentHandledAndCompletedOrders() throws Exception {
        login("13800000001", "123456");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.school_ll).performClick();
        assertEquals("我发的订单 [GD202404040009, GD202404030006, GD202404030005, GD202404020004, GD202404020003, "
                + "GD202404010002, GD202404010001, GD202403200007]", open(main, R.id.sender_order, 8));

        // A fresh login and a fresh main screen, since which orders the lists hold depends on who
        // is signed in.
        login("13800000002", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.school_ll).performClick();
        assertEquals("我处理的订单 [GD202404030006, GD202404030005, GD202404020004, GD202404020003]",
                open(main, R.id.start_order, 4));
        assertEquals("我完成的订单 [GD202403200007]", open(main, R.id.complete_order, 1));
    }
}
