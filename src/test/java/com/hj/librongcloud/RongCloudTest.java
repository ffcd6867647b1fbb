/*
 * Robolectric tests of the chat integration, run against AppTestBase's local server with a fresh
 * seed and a logged-out user for each test. They check that the chat listener is registered at
 * start-up, that MainActivity connects the logged-in user, and that a wrong app secret leaves the
 * client unconnected. They also check that the sub-conversation-list link resolves and leads from
 * a list row into the chat screen. Connection and token replies come on other threads, so each
 * test waits through waitFor before it asserts.
 */
package com.hj.librongcloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.hj.librongcloud.component.ConversationActivity;
import com.hj.librongcloud.component.SubConversationListActivtiy;
import com.hj.librongcloud.lib.ConnectionUtils;
import com.hj.librongcloud.lib.RongCloudEvent;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import static io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RongCloudTest extends AppTestBase {

    @Test
    public void theAppStartsTheChatModuleWithItsListeners() {
        // The listener comes from the application's start-up alone; no screen is opened.
        assertTrue(RongIM.getConversationBehaviorListener() instanceof RongCloudEvent.MyConversationBehaviorListener);
    }

    @Test
    public void theMainScreenConnectsTheLoggedInUser() throws Exception {
        // Logging out first keeps an earlier test's connection from satisfying the wait below.
        RongIM.getInstance().logout();
        login("13800000002", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("chat connected", new Callable<Boolean>() {
            public Boolean call() {
                return RongIM.getInstance().getCurrentConnectionStatus() == CONNECTED;
            }
        });
        // The id and name asserted are those the seed holds for the phone logged in above.
        assertEquals("2", RongIM.getInstance().getCurrentUserId());
        assertEquals("李电工", RongIM.getInstance().getCurrentUserInfo().getName());
    }

    @Test
    public void aBadSignatureGetsNoToken() throws Exception {
        RongIM.getInstance().logout();
        Application app = RuntimeEnvironment.getApplication();
        // Puts a wrong app secret into the app's manifest meta-data before connecting, so the
        // token request carries a signature that does not match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("RONG_CLOUD_APP_SECRET", "not-the-secret");
        new ConnectionUtils(new UserInfo("2", "李电工", null), false).connect(app);
        // Any ConnectionUtils log line marks the token reply as handled; idleFor then runs queued
        // main-thread work before the status is checked.
        waitFor("token reply", new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("ConnectionUtils").isEmpty();
            }
        });
        idleFor(100);
        assertNotEquals(CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void theSubConversationListOpensFromItsChatLink() {
        Application app = RuntimeEnvironment.getApplication();
        // Checks that the manifest's intent filter maps this link to the sub-conversation list
        // screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + app.getPackageName() + "/subconversationlist?type=private"));
        assertEquals(SubConversationListActivtiy.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Sending a message first gives the list a conversation row for KF_7 to tap.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "KF_7", "2", "充电桩报修");
        Activity list = Robolectric.buildActivity(SubConversationListActivtiy.class, intent).setup().get();
        clickRow(firstOf(list.getWindow().getDecorView(), ListView.class), "KF_7");
        // Builds the chat screen from the exact intent that the row click started.
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("充电桩报修"));
    }
}
