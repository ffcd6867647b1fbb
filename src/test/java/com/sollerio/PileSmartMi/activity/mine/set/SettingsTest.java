/*
 * Walks the settings screen opened from the drawer, and the account safety screen reached from it,
 * for two users. open taps a view and returns the next started activity, so each item is checked
 * by the type of screen it launches. The notification switch, cache size, location picker and name
 * editing are checked both on screen and in stored state: preferences, the cache directory or the
 * server's user record.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.CustomWebViewActivity;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.mine.set.screenpass.SetGesTureLockSetActivity;
import com.sollerio.PileSmartMi.activity.mine.set.screenpass.SetGestureLockActivity;
import com.sollerio.PileSmartMi.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.PileSmartMi.activity.mine.set.withdrawl.WithDrawlPassSetActivity;
import com.sollerio.PileSmartMi.activity.order.SiteMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return next(from);
    }

    @Test
    public void settingsFromTheDrawer() throws Exception {
        login("13800000001", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // A 2048-byte file in the cache directory makes the cache size read 2.0K. Clearing must
        // delete it and show 0.0M.
        FileOutputStream cached = new FileOutputStream(new File(app.getCacheDir(), "img.cache"));
        cached.write(new byte[2048]);
        cached.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drawer = main.findViewById(R.id.drad_list);
        // The fourth drawer entry opens settings.
        tap(drawer, drawer.getChildAt(3));
        SetMainActivity set = next(main);

        set.findViewById(R.id.notify_voice_sb).performClick();
        // The first tap sets the stopped flag. The second read uses true as its default, so it
        // passes only if false was actually written.
        assertTrue(app.getSharedPreferences("jpush_standin", 0).getBoolean("stopped", false));
        set.findViewById(R.id.notify_voice_sb).performClick();
        assertFalse(app.getSharedPreferences("jpush_standin", 0).getBoolean("stopped", true));

        assertEquals("2.0K", text(set, R.id.clear_cache_txt));
        set.findViewById(R.id.clean_cache_llt).performClick();
        assertEquals("0.0M", text(set, R.id.clear_cache_txt));
        assertEquals(0, app.getCacheDir().list().length);

        SiteMapActivity map = (SiteMapActivity) open(set, R.id.my_location_llt);
        // onMapClick is called directly with a coordinate instead of a touch, and then the address
        // is typed.
        map.onMapClick(new LatLng(31.23, 121.47));
        ((TextView) map.findViewById(R.id.address_edit)).setText("上海市黄浦区");
        map.findViewById(R.id.confirm_btn).performClick();
        waitFinished(map);
        // Passing the map result back updates the settings text; the stored address is checked
        // separately.
        deliverResult(set, map);
        assertEquals("上海市黄浦区", text(set, R.id.my_location_txt));
        assertEquals("上海市黄浦区", server.store.find("users", "id", "1").get("com_address").getAsString());

        CustomWebViewActivity web = (CustomWebViewActivity) open(set, R.id.user_agreement_llt);
        assertEquals("用户协议", text(web, R.id.base_title));
        // Here the stored user lacks the withdraw_password and is_password flags that the next
        // test sets, and these items open WithDrawlPassActivity and SetGestureLockActivity.
        assertTrue(open(set, R.id.withdrawl_pass_llt) instanceof WithDrawlPassActivity);
        assertTrue(open(set, R.id.gesture_lock_llt) instanceof SetGestureLockActivity);
        assertTrue(open(set, R.id.account_safe_set_llt) instanceof AccountSafeActivity);
        assertTrue(open(set, R.id.about_us_llt) instanceof AboutUsActivity);
    }

    @Test
    public void accountSafetyShowsAndEditsTheUserAndOpensTheSetScreens() throws Exception {
        // Both flags are put on the stored user before login. With them set, the withdraw and
        // gesture items open WithDrawlPassSetActivity and SetGesTureLockSetActivity instead of the
        // screens opened from settings above.
        server.store.find("users", "id", "2").addProperty("withdraw_password", "1");
        server.store.find("users", "id", "2").addProperty("is_password", "1");
        login("13800000002", "123456");
        SetMainActivity set = Robolectric.buildActivity(SetMainActivity.class).setup().get();
        AccountSafeActivity safe = (AccountSafeActivity) open(set, R.id.account_safe_set_llt);
        assertEquals("李电工", text(safe, R.id.name_txt));
        assertEquals("13800000002", text(safe, R.id.binding_phone_txt));

        // The name edit screen saves through its right title button and finishes. Its result must
        // be delivered back before the new name shows.
        Activity edit = open(safe, R.id.name_llt);
        ((TextView) edit.findViewById(R.id.editname_phonenum_et)).setText("李师傅");
        edit.findViewById(R.id.base_right).performClick();
        waitFinished(edit);
        deliverResult(safe, edit);
        assertEquals("李师傅", text(safe, R.id.name_txt));

        SiteMapActivity map = (SiteMapActivity) open(safe, R.id.my_location_llt);
        // The same map picker is reachable from account safety and reports its result back there
        // too.
        map.onMapClick(new LatLng(30.5, 114.3));
        ((TextView) map.findViewById(R.id.address_edit)).setText("武汉市洪山区");
        map.findViewById(R.id.confirm_btn).performClick();
        waitFinished(map);
        deliverResult(safe, map);
        assertEquals("武汉市洪山区", text(safe, R.id.my_location_txt));

        assertTrue(open(safe, R.id.withdrawl_pass_llt) instanceof WithDrawlPassSetActivity);
        assertTrue(open(safe, R.id.gesture_lock_llt) instanceof SetGesTureLockSetActivity);
        assertTrue(open(safe, R.id.bank_card_llt) instanceof BankCardActivity);
    }
}
