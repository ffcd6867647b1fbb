/*
 * Checks the gesture lock shown when a logged-in user comes back to the app. lockAfterReturning
 * gives the user a stored gesture and turns the lock on, sends MainActivity to the background and
 * back, and builds the LoadByGestureActivity the app asks for. The tests then draw patterns on it
 * or use its forgot link. ForegroundCallbacks outlives each test's Application, so it is reset by
 * reflection before the lock time is set.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.nate.customlibrary.utils.SPUtils;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.life.ForegroundCallbacks;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadByGestureActivityTest extends AppTestBase {

    @Test
    public void comingBackToTheAppAsksForTheGesture() throws Exception {
        // The stored gesture is "0125", so the pattern 0,1,2 misses its last cell and is refused,
        // while 0,1,2,5 matches and unlocks with RESULT_OK.
        LoadByGestureActivity lock = lockAfterReturning(true);
        assertFalse("a way out without the pattern", visibleTexts(lock.getWindow().getDecorView()).contains("返回"));
        drawPattern(lock.findViewById(R.id.lock_view), 0, 1, 2);
        waitForToast("手势密码错误");
        assertFalse(lock.isFinishing());
        drawPattern(lock.findViewById(R.id.lock_view), 0, 1, 2, 5);
        waitFor("unlocked", new Callable<Boolean>() {
            public Boolean call() {
                return lock.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(LoginUserBean.getInstance().isLogin());
        // With an empty task list the lock must still show and stay open.
        assertFalse(lockAfterReturning(false).isFinishing()); // also where the system lists no task
    }

    @Test
    public void forgotGestureLogsOut() throws Exception {
        LoadByGestureActivity lock = lockAfterReturning(true);
        lock.findViewById(R.id.foget_gesture).performClick();
        // The logout is checked right after the click, so it happens without waiting on any reply.
        assertFalse(LoginUserBean.getInstance().isLogin());
        assertTrue(next(lock) instanceof LoadByPhoneActivity);
    }

    /** Logs in as a user with a gesture and the lock on, leaves the main screen for a while and comes back. */
    private static LoadByGestureActivity lockAfterReturning(boolean listsTasks) throws Exception {
        JsonObject user = server.store.find("users", "id", "1");
        user.addProperty("gesture", "0125");
        user.addProperty("is_password", "1");
        login("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "isopengestrue", true);
        // A lock time of 0 makes any stay in the background long enough to lock.
        foregroundCallbacksOfThisApp(app).setLockTime(0);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        // When listsTasks is true, the app's own MainActivity is the top task; otherwise the
        // system lists none.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(listsTasks ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
        main.pause().stop();
        // The wait is real time, because idling the main looper would not advance the timer's
        // thread.
        Thread.sleep(200); // the lock timer (lock time 0 s) runs on its own thread
        main.start().resume();
        idleFor(10);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent started on return must name LoadByGestureActivity; the lock screen is then
        // built from that same intent, so it gets whatever extras were passed.
        assertEquals(LoadByGestureActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoadByGestureActivity.class, intent).setup().get();
    }

    /**
     * ForegroundCallbacks is a process-wide singleton, bound to the first Application of the process; Robolectric
     * makes a new WireManApp for each test, so the singleton is dropped and this test's app is started again.
     */
    private static ForegroundCallbacks foregroundCallbacksOfThisApp(Application app) throws Exception {
        Field instance = ForegroundCallbacks.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            // The old instance is unregistered before the static field is cleared, so it no longer
            // hears this app's activities.
            app.unregisterActivityLifecycleCallbacks((ForegroundCallbacks) instance.get(null));
            instance.set(null, null);
        }
        // Running onCreate again lets the app create a fresh instance bound to this Application,
        // which get then returns.
        app.onCreate();
        return ForegroundCallbacks.get();
    }
}
