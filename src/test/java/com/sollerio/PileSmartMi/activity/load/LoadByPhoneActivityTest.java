/*
 * Covers the phone login screen. A password login stores the server's user fields and opens
 * MainActivity, while a wrong password keeps the screen open and nobody logged in. A WeChat login
 * goes through binding a phone number, and two links open the privacy and service pages. Each test
 * builds LoadByPhoneActivity fresh and checks results against the test server's store.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.WireManApp;
import com.sollerio.PileSmartMi.activity.CustomWebViewActivity;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadByPhoneActivityTest extends AppTestBase {

    @Test
    public void passwordLoginSavesTheUserAndOpensMain() throws Exception {
        final Activity load = Robolectric.buildActivity(LoadByPhoneActivity.class).setup().get();
        type(load, R.id.login_phone, "13800000002");
        // The code request is tried on its own; the login below uses the password, not the code.
        load.findViewById(R.id.load_get_verfy).performClick();
        waitForToast("验证码已发送，请注意查收");
        assertNotNull(smsCode("13800000002"));

        type(load, R.id.login_password, "123456");
        load.findViewById(R.id.load_btn).performClick();
        waitFor("main screen", new Callable<Boolean>() {
            public Boolean call() {
                return load.isFinishing();
            }
        });
        assertTrue(next(load) instanceof MainActivity);
        LoginUserBean user = LoginUserBean.getInstance();
        JsonObject stored = server.store.find("users", "id", "2");
        assertEquals("2", user.getMid());
        // sign and time must equal the stored user's values, so the saved session matches what the
        // server holds.
        assertEquals(stored.get("sign").getAsString(), user.getSign());
        assertEquals(stored.get("time").getAsString(), user.getTime());
        assertEquals("李电工", user.getName());
        assertEquals("13800000002", user.getTelephone());
        // Logging in as user 2 sets this app-wide static flag.
        assertTrue(WireManApp.isElectricianUser);
    }

    @Test
    public void wrongPasswordShowsTheServersInfoAndStays() throws Exception {
        Activity load = Robolectric.buildActivity(LoadByPhoneActivity.class).setup().get();
        type(load, R.id.login_phone, "13800000001");
        type(load, R.id.login_password, "654321");
        load.findViewById(R.id.load_btn).performClick();
        // The toast shows the text from the server's reply.
        waitForToast("账号或密码错误");
        assertFalse(load.isFinishing());
        assertFalse(LoginUserBean.getInstance().isLogin());
    }

    @Test
    public void wechatLoginBindsAPhoneThenLogsIn() throws Exception {
        final Activity load = Robolectric.buildActivity(LoadByPhoneActivity.class).setup().get();
        load.findViewById(R.id.load_wx).performClick();
        waitFor("bind screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(load).peekNextStartedActivity() != null;
            }
        });
        final Activity bind = next(load);
        assertTrue(bind instanceof LoadBindPhoneActivity);

        type(bind, R.id.load_bind_phone_phone, "13900000007");
        bind.findViewById(R.id.load_get_verfy).performClick();
        waitForToast("验证码已发送");
        type(bind, R.id.verfy_edit, smsCode("13900000007"));
        type(bind, R.id.load_bind_phone_phone, ""); // a cleared field turns submit off again
        assertFalse(bind.findViewById(R.id.submit_btn).isEnabled());
        // Typing the number again enables submit, which goes through with the code typed earlier.
        type(bind, R.id.load_bind_phone_phone, "13900000007");
        bind.findViewById(R.id.submit_btn).performClick();
        waitFor("bound", new Callable<Boolean>() {
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The result is handed over by hand: receiveResult delivers the bind screen's result code
        // to the login screen as onActivityResult, with bind's intent as the request it answers.
        shadowOf(load).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), null);
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return LoginUserBean.getInstance().isLogin();
            }
        });
        assertTrue(next(load) instanceof MainActivity);
        // The user is looked up by the bound number; its id must match the logged-in mid, and its
        // wechat_openid shows the WeChat account was tied to it.
        JsonObject user = server.store.find("users", "telephone", "13900000007");
        assertEquals(user.get("id").getAsString(), LoginUserBean.getInstance().getMid());
        assertTrue(user.has("wechat_openid"));
    }

    @Test
    public void policyLinksOpenTheirPages() throws Exception {
        Activity load = Robolectric.buildActivity(LoadByPhoneActivity.class).setup().get();
        load.findViewById(R.id.private_policy_tv).performClick();
        // Each link opens CustomWebViewActivity with its own title and loads a page; the two
        // addresses differ only in page_id.
        CustomWebViewActivity web = next(load);
        assertEquals("示例应用隐私策略", ((TextView) web.findViewById(R.id.base_title)).getText().toString());
        assertEquals("http://app.example/Service/Article/page/page_id/24",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        load.findViewById(R.id.service_agreement_tv).performClick();
        web = next(load);
        assertEquals("示例应用服务协议", ((TextView) web.findViewById(R.id.base_title)).getText().toString());
        assertEquals("http://app.example/Service/Article/page/page_id/22",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
