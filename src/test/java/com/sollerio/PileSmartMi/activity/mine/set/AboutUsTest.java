/*
 * Checks the about screen's version and its three links, then the generic content screen that
 * loads a page by id. assertPage taps a view and reads title and URL from the next started intent.
 * page starts the content screen with the placeholder title 页面 and a page id, so the test can
 * watch the server's title replace it.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertPage(Activity about, int id, String title, String url) {
        about.findViewById(id).performClick();
        Bundle extras = shadowOf(about).getNextStartedActivity().getExtras();
        assertEquals(title, extras.getString("title"));
        // The URL doubles as the failure message, so a wrong link reports what was opened.
        assertTrue(extras.getString("url"), extras.getString("url").endsWith(url));
    }

    private static Activity page(String pageId) {
        Intent intent = new Intent().putExtra("title", "页面").putExtra("page_id", pageId);
        return Robolectric.buildActivity(CommonContentActivity.class, intent).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() throws Exception {
        login("13800000001", "123456");
        SetMainActivity set = Robolectric.buildActivity(SetMainActivity.class).setup().get();
        set.findViewById(R.id.about_us_llt).performClick();
        Activity about = next(set);
        assertEquals("1.0", text(about, R.id.version_name_tv));
        assertPage(about, R.id.join_us_llt, "加入我们", "/page_id/21");
        assertPage(about, R.id.private_policy_tv, "示例应用隐私策略", "/page_id/24");
        assertPage(about, R.id.service_agreement_tv, "示例应用服务协议", "/page_id/22");

        final Activity content = page("21");
        waitFor("page", new Callable<Boolean>() {
            public Boolean call() {
                // The server title 关于我们 replacing the intent's 页面 marks the page as loaded.
                return text(content, R.id.title_tv).equals("关于我们");
            }
        });
        assertTrue(text(content, R.id.content_tv).startsWith("我们为运维人员和电工提供"));
        // Id 99 is absent from the store, so the load ends in a toast.
        page("99");
        waitForToast("页面不存在");
    }
}
