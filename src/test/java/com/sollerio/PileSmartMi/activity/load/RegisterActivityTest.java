/*
 * Drives registration through the screens against the test server: a code is requested for a
 * phone, the code the server sent is typed back with a password, and the form is submitted. The
 * first test opens registration from the phone-login screen, checks the stored password, then
 * hands the finished screen's result back so the login screen's phone field is filled. The second
 * test shows that an already registered phone and a wrong code are both refused and that nothing
 * is stored.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.app.Activity;
import android.widget.TextView;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

    @Test
    public void registeringBringsTheNewPhoneBackToTheLoginField() throws Exception {
        Activity load = Robolectric.buildActivity(LoadByPhoneActivity.class).setup().get();
        load.findViewById(R.id.load_reg).performClick();
        // next(load) picks up the activity that the register tap started; register is final
        // because the Callable below reads it.
        final Activity register = next(load);
        type(register, R.id.login_phone, "13900000008");
        register.findViewById(R.id.load_get_verfy).performClick();
        waitForToast("验证码已发送，请注意查收");
        type(register, R.id.login_verfy, smsCode("13900000008"));
        type(register, R.id.password, "abc123");
        register.findViewById(R.id.bt_submit).performClick();
        waitFor("registered", new Callable<Boolean>() {
            public Boolean call() {
                return register.isFinishing();
            }
        });
        // The password is read back from the server's users store, so the submitted form must have
        // reached it unchanged.
        assertEquals("abc123", server.store.find("users", "telephone", "13900000008").get("password").getAsString());

        // Robolectric does not return activity results by itself; passing register's result code
        // and intent to load is what lets the login screen fill in the new phone.
        shadowOf(load).receiveResult(register.getIntent(), shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        assertEquals("13900000008", ((TextView) load.findViewById(R.id.login_phone)).getText().toString());
    }

    @Test
    public void aRegisteredPhoneOrAWrongCodeIsRefused() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.login_phone, "13800000001");
        register.findViewById(R.id.load_get_verfy).performClick();
        waitForToast("验证码已发送，请注意查收");
        type(register, R.id.login_verfy, smsCode("13800000001"));
        type(register, R.id.password, "abc123");
        register.findViewById(R.id.bt_submit).performClick();
        // The phone already has an account in the store, so a correctly coded submit must still be
        // refused.
        waitForToast("该手机号已注册");

        type(register, R.id.login_phone, "13900000009");
        register.findViewById(R.id.load_get_verfy).performClick();
        waitForToast("验证码已发送，请注意查收");
        // Chooses whichever of two fixed codes differs from the one sent, so the typed code is
        // wrong whatever the server generated.
        type(register, R.id.login_verfy, smsCode("13900000009").equals("1111") ? "2222" : "1111");
        register.findViewById(R.id.bt_submit).performClick();
        waitForToast("验证码不正确");
        // The screen stays open and no user row exists for the new phone, so a refused code stores
        // nothing.
        assertFalse(register.isFinishing());
        assertNull(server.store.find("users", "telephone", "13900000009"));
    }
}
