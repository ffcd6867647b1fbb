package com.sollerio.PileSmartMi;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sollerio.PileSmartMi.bean.LoginUserBean;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import appserver.AppServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server on this machine (the server.url setting points the
 * app's URLs at it). Each test starts from the server's seed and a logged-out user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static AppServer server;

    @Before
    public void freshServerAndUser() throws Exception {
        if (server == null) {
            server = AppServer.start(0);
            System.setProperty("server.url", server.url());
        }
        server.store.reset();
        server.log.clear();
        LoginUserBean.getInstance().reset();
        LoginUserBean.getInstance().save();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result a finished child set to the caller's onActivityResult, as the system does. */
    protected static void deliverResult(Activity caller, Activity child) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    protected static void waitFinished(final Activity activity) throws Exception {
        waitFor(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Puts an image file where the gallery picker (RxGalleryFinal stand-in) finds it; returns its path. */
    protected static String putImage(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(("image " + name).getBytes("UTF-8"));
        out.close();
        return file.getPath();
    }

    /** Waits until the gallery picker (RxGalleryFinal stand-in, on its own thread) has delivered its pick. */
    protected static void waitForGallery() throws Exception {
        waitFor("gallery pick", new Callable<Boolean>() {
            public Boolean call() {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t.getName().equals("RxGalleryFinal")) {
                        return false;
                    }
                }
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date picker dialog shown last (CustomDatePicker) to the day and hour and confirms. */
    protected static void pickDate(int year, int month, int day, int hour) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int[] ids = {R.id.custom_date_picker_year, R.id.custom_date_picker_month, R.id.custom_date_picker_day,
                R.id.custom_date_picker_hour, R.id.custom_date_picker_minute};
        int[] values = {year, month, day, hour, 0};
        for (int i = 0; i < ids.length; i++) {
            ((NumberPicker) picker.findViewById(ids[i])).setValue(values[i]);
        }
        picker.findViewById(R.id.custom_date_picker_ok).performClick();
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Logs in through the login screen's own code, leaving the saved user behind. */
    protected static void login(String phone, String password) throws Exception {
        Activity load = Robolectric.buildActivity(com.sollerio.PileSmartMi.activity.load.LoadByPhoneActivity.class)
                .setup().get();
        ((TextView) load.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) load.findViewById(R.id.login_password)).setText(password);
        load.findViewById(R.id.load_btn).performClick();
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return LoginUserBean.getInstance().isLogin();
            }
        });
    }

    /** Types text into the screen's field with the given id. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The last SMS code the stand-in server sent to the phone (from its log). */
    protected static String smsCode(String phone) {
        String code = null;
        synchronized (server.log) {
            for (String line : server.log) {
                if (line.startsWith("SMS to " + phone + ": ")) {
                    code = line.substring(line.indexOf(": ") + 2);
                }
            }
        }
        assertNotNull("no SMS sent to " + phone, code);
        return code;
    }

    /** Draws a pattern with one finger on a 3x3 gesture view, through the dots given as row * 3 + column. */
    protected static void drawPattern(View lockView, int... dots) {
        float cell = Math.min(lockView.getWidth(), lockView.getHeight()) / 3f;
        float left = (lockView.getWidth() - cell * 3) / 2;
        float top = (lockView.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    left + cell * (dot % 3 + 0.5f), top + cell * (dot / 3 + 0.5f), 0));
        }
    }

    /** The texts a person sees on the screen, in view order. */
    public static String visibleTexts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.length() > 0) {
                sb.append(t).append(" | ");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
