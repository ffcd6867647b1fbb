/*
 * Drives the screen that the home tab's centre icon opens. Its counts come from the server store's
 * orders. Its two buttons must finish it and move the main pager to the order page. Its duty
 * switch must round-trip the user's status to both the LoginUserBean singleton and the stored
 * users row.
 */
package com.sollerio.PileSmartMi.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.view.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CenterLogoActivityTest extends AppTestBase {

    @Test
    public void todaysCountsTheDutySwitchAndTheButtonsToTheOrderTab() throws Exception {
        // the electrician finished order 6 today; orders 4 and 5 are in hand
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Stamping today's date on order 6 makes it the single order finished today. The time part
        // fills out the stored date-time form.
        server.store.find("orders", "id", "6").addProperty("done_time", today + " 10:00:00");
        login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.home_vp);

        // One pass per button. Each click finishes the centre screen, so every pass opens a fresh
        // one.
        for (int button : new int[]{R.id.ok_layout, R.id.start_layout}) {
            // Going back to the home tab first means the later page-1 check shows the button moved
            // the pager, rather than a leftover from the previous pass.
            main.findViewById(R.id.home_ll).performClick();
            main.findViewById(R.id.center_iv).performClick();
            final CenterLogoActivity centre = next(main);
            waitFor("today's counts", new Callable<Boolean>() {
                public Boolean call() {
                    // The counts arrive asynchronously, so the label is polled until it reads one
                    // order completed today.
                    return "今日已经完成1单".equals(text(centre, R.id.complete_text));
                }
            });
            assertEquals("正在执行2单", text(centre, R.id.execute_text));
            centre.findViewById(button).performClick();
            assertTrue(centre.isFinishing());
            // Page index 1 holds the order tab.
            assertEquals(1, pages.getCurrentItem());
        }

        // Built on its own rather than from the main screen, so finishing it cannot touch a pager.
        final CenterLogoActivity centre = Robolectric.buildActivity(CenterLogoActivity.class).setup().get();
        waitFor("the status counts", new Callable<Boolean>() {
            public Boolean call() {
                return text(centre, R.id.acceped_text).length() > 0;
            }
        });
        // its orders 3 to 7
        assertTrue(visibleTexts(centre.getWindow().getDecorView()).contains("审核中 | 0 | 审核不通过 | 0 | 待接收 | 1 | "
                + "已接收 | 1 | 进行中 | 1 | 待验收 | 1 | 撤销 | 0 | 已验收 | 1 |"));
        SwitchButton duty = centre.findViewById(R.id.switch_text_state);
        // Checked is on duty. Each click below flips the status between "0" and "1".
        assertTrue(duty.isChecked()); // status "0": on duty
        duty.performClick();
        // The singleton is polled because the change goes through a request. Only after it lands
        // is the stored users row for id 2 compared.
        waitFor("off duty", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(LoginUserBean.getInstance().getStatus());
            }
        });
        assertEquals("1", server.store.find("users", "id", "2").get("status").getAsString());
        assertFalse(duty.isChecked());
        duty.performClick();
        waitFor("on duty", new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(LoginUserBean.getInstance().getStatus());
            }
        });
        assertEquals("0", server.store.find("users", "id", "2").get("status").getAsString());

        centre.findViewById(R.id.cancel).performClick();
        assertTrue(centre.isFinishing());
    }

    /**
     * Assumes the view with that id is a TextView. A missing id throws a NullPointerException.
     */
    private static String text(CenterLogoActivity centre, int id) {
        return ((TextView) centre.findViewById(id)).getText().toString();
    }
}
