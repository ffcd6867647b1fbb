/*
 * Robolectric test of the school tab: it logs in, builds MainActivity, switches to the tab and
 * finds the SchoolFragment's view. It then clicks each row and checks the Intent that Robolectric
 * recorded: the target class, the title extra, and the url or type extra. It also checks that the
 * message row leaves the drawer closed and starts MessageHomeActivity, while the my row opens the
 * drawer and starts nothing. The helpers read the main and school fields, so the test must set
 * both before calling them.
 */
package com.sollerio.PileSmartMi.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.view.dragview.DragLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolFragmentTest extends AppTestBase {

    private MainActivity main;
    private View school;

    /**
     * Returns the activity Intent that the click queued on the shadow, or null if the click
     * started nothing.
     */
    private Intent click(int id) {
        school.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Suffix "." + screen matches a whole class name, so "CustomWebViewActivity" matches
     * "...activity.CustomWebViewActivity" but not a longer name ending the same way; contains
     * rather than equals leaves whatever follows "time=" in the started URL uncompared.
     */
    private void assertOpens(int id, String screen, String title, String urlOrType) {
        Intent started = click(id);
        assertTrue(started.getComponent().getClassName().endsWith("." + screen));
        assertEquals(title, started.getStringExtra("title"));
        String value = started.hasExtra("url") ? started.getStringExtra("url") : started.getStringExtra("type");
        assertTrue(value, value.contains(urlOrType));
    }

    /** The drawer's state after a click; Robolectric draws no frames, so the test steps its slide. */
    private DragLayout.Status drawerAfter(int id) {
        DragLayout drawer = main.findViewById(R.id.dl);
        // Starts every check from the closed state, so the returned status shows only what this
        // click did.
        drawer.close();
        school.findViewById(id).performClick();
        // 60 frames of 16 ms give about 960 ms of simulated time, with each computeScroll stepping
        // the slide once.
        for (int frame = 0; frame < 60; frame++) {
            idleFor(16);
            drawer.computeScroll();
        }
        return drawer.getStatus();
    }

    @Test
    public void everyAcademyRowOpensItsScreen() throws Exception {
        login("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.school_ll).performClick();
        // Keeps the view of the last SchoolFragment found; if there is none, school stays null and
        // the first click fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            school = f instanceof SchoolFragment ? f.getView() : school;
        }
        assertOpens(R.id.forum_linear, "CustomWebViewActivity", "点点论坛", "https://www.academy.example/discuz/forum.php?mid=1&time=");
        assertOpens(R.id.school_linear, "CustomWebViewActivity", "点点学院", "https://www.academy.example/course?mid=1&time=");
        assertOpens(R.id.my_collection_linear, "CustomWebViewActivity", "我的收藏", "https://www.academy.example/index.php/Member/Index/collectCourse?mid=1&time=");
        assertOpens(R.id.sender_order, "MyOrderActivity", "我发的订单", "1");
        assertOpens(R.id.start_order, "MyOrderActivity", "我处理的订单", "2");
        assertOpens(R.id.complete_order, "MyOrderActivity", "我完成的订单", "3");
        assertOpens(R.id.construct_linear, "CustomWebViewActivity", "安装施工标准", "/operators_id/1");
        assertTrue(click(R.id.materials_linear).getComponent().getClassName().endsWith(".MaterialsActivity"));

        assertEquals(DragLayout.Status.Close, drawerAfter(R.id.message_ll));
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("MessageHomeActivity"));
        // Empties the queue, so the null below reflects only the my_ll click.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(DragLayout.Status.Open, drawerAfter(R.id.my_ll));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
