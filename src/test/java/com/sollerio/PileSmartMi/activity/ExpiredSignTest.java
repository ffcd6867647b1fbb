/*
 * Signs user 1 in again on the server after the device logged in, so the sign the device holds no
 * longer matches. Opening the main screen must then finish it, show the expired-login toast, clear
 * the saved login and start the phone login screen.
 */
package com.sollerio.PileSmartMi.activity;

import android.app.Activity;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.activity.load.LoadByPhoneActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExpiredSignTest extends AppTestBase {

    @Test
    public void anExpiredSignSendsTheUserBackToLogin() throws Exception {
        login("13800000001", "123456");
        // signing in again elsewhere replaces the sign this device holds
        server.store.signIn(server.store.find("users", "id", "1"));
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Finishing is polled first. The toast and the cleared login are checked only once the
        // screen has given up.
        waitFor("back to login", new Callable<Boolean>() {
            public Boolean call() {
                return main.isFinishing();
            }
        });
        waitForToast("登录已失效，请重新登录");
        assertFalse(LoginUserBean.getInstance().isLogin());
        // next returns the activity the main screen started, which must be the login screen.
        assertTrue(next(main) instanceof LoadByPhoneActivity);
    }
}
