/*
 * Revokes an order as the sender from the screen opened with an order_id. An empty reason and
 * order 4, where work has begun, are both refused and leave the screen open. Order 2 is revoked:
 * its reason is stored, its status becomes 10 and its detail screen is titled 撤销.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CancelOrderActivityTest extends AppTestBase {

    /** The home list's 撤销 opens this screen with the order's id. */
    @Test
    public void theSenderRevokesAnOrderWithAReason() throws Exception {
        login("13800000001", "123456");
        Activity revoke = Robolectric.buildActivity(CancelOrderActivity.class,
                new Intent().putExtra("order_id", "4")).setup().get();
        // Saving before any reason is typed must be refused.
        revoke.findViewById(R.id.save_btn).performClick();
        waitForToast("撤销原因不能为空");
        type(revoke, R.id.content_edit, "站点停业");
        revoke.findViewById(R.id.save_btn).performClick();
        waitForToast("当前状态的工单不能撤销"); // work has begun on order 4
        assertFalse(revoke.isFinishing());

        revoke = Robolectric.buildActivity(CancelOrderActivity.class,
                new Intent().putExtra("order_id", "2")).setup().get();
        type(revoke, R.id.content_edit, "站点停业");
        revoke.findViewById(R.id.save_btn).performClick();
        final Activity screen = revoke;
        // The screen finishes only after the server accepts the revocation, so that is awaited
        // before the store is read.
        waitFor("revoked", new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("10", OrderDetailActivityTest.status("2"));
        assertEquals("站点停业", server.store.find("orders", "id", "2").get("cancel_reason").getAsString());
        Activity detail = OrderDetailActivityTest.detail("2");
        assertEquals("撤销", ((TextView) detail.findViewById(R.id.base_title)).getText().toString());
    }
}
