/*
 * Picks a location on the map screen opened from settings. It checks that the address and a
 * latitude are stored for user 1, and that the address shows on settings once the map's result is
 * delivered.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.app.Activity;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MyLocationTest extends AppTestBase {

    @Test
    public void myLocationPickedOnTheMapIsSavedForTheUserAndShown() throws Exception {
        login("13800000001", "123456");
        Activity set = Robolectric.buildActivity(SetMainActivity.class).setup().get();
        set.findViewById(R.id.my_location_llt).performClick();
        Activity map = next(set);
        new GeocodeSearch(map); // its address look-up: the search SDK throws until the app gives AMap's privacy consent
        // Touching the map supplies the coordinates; the typed address is what gets saved as
        // com_address.
        touch(map.findViewById(R.id.map));
        type(map, R.id.address_edit, "杭州市拱墅区莫干山路100号");
        map.findViewById(R.id.confirm_btn).performClick();
        waitFinished(map);
        JsonObject user = server.store.find("users", "id", "1");
        assertEquals("杭州市拱墅区莫干山路100号", user.get("com_address").getAsString());
        // Only that mlat is non-empty is checked, since the coordinate depends on where the touch
        // lands.
        assertFalse(user.get("mlat").getAsString().isEmpty());
        // The settings screen shows the new address only after the map's result is passed back to
        // it.
        deliverResult(set, map);
        assertEquals("杭州市拱墅区莫干山路100号", ((TextView) set.findViewById(R.id.my_location_txt)).getText().toString());
    }
}
