/*
 * Takes user 1's withdraw password through setting it, changing it and resetting it after an SMS
 * code. setPassword types both fields, submits and waits for the expected toast; saved reads the
 * stored password back. The same settings item opens the first-time screen before any password
 * exists and the change screen once one does.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.app.Activity;
import android.widget.TextView;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.PileSmartMi.activity.mine.set.withdrawl.WithDrawlPassSetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WithdrawPasswordTest extends AppTestBase {

    private static void setPassword(Activity a, String password, String confirm, String toast) throws Exception {
        type(a, R.id.password_edit, password);
        type(a, R.id.confirm_password_edit, confirm);
        a.findViewById(R.id.submit_btn).performClick();
        waitForToast(toast);
    }

    private static String saved() {
        return server.store.find("withdraw_passwords", "user_id", "1").get("password").getAsString();
    }

    @Test
    public void setChangeAndResetAfterAnSmsCheck() throws Exception {
        login("13800000001", "123456");
        SetMainActivity set = Robolectric.buildActivity(SetMainActivity.class).setup().get();
        set.findViewById(R.id.withdrawl_pass_llt).performClick();
        WithDrawlPassActivity first = next(set);
        // Five digits fail the six-digit rule, and a mismatched confirm fails next. Only a
        // matching six-digit pair is saved, and that closes the screen.
        setPassword(first, "12345", "12345", "提现密码为6位数字");
        setPassword(first, "123456", "123465", "两次输入的密码不一致");
        setPassword(first, "123456", "123456", "设置成功");
        assertTrue(first.isFinishing());
        assertEquals("123456", saved());

        set.findViewById(R.id.withdrawl_pass_llt).performClick();
        WithDrawlPassSetActivity change = next(set);
        type(change, R.id.old_password_edit, "000000");
        // The old password is checked against the stored 123456, so 000000 is refused and the
        // stored value stays.
        setPassword(change, "654321", "654321", "原提现密码不正确");
        type(change, R.id.old_password_edit, "123456");
        setPassword(change, "654321", "654321", "修改成功");
        assertEquals("654321", saved());

        set.findViewById(R.id.withdrawl_pass_llt).performClick();
        change = next(set);
        change.findViewById(R.id.forget_pass_txt).performClick();
        ForgetPassActivity forget = next(change);
        // Opening the reset screen closes the change screen.
        assertTrue(change.isFinishing());
        type(forget, R.id.load_bind_phone_phone, "13800000001");
        forget.findViewById(R.id.load_get_verfy).performClick();
        waitForToast("验证码已发送");
        // Read right after the send toast, the last server log line is the SMS; the code is its
        // text after the last space.
        String sms = server.log.get(server.log.size() - 1);
        type(forget, R.id.verfy_edit, "0000");
        forget.findViewById(R.id.submit_btn).performClick();
        // The wrong code 0000 is refused and the reset screen stays open.
        waitForToast("验证码不正确");
        type(forget, R.id.verfy_edit, sms.substring(sms.lastIndexOf(' ') + 1));
        forget.findViewById(R.id.submit_btn).performClick();
        waitFinished(forget);
        // A correct code finishes the reset and opens the first-time screen, where a new password
        // replaces the old one without asking for it.
        WithDrawlPassActivity again = next(forget);
        setPassword(again, "111111", "111111", "设置成功");
        assertEquals("111111", saved());
    }
}
