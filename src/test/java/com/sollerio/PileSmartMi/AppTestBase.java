/*
 * Base for Robolectric tests of the whole app. It picks the server port once, starts one AppServer
 * shared by every test in the JVM, and before each test resets the store, the server log and the
 * saved login. The other static helpers drive the UI as a user would and read results back from
 * views, toasts, dialogs and the server log. Waiting helpers poll the main looper, because network
 * replies and the gallery picker finish on other threads and only post back to it.
 */
package com.sollerio.PileSmartMi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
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

import java.io.File;
import java.io.FileOutputStream;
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

    /**
     * Static, so one server serves every test class in the JVM; freshServerAndUser starts it on
     * first use.
     */
    protected static AppServer server;

    /** The server's address is set before the first application starts: its Config reads server.url once. */
    @BeforeClass
    public static void serverUrl() throws Exception {
        // A server.url set from outside is kept as it is.
        if (System.getProperty("server.url") == null) {
            // Port 0 asks the system for a free port. The socket is closed before the server binds
            // that port, and the BindException branch below covers the port being taken in
            // between.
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
                // Falls back to any free port and rewrites server.url to match the server actually
                // started.
                server = AppServer.start(0);
                System.setProperty("server.url", server.url());
            }
        }
        // calls an earlier test left in flight must not answer into this one (a 500 from the fresh store logs out)
        OkGo.getInstance().cancelAll();
        // The store is reset after the cancel, and the logged-out user is saved so the app reads a
        // logged-out state when it next starts.
        server.store.reset();
        server.log.clear();
        LoginUserBean.getInstance().reset();
        LoginUserBean.getInstance().save();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Gives up after 30 seconds; each round runs posted main-thread work before checking, then
        // sleeps 10 ms so other threads can progress.
        long end = System.currentTimeMillis() + 30000;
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

    /**
     * Moves the main looper's clock forward, running delayed messages that fall due in that span.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        // The class comes from the intent's component, so the started intent must name its
        // activity explicitly.
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result a finished child set to the caller's onActivityResult, as the system does. */
    protected static void deliverResult(Activity caller, Activity child) {
        // The child's own start intent tells Robolectric which startActivityForResult call this
        // result answers.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    protected static void waitFinished(final Activity activity) throws Exception {
        // Passes once the activity has called finish().
        waitFor(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Taps a view inside a list as a finger does (for lists that listen to touches, like the drawer's). */
    protected static void tap(RecyclerView list, View target) {
        int[] at = new int[2];
        int[] of = new int[2];
        list.getLocationOnScreen(at);
        target.getLocationOnScreen(of);
        // Converts the target's centre into the list's coordinates; a list at (0,200) and a 100x80
        // target at (0,500) give (50, 340).
        float x = of[0] - at[0] + target.getWidth() / 2f;
        float y = of[1] - at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, with no movement between.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Puts an image file where the gallery picker (RxGalleryFinal stand-in) finds it; returns its path. */
    protected static String putImage(String name) throws Exception {
        // The file goes into the public Pictures directory; its content is a short text line, not
        // image data.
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
                // The pick counts as delivered once no thread named RxGalleryFinal is alive.
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t.getName().equals("RxGalleryFinal")) {
                        return false;
                    }
                }
                return true;
            }
        });
        // One more idle runs what the gallery thread posted before it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at the middle of the view (e.g. on a map). */
    protected static void touch(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles 500 ms of looper time so delayed handling of the tap runs before the test goes on.
        idleFor(500);
    }

    /** The texts of all rows of the list (also those scrolled out of sight), one row a line. */
    protected static String rowsOf(ListView list) {
        StringBuilder sb = new StringBuilder();
        // getView(i, null, list) builds every row fresh from the adapter, so rows off screen are
        // included; a list with no adapter gives an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(visibleTexts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    /** Taps the row of the list that shows the text. */
    protected static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (visibleTexts(row).contains(text)) {
                // Calls the list's item click listener directly with the freshly built row; no
                // touch is sent.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // The failure message lists every row, to show what was there.
        fail("no row " + text + " in " + rowsOf(list));
    }

    /** Taps the entry with the text in the list of the dialog shown last (action sheets, pick dialogs). */
    protected static void chooseInDialog(String text) {
        // Uses the first ListView in the latest dialog's window.
        clickRow(firstOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), text);
    }

    /** Sets the date picker dialog shown last (CustomDatePicker) to the day and hour and confirms. */
    protected static void pickDate(int year, int month, int day, int hour) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int[] ids = {R.id.custom_date_picker_year, R.id.custom_date_picker_month, R.id.custom_date_picker_day,
                R.id.custom_date_picker_hour, R.id.custom_date_picker_minute};
        // The minute is always set to 0.
        int[] values = {year, month, day, hour, 0};
        for (int i = 0; i < ids.length; i++) {
            ((NumberPicker) picker.findViewById(ids[i])).setValue(values[i]);
        }
        picker.findViewById(R.id.custom_date_picker_ok).performClick();
    }

    /** The first view of the type in the tree. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V firstOf(View root, Class<V> type) {
        // Searches depth-first with the root first; returns null when nothing matches.
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = firstOf(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so a later toast with other text hides a
                // match until this text is shown again.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Logs in through the login screen's own code, leaving the saved user behind. */
    protected static void login(String phone, String password) throws Exception {
        LoginUserBean.getInstance().reset(); // logged out first, so the wait below waits for this login
        LoginUserBean.getInstance().save();
        Activity load = Robolectric.buildActivity(com.sollerio.PileSmartMi.activity.load.LoadByPhoneActivity.class)
                .setup().get();
        ((TextView) load.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) load.findViewById(R.id.login_password)).setText(password);
        // The click runs the screen's own login request; the wait ends when the saved user reports
        // logged in.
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
        return lastLogged("SMS to " + phone + ": ");
    }

    /** The rest of the stand-in server's last log line that starts with the prefix. */
    protected static String lastLogged(String prefix) {
        String rest = null;
        // Server threads append to the log, so it is read under its lock; the last matching line
        // wins.
        synchronized (server.log) {
            for (String line : server.log) {
                if (line.startsWith(prefix)) {
                    rest = line.substring(prefix.length());
                }
            }
        }
        assertNotNull("nothing logged as " + prefix, rest);
        return rest;
    }

    /** Draws a pattern with one finger on a 3x3 gesture view, through the dots given as row * 3 + column. */
    protected static void drawPattern(View lockView, int... dots) {
        // Uses the same geometry as PatternLockView without padding. A 900x600 view gives cells of
        // 200, left 150 and top 0, so dot 5 (row 1, column 2) is touched at (650, 300).
        float cell = Math.min(lockView.getWidth(), lockView.getHeight()) / 3f;
        float left = (lockView.getWidth() - cell * 3) / 2;
        float top = (lockView.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        // Sends one more event than there are dots, and needs at least one dot. Dots 0, 4, 8 give
        // DOWN at 0, MOVE at 4, MOVE at 8, and UP repeating 8.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share the time t and carry no history, so each MOVE checks only its own
            // point.
            lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    left + cell * (dot % 3 + 0.5f), top + cell * (dot / 3 + 0.5f), 0));
        }
    }

    /** Taps the middle of the view with one finger (for views that read touches, not clicks). */
    protected static void tap(View v) {
        int[] at = new int[2];
        // Uses window coordinates because the events go to the root view, so whatever view is on
        // top at that point receives the tap.
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees on the screen, in view order. */
    public static String visibleTexts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree; because the walk starts at the root,
        // hidden ancestors hide their children too.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty field shows its hint instead, as a person would see it.
            if (t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.length() > 0) {
                // Texts are joined with " | ", and the trailing space is trimmed, so two texts
                // give "A | B |".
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
        long end = System.currentTimeMillis() + 30000;
        // Each round stamps a fresh wall-clock and elapsed-realtime time, so every fix is newer
        // than the one before.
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
            // Advances the looper 200 ms for the location callbacks, then sleeps 20 ms so threads
            // outside the looper can work.
            idleFor(200);
            Thread.sleep(20);
        }
    }

    /** A finger tap at (x, y) in the view's own coordinates. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The coordinates are the view's own, because the events go straight to this view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks the entry showing the text in the first list under root that has one. */
    protected static void pickListItem(View root, String text) {
        // Checks every ListView under root in depth-first order; the first entry showing the text
        // wins.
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

    /**
     * Depth-first with the root first, collecting every match.
     */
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
                    // ProgressDialog is a subclass of AlertDialog, so it is excluded by name. The
                    // last matching dialog in the shown list is kept.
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
