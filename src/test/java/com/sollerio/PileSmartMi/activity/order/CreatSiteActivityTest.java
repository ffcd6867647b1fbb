/*
 * Drives site creation from the site list to the saved record. The add button opens the creation
 * screen, whose save is refused first with no name and then with no location. The location comes
 * back from the map screen as a result intent. A successful save is checked against the fake
 * server's sites store, including the latitude and longitude the map returned. Finally the
 * creation screen's result goes back to the list, which must then show the new site as one row.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CreatSiteActivityTest extends AppTestBase {

    @Test
    public void aSitePlacedOnTheMapIsSavedAndThenInTheSiteList() throws Exception {
        login("13800000001", "123456");
        Intent intent = new Intent().putExtra("orderOperatorType", "巡检").putExtra("order_type", "2");
        intent.setClassName("com.sollerio.PileSmartMi", SiteActivity.class.getName());
        Activity sites = Robolectric.buildActivity(SiteActivity.class, intent).setup().get();
        sites.findViewById(R.id.add_site_btn).performClick();
        Activity creat = next(sites);
        // Saving with nothing filled shows the validation order: the name is checked before the
        // location, so the empty-name toast comes first and the location toast only after a name
        // is typed.
        creat.findViewById(R.id.save_button).performClick();
        waitForToast("站点名称不能为空");
        type(creat, R.id.site_name_edit, "城西银泰充电站");
        creat.findViewById(R.id.save_button).performClick();
        waitForToast("站点位置不能为空");

        creat.findViewById(R.id.site_location_linear).performClick();
        Activity map = next(creat);
        // Confirming before the map is touched must be refused; the touch below is what places the
        // point that the result intent carries.
        map.findViewById(R.id.confirm_btn).performClick();
        waitForToast("请在地图上选择位置");
        touch(map.findViewById(R.id.map));
        type(map, R.id.address_edit, "杭州市西湖区丰潭路");
        map.findViewById(R.id.confirm_btn).performClick();
        // The result intent is read before it is delivered so that the lat and lng strings it
        // carries can be compared with what the server stored.
        Intent point = shadowOf(map).getResultIntent();
        deliverResult(creat, map);
        assertEquals("杭州市西湖区丰潭路", ((TextView) creat.findViewById(R.id.site_location_text)).getText().toString());
        creat.findViewById(R.id.save_button).performClick();
        waitForToast("创建站点成功");
        JsonObject site = server.store.find("sites", "site_name", "城西银泰充电站");
        assertEquals("杭州市西湖区丰潭路", site.get("sitelocation").getAsString());
        // The map sends coordinates as strings and the server stores numbers, so both are compared
        // as doubles with a tolerance of 1e-9, which allows only parse rounding.
        assertEquals(Double.parseDouble(point.getStringExtra("lat")), site.get("lat").getAsDouble(), 1e-9);
        assertEquals(Double.parseDouble(point.getStringExtra("lng")), site.get("lng").getAsDouble(), 1e-9);

        deliverResult(sites, creat);
        final ListView list = sites.findViewById(R.id.site_listview);
        // Polled rather than asserted once, because the list fills after an asynchronous request;
        // the row text joins name and address with " | ".
        waitFor("the new site", new Callable<Boolean>() {
            public Boolean call() {
                return rowsOf(list).contains("城西银泰充电站 | 杭州市西湖区丰潭路");
            }
        });
    }
}
