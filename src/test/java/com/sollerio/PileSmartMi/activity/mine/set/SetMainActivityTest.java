/*
 * Covers two settings actions for user 1: drawing a gesture lock and logging out. The gesture must
 * be drawn the same way twice. The test then checks the server record, the in-memory
 * LoginUserBean, the saved preference, and that the main screen opens next. Logging out must clear
 * the user and open the phone login screen.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.app.Activity;
import android.widget.TextView;

import com.nate.customlibrary.utils.SPUtils;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.load.LoadByPhoneActivity;
import com.sollerio.PileSmartMi.activity.mine.set.screenpass.SetGestureLockActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SetMainActivityTest extends AppTestBase {

    @Test
    public void aGestureDrawnTwiceIsSavedAndSwitchesTheLockOn() throws Exception {
        login("13800000001", "123456");
        Activity set = Robolectric.buildActivity(SetMainActivity.class).setup().get();
        set.findViewById(R.id.gesture_lock_llt).performClick();
        final Activity gesture = next(set);
        assertTrue(gesture instanceof SetGestureLockActivity);
        TextView hint = gesture.findViewById(R.id.gesture_center_hint_txt);

        // Cells are numbered from 0. This drawing of 0, 1, 2, 5 is what gets stored as the string
        // 0125.
        drawPattern(gesture.findViewById(R.id.lock_view), 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", hint.getText().toString());
        drawPattern(gesture.findViewById(R.id.lock_view), 0, 3, 6, 7);
        assertEquals("两次绘制的手势不一致，请重新绘制", hint.getText().toString());
        // After the mismatch the first drawing is still kept, so repeating 0, 1, 2, 5 completes
        // the pair instead of starting over.
        drawPattern(gesture.findViewById(R.id.lock_view), 0, 1, 2, 5);
        // Saving goes through the server, so the test waits for the screen to finish rather than
        // checking at once.
        waitFor("gesture saved", new Callable<Boolean>() {
            public Boolean call() {
                return gesture.isFinishing();
            }
        });
        assertEquals("0125", server.store.find("users", "id", "1").get("gesture").getAsString());
        assertEquals("1", server.store.find("users", "id", "1").get("is_password").getAsString());
        // The lock state is checked in three places: the server record, the shared LoginUserBean
        // and the isopengestrue preference.
        assertEquals("1", LoginUserBean.getInstance().getIs_password());
        assertTrue((Boolean) SPUtils.get(gesture, "isopengestrue", false));
        assertTrue(next(gesture) instanceof MainActivity);
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() throws Exception {
        login("13800000001", "123456");
        Activity set = Robolectric.buildActivity(SetMainActivity.class).setup().get();
        set.findViewById(R.id.login_out_txt).performClick();
        // Logging out closes settings immediately, with no wait.
        assertTrue(set.isFinishing());
        assertFalse(LoginUserBean.getInstance().isLogin());
        Activity login = next(set);
        assertTrue(login instanceof LoadByPhoneActivity);
        assertFalse(login.isFinishing()); // a logged-in user would pass straight on to the main screen
    }
}
