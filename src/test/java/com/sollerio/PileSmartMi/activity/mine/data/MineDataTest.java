/*
 * Edits the logged-in user's avatar, name and phone from the drawer's profile screen, and checks
 * each change on screen, in LoginUserBean and in the server's users store. Child screens are built
 * with next, finished, and their results passed back with deliverResult so the profile screen
 * updates. A restart is imitated by clearing LoginUserBean's singleton, so the next MainActivity
 * must read the saved user again. The second test checks phone-change refusals for a malformed
 * number, a wrong code and a number held by another user, with the stored phone left unchanged.
 */
package com.sollerio.PileSmartMi.activity.mine.data;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.mine.set.AccountSafeActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MineDataTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the text after the last space of the newest server log line as the code, so the send
     * must be the last thing logged; a line ending in " 4821" gives "4821".
     */
    private static String sentCode() {
        String sms = server.log.get(server.log.size() - 1);
        return sms.substring(sms.lastIndexOf(' ') + 1);
    }

    @Test
    public void avatarNameAndPhoneChangesShowInDrawerAndAccountAndSurviveRestart() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drag_image).performClick();
        final MineDataActivity mine = next(main);
        assertEquals("王运维", text(mine, R.id.name_txt));
        assertEquals("13800000001", text(mine, R.id.phone_txt));

        // putImage puts me.jpg where the avatar pick can find it; the click below then chooses and
        // uploads it.
        putImage("me.jpg");
        mine.findViewById(R.id.head_llt).performClick();
        waitFor("avatar saved", new Callable<Boolean>() {
            public Boolean call() {
                return !TextUtils.isEmpty(LoginUserBean.getInstance().getHead_pic());
            }
        });
        // The saved URL must equal the store's head_pic and contain "/files/", so it was returned
        // by the server's upload.
        String url = LoginUserBean.getInstance().getHead_pic();
        assertEquals(url, server.store.find("users", "id", "1").get("head_pic").getAsString());
        assertTrue(url.contains("/files/"));

        mine.findViewById(R.id.name_llt).performClick();
        EditNameActivity edit = next(mine);
        ((TextView) edit.findViewById(R.id.editname_phonenum_et)).setText("王师傅");
        edit.findViewById(R.id.base_right).performClick();
        waitFinished(edit);
        deliverResult(mine, edit);
        assertEquals("王师傅", text(mine, R.id.name_txt));
        // The drawer in main shows the new name as well, so the change reaches the main screen
        // without a restart.
        assertEquals("王师傅", text(main, R.id.drag_name));

        mine.findViewById(R.id.phone_llt).performClick();
        ChangePhoneActivity change = next(mine);
        ((TextView) change.findViewById(R.id.changephone_phonenum_et)).setText("13900000009");
        change.findViewById(R.id.changephone_validatenum_send).performClick();
        waitForToast("发送成功");
        ((TextView) change.findViewById(R.id.changephone_validatenum_et)).setText(sentCode());
        change.findViewById(R.id.textView13).performClick();
        waitFinished(change);
        deliverResult(mine, change);
        assertEquals("13900000009", text(mine, R.id.phone_txt));
        // A freshly built account-safety screen shows the new phone, so it reads the updated user.
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        assertEquals("13900000009", text(safe, R.id.binding_phone_txt));

        JsonObject user = server.store.find("users", "id", "1");
        assertEquals("王师傅", user.get("name").getAsString());
        assertEquals("13900000009", user.get("telephone").getAsString());
        // a restart reads the saved user again
        Field instance = LoginUserBean.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("王师傅", text(main, R.id.drag_name));
        assertEquals("13900000009", LoginUserBean.getInstance().getTelephone());
    }

    @Test
    public void phoneChangeRefusesAWrongCodeAndAPhoneInUse() throws Exception {
        login("13800000001", "123456");
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        TextView phone = change.findViewById(R.id.changephone_phonenum_et);
        TextView code = change.findViewById(R.id.changephone_validatenum_et);
        // Ten digits, one short of a full phone number, fail the format check before any code is
        // sent.
        phone.setText("1390000000");
        change.findViewById(R.id.changephone_validatenum_send).performClick();
        waitForToast("请输入正确的手机号码");

        phone.setText("13900000009");
        change.findViewById(R.id.changephone_validatenum_send).performClick();
        waitForToast("发送成功");
        // A leading "0" makes the code wrong whatever was sent.
        code.setText("0" + sentCode());
        change.findViewById(R.id.textView13).performClick();
        waitForToast("验证码不正确");

        // This is the phone the message tests log in with, so it already belongs to another user
        // and a valid code still cannot claim it.
        phone.setText("13800000002");
        change.findViewById(R.id.changephone_validatenum_send).performClick();
        waitForToast("发送成功");
        code.setText(sentCode());
        change.findViewById(R.id.textView13).performClick();
        waitForToast("该手机号已被其他账号使用");
        assertFalse(change.isFinishing());
        assertEquals("13800000001", server.store.find("users", "id", "1").get("telephone").getAsString());
    }
}
