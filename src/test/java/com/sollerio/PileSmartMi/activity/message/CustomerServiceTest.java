/*
 * Opens customer-service chat from the message centre and sends one message. The user is logged
 * out of RongIM and logged in again, and MainActivity is started so that the chat connection is
 * made; the message screen is used only once the connection reports CONNECTED. The intent started
 * by the customer-service entry must resolve to ConversationActivity, which is then built from
 * that intent. A typed message must appear under the user's name with the input cleared, and back
 * must finish the screen.
 */
package com.sollerio.PileSmartMi.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.hj.librongcloud.component.ConversationActivity;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;

import static io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerServiceTest extends AppTestBase {

    @Test
    public void customerServiceOpensAChatWhereASentMessageShows() throws Exception {
        // Logging out first means the CONNECTED check below can only pass on the connection made
        // after this login.
        RongIM.getInstance().logout();
        login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("chat connected", new Callable<Boolean>() {
            public Boolean call() {
                return RongIM.getInstance().getCurrentConnectionStatus() == CONNECTED;
            }
        });

        Activity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
        home.findViewById(R.id.message_home_4).performClick();
        // The intent is resolved through the package manager instead of its component being read,
        // so an implicit intent passes as long as it lands on ConversationActivity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                home.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        View screen = chat.getWindow().getDecorView();
        // The title bar's visible texts come first: a back label, then the customer-service title.
        assertTrue(visibleTexts(screen).startsWith("返回 | 客服服务 |"));

        EditText input = find(screen, EditText.class);
        input.setText("充电桩无法启动");
        find(screen, Button.class).performClick();
        // Idling lets the send and the echoed message be processed before the screen's text is
        // read again.
        idleFor(10);
        assertTrue(visibleTexts(screen).contains("王运维: 充电桩无法启动"));
        assertEquals("", input.getText().toString());

        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first match or null. find(screen, Button.class) therefore takes the first Button
     * in the tree as the send button.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
