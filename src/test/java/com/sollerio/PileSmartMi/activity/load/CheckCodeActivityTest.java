/*
 * Walks the forgotten-password flow from the phone login screen: the code screen asks for an SMS
 * code, then submits it with a new password and finishes after the success toast. Logging in with
 * the new password then gives user id 1, which shows the server kept it.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.app.Activity;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.LoginUserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CheckCodeActivityTest extends AppTestBase {

    @Test
    public void aForgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        Activity load = Robolectric.buildActivity(LoadByPhoneActivity.class).setup().get();
        load.findViewById(R.id.load_forget_pwd).performClick();
        Activity check = next(load);
        type(check, R.id.login_phone, "13800000001");
        check.findViewById(R.id.load_get_verfy).performClick();
        waitForToast("验证码已发送，请注意查收");
        // smsCode gives the code issued for this number, so the submit carries a valid one.
        type(check, R.id.login_verfy, smsCode("13800000001"));
        type(check, R.id.modify_password, "newpass1");
        check.findViewById(R.id.load_submit).performClick();
        waitForToast("重置密码成功，请重新登录");
        assertTrue(check.isFinishing());

        login("13800000001", "newpass1");
        assertEquals("1", LoginUserBean.getInstance().getMid());
    }
}
