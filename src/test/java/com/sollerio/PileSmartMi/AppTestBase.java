package com.sollerio.PileSmartMi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.sollerio.PileSmartMi.bean.LoginUserBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.net.ServerSocket;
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

    /** The server's address is set before the first application starts: its Config reads server.url once. */
    @BeforeClass
    public static void serverUrl() throws Exception {
        if (System.getProperty("server.url") == null) {
            ServerSocket free = new ServerSocket(0);
            System.setProperty("server.url", "http://127.0.0.1:" + free.getLocalPort());
            free.close();
        }
    }

    @Before
    public void freshServerAndUser() throws Exception {
        if (server == null) {
            try {
                server = AppServer.start(Integer.parseInt(System.getProperty("server.url").replaceAll(".*:", "")));
            } catch (BindException e) {
                server = AppServer.start(0);
                System.setProperty("server.url", server.url());
            }
        }
        // calls an earlier test left in flight must not answer into this one (a 500 from the fresh store logs out)
        OkGo.getInstance().cancelAll();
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

    /**
     * Puts the device at a GPS fix (WGS-84) until the condition holds: Android's LocationManager, which the AMap
     * location SDK and the 2D map read, reports it again on every round while the clock moves on. The SDK hands the
     * app the fix converted to GCJ-02: here about 0.0023 south and 0.0047 east, so (30.2723, 120.1453) arrives as
     * about (30.2700, 120.1500), the seed's site 1.
     */
    protected static void locateAt(double lat, double lng, String what, Callable<Boolean> until) throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        long end = System.currentTimeMillis() + 15000;
        while (!until.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            idleFor(200);
            Thread.sleep(20);
        }
    }

    /** A finger tap at (x, y) in the view's own coordinates. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks the entry showing the text in the first list under root that has one. */
    protected static void pickListItem(View root, String text) {
        for (ListView list : views(root, ListView.class)) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (visibleTexts(item).contains(text)) {
                    list.performItemClick(item, i, list.getAdapter().getItemId(i));
                    return;
                }
            }
        }
        fail("no list entry " + text);
    }

    protected static <V extends View> java.util.List<V> views(View root, Class<V> type) {
        java.util.List<V> found = new java.util.ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** An alert (not a progress dialog) shown after the given one. */
    protected static AlertDialog waitForAlertDialog(final AlertDialog old) throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d != old && d.isShowing()) {
                        found[0] = (AlertDialog) d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
