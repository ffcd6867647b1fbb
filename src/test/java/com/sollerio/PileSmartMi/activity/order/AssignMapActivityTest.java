/*
 * Exercises the map screen that picks an engineer, in two modes chosen by the intent. With order
 * extras it assigns the order on the server; without them it returns the picked engineer's phone
 * as the "mobi" result. The map helper logs in once, places engineer 2 beside order 2's site, and
 * opens the screen at that site. It then waits for the engineer's marker, which marker finds by
 * its title, the phone number. Engineers are reached by tapping a marker or through the list
 * screen, and the last test drives the place search box with a hand-built suggestion answer.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.LoginUserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssignMapActivityTest extends AppTestBase {

    /** An engineer who has set a location near order 2's site (武林广场, 30.2750, 120.1550). */
    private static void locate(JsonObject user, String lat, String lng, String address) {
        // Writes the location onto the user object held by the fake server, so the engineer query
        // returns it and the map places the marker there.
        user.addProperty("mlat", lat);
        user.addProperty("mlng", lng);
        user.addProperty("com_address", address);
    }

    /**
     * Adds a second engineer, 13800000003, placed a little further from the site than engineer 2,
     * so the list screen has two rows.
     */
    private static void secondEngineer() {
        JsonObject u = new JsonObject();
        u.addProperty("telephone", "13800000003");
        u.addProperty("name", "赵电工");
        u.addProperty("status", "0");
        u.addProperty("is_cert", "1");
        JsonArray roles = new JsonArray();
        JsonObject role = new JsonObject();
        role.addProperty("roleId", 5);
        roles.add(role);
        u.add("roles", roles);
        locate(u, "30.2755", "120.1555", "杭州市拱墅区");
        server.store.add("users", u);
    }

    /** Opened as the home list's "地图指派给运维工程师" opens it, or as the order form picks an engineer. */
    private static AssignMapActivity map(boolean assign) throws Exception {
        // The login and location step runs only while nobody is logged in. A second call in the
        // same test reuses engineer 2's stored location.
        if (!LoginUserBean.getInstance().isLogin()) {
            login("13800000001", "123456");
            locate(server.store.find("users", "id", "2"), "30.2752", "120.1552", "杭州市西湖区");
        }
        // The map centres on order 2's site, and lat and lng are passed as strings.
        Intent intent = new Intent().putExtra("lat", "30.2750").putExtra("lng", "120.1550");
        // The screen assigns only when is_assign and the order extras are present. Otherwise it
        // returns a pick to its caller.
        if (assign) {
            intent.putExtra("order_id", "2").putExtra("order_no", "GD202404010002").putExtra("is_assign", true);
        }
        final AssignMapActivity map = Robolectric.buildActivity(AssignMapActivity.class, intent).setup().get();
        // Markers appear only after the engineer query answers, so the screen is returned only
        // once engineer 2's marker exists.
        waitFor("engineer markers", new Callable<Boolean>() {
            public Boolean call() {
                return marker(map, "13800000002") != null;
            }
        });
        return map;
    }

    private static Marker marker(AssignMapActivity map, String tel) {
        // Returns the first on-screen marker whose title equals the phone number, or null when
        // none has loaded yet.
        for (Marker m : aMap(map).getMapScreenMarkers()) {
            if (tel.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    private static AMap aMap(Activity map) {
        return ((MapView) map.findViewById(R.id.map)).getMap();
    }

    private static ListView listOf(Activity list) {
        return list.findViewById(R.id.assign_listview);
    }

    @Test
    public void aTappedEngineerIsAssignedTheOrder() throws Exception {
        AssignMapActivity map = map(true);
        View panel = map.findViewById(R.id.detail_linear);
        assertFalse(panel.isShown()); // the 指派 button sits in the panel of a tapped engineer
        // Calls the marker listener directly, as a tap would, which fills and shows the detail
        // panel.
        map.onMarkerClick(marker(map, "13800000002"));
        // 29.00m is the expected distance from the site at 30.2750, 120.1550 to engineer 2 at
        // 30.2752, 120.1552.
        assertEquals("13800000002 | 29.00m | 杭州市西湖区 | 指派 |", visibleTexts(panel));

        // Setting status 6 on the stored order checks that the screen refuses to assign in that
        // state and stays open.
        server.store.find("orders", "id", "2").addProperty("order_status", "6");
        map.findViewById(R.id.assign_button).performClick();
        waitForToast("当前状态的工单不能指派");
        assertFalse(map.isFinishing());

        // With status 4 the assignment succeeds and the screen closes. The order moves to status 5
        // with user_id 2.
        server.store.find("orders", "id", "2").addProperty("order_status", "4");
        map.findViewById(R.id.assign_button).performClick();
        waitForToast("指派成功");
        assertTrue(map.isFinishing());
        assertEquals("5", OrderDetailActivityTest.status("2"));
        assertEquals("2", server.store.find("orders", "id", "2").get("user_id").getAsString());
    }

    @Test
    public void theListAssignsTheEngineerConfirmedInItsDialog() throws Exception {
        secondEngineer();
        AssignMapActivity map = map(true);
        map.findViewById(R.id.list_button).performClick();
        // Captured before next so the list's result can later be delivered to the map against the
        // matching request.
        Intent started = shadowOf(map).peekNextStartedActivity();
        Activity list = next(map);
        ListView rows = listOf(list);
        // Engineer 2 at 29.00m is expected before engineer 3 at 73.00m.
        assertEquals("13800000002 | 29.00m | 杭州市西湖区 | 13800000003 | 73.00m | 杭州市拱墅区 |", visibleTexts(rows));

        // Cancelling row 0's dialog closes it without assigning. Only confirming row 1 assigns,
        // which gives user_id 3.
        shadowOf(rows).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(rows).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitForToast("指派成功");
        assertEquals("3", server.store.find("orders", "id", "2").get("user_id").getAsString());

        // Forwarding only the list's result code is enough to make the map finish after an
        // assignment made on the list.
        shadowOf(map).receiveResult(started, shadowOf(list).getResultCode(), null);
        assertTrue(map.isFinishing());
    }

    @Test
    public void theOrderFormGetsThePickedEngineersPhone() throws Exception {
        AssignMapActivity map = map(false);
        map.onMarkerClick(marker(map, "13800000002"));
        // Without order extras, the panel's button reads 确认 instead of 指派.
        assertTrue(visibleTexts(map.findViewById(R.id.detail_linear)).endsWith("确认 |"));
        map.findViewById(R.id.assign_button).performClick();
        // Picking sets RESULT_OK with the phone in "mobi". It does not change the order, as the
        // status of 4 below shows.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("13800000002", shadowOf(map).getResultIntent().getStringExtra("mobi"));

        // This second open skips login because the user is still logged in.
        map = map(false);
        map.findViewById(R.id.list_button).performClick();
        Intent started = shadowOf(map).peekNextStartedActivity();
        Activity list = next(map);
        shadowOf(listOf(list)).performItemClick(0);
        // Unlike the assign case, the list's result intent is passed on, so the map can return the
        // same "mobi" to its caller.
        shadowOf(map).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(map.isFinishing());
        assertEquals("13800000002", shadowOf(map).getResultIntent().getStringExtra("mobi"));
        assertEquals("4", OrderDetailActivityTest.status("2"));
    }

    @Test
    public void aSearchedPlaceRecentresTheMap() throws Exception {
        AssignMapActivity map = map(true);
        ListView tips = map.findViewById(R.id.input_list);
        type(map, R.id.input_text, "武林");
        assertTrue(tips.isShown());
        // A blank query hides the suggestion list again.
        type(map, R.id.input_text, " ");
        assertFalse(tips.isShown());

        type(map, R.id.input_text, "武林");
        // the map service's answer
        Tip tip = new Tip();
        tip.setName("武林广场");
        tip.setDistrict("拱墅区");
        tip.setPostion(new LatLonPoint(30.2790, 120.1630));
        Tip keyword = new Tip(); // a suggestion without a place
        keyword.setName("武林");
        // Feeds the search answer straight into the callback: a keyword suggestion first, then one
        // with a position.
        map.onGetInputtips(Arrays.asList(keyword, tip), 1000);
        // Lets queued work run so the suggestion list redraws before its texts are read.
        idleFor(100);
        assertEquals("武林 | 武林广场 | 拱墅区 |", visibleTexts(tips));
        LatLng before = aMap(map).getCameraPosition().target;
        // Tapping a suggestion without a position leaves the camera where it was.
        shadowOf(tips).performItemClick(0);
        assertEquals(before, aMap(map).getCameraPosition().target);
        // Tapping one with a position hides the list, puts its name in the box and centres the map
        // on it. The centre is checked to within 0.0005 degrees.
        shadowOf(tips).performItemClick(1);
        assertFalse(tips.isShown());
        assertEquals("武林广场", ((android.widget.TextView) map.findViewById(R.id.input_text)).getText().toString());
        LatLng centre = aMap(map).getCameraPosition().target;
        assertEquals(30.2790, centre.latitude, 0.0005);
        assertEquals(120.1630, centre.longitude, 0.0005);
    }
}
