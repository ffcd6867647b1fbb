/*
 * Starts ModifyPwdActivity directly in both modes. Without a telephone extra it changes a
 * password: modify_phone names the user, modify_password takes the old password and
 * modify_second_pwd the new one. With the extra it resets that user's password, and the same two
 * fields hold the new password and its repeat. Each mode is checked first by its error toast, then
 * by the success toast, the screen finishing and the password in the store.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.app.Activity;
import android.content.Intent;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Nothing in the app opens ModifyPwdActivity, so it is started directly, in both of its modes. */
public class ModifyPwdActivityTest extends AppTestBase {

    @Test
    public void changeNeedsTheOldPasswordAndResetSetsANewOne() throws Exception {
        Activity change = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(change, R.id.modify_phone, "13800000001");
        // "000000" is not user 1's password, so the change is refused and the screen stays open.
        type(change, R.id.modify_password, "000000");
        type(change, R.id.modify_second_pwd, "222222");
        change.findViewById(R.id.bt_submit).performClick();
        waitForToast("原密码错误");
        assertFalse(change.isFinishing());
        type(change, R.id.modify_password, "123456");
        change.findViewById(R.id.bt_submit).performClick();
        waitForToast("密码修改成功");
        assertTrue(change.isFinishing());
        assertEquals("222222", server.store.find("users", "id", "1").get("password").getAsString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPwdActivity.class)
                .putExtra("telephone", "13800000002");
        Activity reset = Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup().get();
        // No phone field is typed here; in reset mode the user comes from the extra.
        type(reset, R.id.modify_password, "333333");
        type(reset, R.id.modify_second_pwd, "333334");
        reset.findViewById(R.id.bt_submit).performClick();
        // "333333" and "333334" differ, so the reset stops at this toast before anything is
        // stored.
        waitForToast("两次密码输入不一致");
        type(reset, R.id.modify_second_pwd, "333333");
        reset.findViewById(R.id.bt_submit).performClick();
        waitForToast("密码重置成功");
        assertTrue(reset.isFinishing());
        assertEquals("333333", server.store.find("users", "id", "2").get("password").getAsString());
    }
}
