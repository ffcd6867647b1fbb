/*
 * Drives MapActivity under Robolectric against the test server's orders. It checks that the map
 * opens before any location fix, that order markers follow the category and distance menus, and
 * that tapping a marker fills the order panel, whose parts open or grab the order. It also checks
 * that the map started from an order's detail shows only that order. Helpers move the camera, read
 * marker snippets as order ids, and poll with idleFor and short sleeps, since the map settles on
 * its own thread. Each test logs in first, so the screens have a user.
 */
package com.sollerio.PileSmartMi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.order.OrderDetailActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MapActivityTest extends AppTestBase {

    /** The map as the home tab's 地图 opens it. */
    private static MapActivity openFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.location_ll).performClick();
        MapActivity map = next(main);
        // getNextStartedActivity removes the intent it returns, so the empty loop drains every
        // intent queued so far; later checks then see only the screens the test itself starts.
        while (shadowOf(map).getNextStartedActivity() != null) {
            // the screens started so far: permission requests, the first start's "my location" page
        }
        return map;
    }

    private static AMap map(Activity activity) {
        // Every helper reads the live AMap through this, so it works for any activity whose layout
        // holds the R.id.map view.
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    /** The user zooms the map (it keeps its centre). */
    private static void zoom(Activity activity, float level) {
        map(activity).moveCamera(CameraUpdateFactory.zoomTo(level));
        // The 100 ms of idling lets the camera change reach the map before markers are read.
        idleFor(100);
    }

    /** The ids of the orders whose markers are on the map, sorted. */
    private static List<String> markers(Activity activity) {
        List<String> ids = new ArrayList<>();
        for (Marker m : map(activity).getMapScreenMarkers()) {
            if (m.getSnippet() != null) { // the device's own position has none
                ids.add(m.getSnippet());
            }
        }
        // Sorting makes the list comparable with the ascending id lists the tests pass, whatever
        // order the map returns its markers in.
        Collections.sort(ids);
        return ids;
    }

    /**
     * Polls until the sorted ids equal the given ones exactly and in order, so callers list them
     * ascending; one extra or missing order keeps it waiting.
     */
    private static void waitForMarkers(final Activity activity, final String... ids) throws Exception {
        try {
            waitFor("markers", new Callable<Boolean>() {
                public Boolean call() {
                    idleFor(50); // the map moves in steps of its own
                    return markers(activity).equals(Arrays.asList(ids));
                }
            });
        } catch (AssertionError e) {
            // If waitFor gives up with an AssertionError, the lists are compared once more with
            // assertEquals, so the failure shows both the expected and the actual ids.
            assertEquals(Arrays.asList(ids), markers(activity));
        }
    }

    /**
     * Opens a menu tab. Switching tabs reloads the orders unfiltered; that reload is waited for (every marker
     * replaced), so its reply can't land after the reply to the entry picked next.
     */
    private static void openTab(final Activity activity, String tab) throws Exception {
        final List<String> before = new ArrayList<>();
        for (Marker m : map(activity).getMapScreenMarkers()) {
            if (m.getSnippet() != null) { // an order's marker, not the device's
                // The marker's own id is kept, not its snippet: the reload puts back markers for
                // the same orders, so only fresh marker ids tell replaced markers from old ones.
                before.add(m.getId());
            }
        }
        clickText(activity.findViewById(R.id.dropDownMenu), tab);
        waitFor("the tab's reload", new Callable<Boolean>() {
            public Boolean call() {
                idleFor(50);
                for (Marker m : map(activity).getMapScreenMarkers()) {
                    // Any marker left from before means the reload has not redrawn the map yet; if
                    // there were no order markers before, the wait ends at once.
                    if (before.contains(m.getId())) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** The user moves the map close up to a place and taps a marker there: its order's panel shows. */
    private static void tapMarkerAt(final Activity activity, double lat, double lng) throws Exception {
        map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
        // Five rounds of 100 ms idling, each with a 20 ms sleep, give the camera time to reach
        // zoom 15 over the place before its screen position is taken.
        for (int i = 0; i < 5; i++) {
            idleFor(100);
            Thread.sleep(20); // the map draws on its own thread
        }
        // The pixel is worked out only after the camera has settled, because the projection maps
        // the place for the camera as it is now.
        Point p = map(activity).getProjection().toScreenLocation(new LatLng(lat, lng));
        tap(activity.findViewById(R.id.map), p.x, p.y);
        idleFor(400); // a single tap is confirmed once no second one follows
        waitFor("the order's panel", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.map_detail_layout).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Clicks the view under root that shows the text. */
    private static void clickText(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            // isShown is false under a hidden ancestor, so only a label the user could see is
            // clicked, and the first match wins.
            if (view.isShown() && text.equals(view.getText().toString())) {
                view.performClick();
                return;
            }
        }
        fail("no view shows " + text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMapOpensBeforeTheFirstLocationFix() throws Exception {
        login("13800000002", "123456");
        final MapActivity map = openFromHome();
        waitFor("the map", new Callable<Boolean>() {
            public Boolean call() {
                return map.findViewById(R.id.map) != null;
            }
        });
        // The activity must still be running once its map view exists, though this test never
        // gives it a location.
        assertFalse(map.isFinishing());
    }

    @Test
    public void markersFiltersTheOrderPanelAndGrab() throws Exception {
        server.store.find("orders", "id", "5").addProperty("site_id", "3"); // order 2 alone at site 2
        login("13800000002", "123456");
        final MapActivity map = openFromHome();
        // at site 1; the map is brought to the device (its own location layer may or may not have centred it yet)
        locateAt(30.2723, 120.1453, "the device's fix", new Callable<Boolean>() {
            public Boolean call() {
                return map.findViewById(R.id.map) != null && LoginUserBean.getInstance().getLat() != null;
            }
        });
        // Centre and zoom are set by hand, so the same markers are in view whether or not the
        // location layer moved the camera.
        map(map).moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.27, 120.15)));
        zoom(map, 10);
        waitForMarkers(map, "1", "2", "3", "4", "5", "6", "7", "9");
        openTab(map, "分类");
        pickListItem(map.findViewById(R.id.dropDownMenu), "巡检");
        // After the 巡检 pick only orders 2, 5 and 7 remain; the tab's reload was waited out first,
        // so this list can only come from the pick.
        waitForMarkers(map, "2", "5", "7");

        tapMarkerAt(map, 30.275, 120.155); // site 2
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_detail_layout).getVisibility());
        assertEquals(Arrays.asList("武林广场充电站", "杭州市拱墅区武林广场东侧", "共 1 台 巡检"),
                Arrays.asList(text(map, R.id.text_name), text(map, R.id.text_location), text(map, R.id.text_pile)));
        // The distance must read as three digits starting with 7, a point, two decimals and "m",
        // so the exact metres may vary with the fix.
        assertTrue(text(map, R.id.text_distance).matches("7\\d\\d\\.\\d\\dm"));
        // A click on the panel's lower part opens the detail of order 2, the only order at site 2.
        map.findViewById(R.id.bottom_layout).performClick();
        Intent open = shadowOf(map).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("order_id"));

        // Grabbing goes through the server before the detail opens, hence the wait for a started
        // activity instead of reading it at once.
        map.findViewById(R.id.btn_grab).performClick();
        waitFor("the order detail", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(map).peekNextStartedActivity() != null;
            }
        });
        Activity detail = next(map);
        assertTrue(detail instanceof OrderDetailActivity);
        // The grab is checked in the store: order 2's order_status is now "6".
        assertEquals("6", server.store.find("orders", "id", "2").get("order_status").getAsString());

        // by distance from the device, zoomed out: only site 5 lies 5 to 15 km away
        zoom(map, 10);
        openTab(map, "筛选");
        pickListItem(map.findViewById(R.id.dropDownMenu), "5公里-15公里");
        waitForMarkers(map, "9");
    }

    @Test
    public void fromAnOrderTheMapShowsThatOrderAlone() throws Exception {
        login("13800000002", "123456");
        // The detail screen is started directly with order_id 2, and the map is reached through
        // its map button.
        final Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", "2"))
                .setup().get();
        waitFor("the order", new Callable<Boolean>() {
            public Boolean call() {
                return visibleTexts(detail.getWindow().getDecorView()).contains("武林广场充电站");
            }
        });
        detail.findViewById(R.id.order_detail_map_btn).performClick();
        final MapActivity map = next(detail);
        // Twenty rounds of idleFor(100) add up to 2000 ms, past the 1.5 s delay, with sleeps for
        // the map's own thread.
        for (int i = 0; i < 20; i++) {
            idleFor(100);
            Thread.sleep(20); // 1.5 s later the map moves to the order
        }
        map.findViewById(R.id.map_detail_layout).performClick(); // a tap on the panel hides it
        assertEquals(View.GONE, map.findViewById(R.id.map_detail_layout).getVisibility());
        tapMarkerAt(map, 30.275, 120.155); // and the order's marker, at site 2, shows it again
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_detail_layout).getVisibility());
        assertEquals(Arrays.asList("武林广场充电站", "杭州市拱墅区武林广场东侧", "共 1 台 待抢单"),
                Arrays.asList(text(map, R.id.text_name), text(map, R.id.text_location), text(map, R.id.text_pile)));
        // Opened from an order, the panel offers no grab button.
        assertEquals(View.GONE, map.findViewById(R.id.btn_grab).getVisibility());
        assertFalse(visibleTexts(map.findViewById(R.id.dropDownMenu)).contains("分类")); // no menus
    }
}
