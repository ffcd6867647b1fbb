/*
 * Checks two order-detail activities that are built directly rather than opened from another
 * screen. Two shared helpers cover the steps both screens have in common. One taps the service
 * phone icon, confirms the call dialog and checks the dial intent. The other confirms the success
 * dialog and expects the screen to finish. Each test logs in, checks the screen's visible text,
 * then drives its buttons in turn.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two early detail screens: nothing in the app opens them; started, each works on its own. */
public class PrototypeDetailTest extends AppTestBase {

    /**
     * image_right opens a confirmation dialog, and its confirm_tv leads to an ACTION_DIAL intent
     * with a tel: URI, which opens the dialer without placing the call.
     */
    private static void callsTheService(Activity screen, String number) {
        screen.findViewById(R.id.image_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getData().toString());
    }

    /**
     * Confirming must both dismiss the dialog and finish the screen, so a dialog that only closes
     * fails the test.
     */
    private static void confirmingTheSuccessDialogCloses(Activity screen) {
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.confirm_btn).performClick();
        assertFalse(done.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theGrabPrototypeShowsItsTimelineMapCallAndGrab() throws Exception {
        login("13800000002", "123456");
        Activity screen = Robolectric.buildActivity(HomeOrderDetailActivity.class).setup().get();
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("调试+保养 | 2017-06-20 | 测试员甲 |"));
        screen.findViewById(R.id.order_detail_map_btn).performClick();
        // The map button starts MapActivity; only the target class is checked.
        assertEquals(MapActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        callsTheService(screen, "0000-5550100");
        screen.findViewById(R.id.grab_btn).performClick();
        confirmingTheSuccessDialogCloses(screen);
    }

    @Test
    public void theAssignedPrototypeAcceptsOrCloses() throws Exception {
        login("13800000002", "123456");
        Activity screen = Robolectric.buildActivity(HomeAssignOrderDetailActivity.class).setup().get();
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("调试+保养 | 2017-06-20 | 测试员一 |"));
        callsTheService(screen, "000-0000000");
        screen.findViewById(R.id.btn_adjust).performClick();
        confirmingTheSuccessDialogCloses(screen);

        // A second, fresh screen is built, because the first is finishing after its success
        // dialog.
        screen = Robolectric.buildActivity(HomeAssignOrderDetailActivity.class).setup().get();
        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
