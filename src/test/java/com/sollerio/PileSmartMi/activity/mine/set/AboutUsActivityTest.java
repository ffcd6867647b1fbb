package com.sollerio.PileSmartMi.activity.mine.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void theVersionRowOffersANewerVersionAndAForcedOneLeavesOnCancel() throws Exception {
        JsonObject version = server.store.data.getAsJsonObject("app_version");
        version.addProperty("androidVersion", 2);
        version.addProperty("androidInfo", "新增工单地图");
        version.addProperty("isForced", 1);
        login("13800000001", "123456");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_name_tv)).getText().toString());

        about.findViewById(R.id.version_info_llt).performClick();
        AlertDialog dialog = waitForAlertDialog(null);
        assertEquals("检测到新版本，是否升级？", shadowOf(dialog).getTitle().toString());
        assertEquals("新增工单地图", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertTrue(about.isFinishing());
    }
}
