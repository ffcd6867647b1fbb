/*
 * Tests the main screen: tab switching, the two-press exit, the drawer and its links, clicks in
 * the order form and academy fragments, push registration, location reports and the update dialog.
 * open logs in and drains the intents the first start fires, so later calls to started see only
 * what the test caused. frames renders the decor view repeatedly, because the drawer only advances
 * its slide while drawn.
 */
package com.sollerio.PileSmartMi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.mine.data.MineDataActivity;
import com.sollerio.PileSmartMi.activity.mine.help.HelpHomeActivity;
import com.sollerio.PileSmartMi.activity.mine.materials.MaterialsActivity;
import com.sollerio.PileSmartMi.activity.mine.score.ScoreActivity;
import com.sollerio.PileSmartMi.activity.mine.set.SetMainActivity;
import com.sollerio.PileSmartMi.activity.order.DraftActivity;
import com.sollerio.PileSmartMi.activity.order.MyOrderActivity;
import com.sollerio.PileSmartMi.activity.order.SiteMapActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.fragment.ForumFragment;
import com.sollerio.PileSmartMi.fragment.HomeFragment;
import com.sollerio.PileSmartMi.fragment.OrderFrgment;
import com.sollerio.PileSmartMi.fragment.SchoolFragment;
import com.sollerio.PileSmartMi.view.dragview.DragLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Every account uses the same password. The first screen started must be the map, asked for
     * the device's own location.
     */
    private static MainActivity open(String phone) throws Exception {
        login(phone, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a first start asks for permissions and once for "my location"
        assertEquals(SiteMapActivity.class.getName(), started(main).getComponent().getClassName());
        // The empty loop just drains the queue of started intents.
        while (started(main) != null) {
            // the login screen's start of this one
        }
        return main;
    }

    /** The screen the activity started last (permission requests aside). */
    static Intent started(Activity activity) {
        Intent intent;
        do {
            // Intents without a component, such as permission requests, are skipped. Returns null
            // once nothing is queued.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Lets the screen draw its frames for a while (the drawer slides as it is drawn). */
    private static void frames(Activity activity, int millis) {
        View root = activity.getWindow().getDecorView();
        // The bitmap is as large as the decor view, so the screen must already be laid out: a zero
        // size makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 16 ms steps stand for one frame each. For example, 1000 ms gives 63 draws.
        for (int t = 0; t < millis; t += 16) {
            idleFor(16);
            root.draw(canvas);
        }
    }

    private static void pressBack(MainActivity main) {
        // A full press needs both the down and the up event.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theTabsSwitchTheirPagesAndBackTwiceWithinTwoSecondsCloses() throws Exception {
        MainActivity main = open("13800000001");
        ViewPager pager = main.findViewById(R.id.home_vp);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        int[] tabs = {R.id.order_ll, R.id.forum_ll, R.id.school_ll, R.id.home_ll};
        int[] labels = {R.id.order_tv, R.id.forum_tv, R.id.school_tv, R.id.home_tv};
        // Click order maps to pages: order goes to 1, forum to 2, school to 3, home to 0.
        // fragments is indexed by page.
        int[] shown = {1, 2, 3, 0};
        Class<?>[] fragments = {HomeFragment.class, OrderFrgment.class, ForumFragment.class, SchoolFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(shown[i], pager.getCurrentItem());
            assertTrue(fragments[shown[i]].isInstance(pages.getItem(shown[i])));
            // Each clicked tab's label must take this colour.
            assertEquals(0xff4484f6, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
        }

        pressBack(main);
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        // Trace: the first press prompts at t=0. At t=2100 the two-second window has passed, so
        // the second press only prompts again. At t=3100 the third press falls within a second of
        // the second and closes the screen.
        idleFor(2100);
        pressBack(main);
        assertFalse(main.isFinishing());
        idleFor(1000);
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDrawerShowsTheUserAndOpensItsPages() throws Exception {
        MainActivity main = open("13800000001");
        assertEquals("王运维", ((TextView) main.findViewById(R.id.drag_name)).getText().toString());
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        home.getView().findViewById(R.id.my_ll).performClick();
        // The drawer's status reaches Open only after its frames are drawn.
        frames(main, 1000);
        DragLayout drawer = main.findViewById(R.id.dl);
        assertEquals(DragLayout.Status.Open, drawer.getStatus());
        pressBack(main); // Back closes the open drawer, with no exit prompt
        frames(main, 1000);
        assertEquals(DragLayout.Status.Close, drawer.getStatus());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        home.getView().findViewById(R.id.my_ll).performClick();
        frames(main, 1000);

        RecyclerView rows = main.findViewById(R.id.drad_list);
        String[] opened = {CustomWebViewActivity.class.getName(), HelpHomeActivity.class.getName(),
                KnowlegeActivity.class.getName(), SetMainActivity.class.getName()};
        // Drawer rows 0 to 3 must start the activities in opened, in that order. Each tap lands on
        // the row's centre in the list's coordinates.
        for (int i = 0; i < opened.length; i++) {
            View row = rows.getChildAt(i);
            tap(rows, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
            Intent intent = started(main);
            assertEquals(opened[i], intent.getComponent().getClassName());
            if (i == 0) {
                assertEquals("我的收藏", intent.getStringExtra("title"));
                // Only the start of the link is compared, since the time parameter is left
                // unchecked. mid=1 matches the logged-in user 1.
                assertTrue(intent.getStringExtra("url").startsWith("https://www.company.example/index.php/Member/Index/collectCourse?mid=1&time="));
            }
        }
        // Each opened link also closes the drawer. The frames let the slide finish.
        frames(main, 1500);
        assertEquals(DragLayout.Status.Close, drawer.getStatus());

        main.findViewById(R.id.drag_image).performClick();
        assertEquals(MineDataActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.drag_score).performClick();
        assertEquals(ScoreActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void theAcademyAndOrderFormClicksBoundByNumberFire() throws Exception {
        MainActivity main = open("13800000001");
        // Fragments are taken by pager index: 1 is the order form and 3 is the academy.
        View form = main.getSupportFragmentManager().getFragments().get(1).getView();
        View academy = main.getSupportFragmentManager().getFragments().get(3).getView();
        form.findViewById(R.id.draft_button).performClick();
        assertEquals(DraftActivity.class.getName(), started(main).getComponent().getClassName());
        academy.findViewById(R.id.sender_order).performClick();
        Intent mine = started(main);
        assertEquals(MyOrderActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(Arrays.asList("我发的订单", "1"), Arrays.asList(mine.getStringExtra("title"), mine.getStringExtra("type")));
        academy.findViewById(R.id.materials_linear).performClick();
        assertEquals(MaterialsActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void theDeviceRegistersForPushAndKeepsItsLocationUpToDate() throws Exception {
        final MainActivity main = open("13800000002");
        // The push registration id the device holds must reach user 2's stored row. It is polled
        // because the upload is asynchronous.
        waitFor("the push id on the server", new Callable<Boolean>() {
            public Boolean call() {
                JsonObject user = server.store.find("users", "id", "2");
                return user.has("registration_id")
                        && user.get("registration_id").getAsString().equals(JPushInterface.getRegistrationID(main));
            }
        });

        locateAt(30.2723, 120.1453, "the first fix", new Callable<Boolean>() {
            public Boolean call() {
                return LoginUserBean.getInstance().getLat() != null;
            }
        });
        // The stored position is not the raw fix: 30.2723 is expected as about 30.2700 and
        // 120.1453 as about 120.1500, so the values are compared within 0.0005.
        assertEquals(30.2700, Double.parseDouble(LoginUserBean.getInstance().getLat()), 0.0005);
        assertEquals(120.1500, Double.parseDouble(LoginUserBean.getInstance().getLng()), 0.0005);
        // the device moves: a later fix replaces it
        locateAt(30.2753, 120.1453, "a later fix", new Callable<Boolean>() {
            public Boolean call() {
                return Math.abs(Double.parseDouble(LoginUserBean.getInstance().getLat()) - 30.2730) < 0.0005;
            }
        });
    }

    @Test
    public void aNewerVersionOffersItsDownloadAndAForcedOneClosesTheAppOnCancel() throws Exception {
        // the installed version (versionCode 1) is the server's: no prompt
        final MainActivity same = open("13800000001");
        // A filled order list shows the start has settled before dialogs are inspected.
        waitFor("the order list", new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) same.findViewById(R.id.home_rcv)).getAdapter().getItemCount() > 0;
            }
        });
        idleFor(300);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Progress dialogs may be showing. Only a visible plain AlertDialog would be an update
            // prompt.
            assertFalse(d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog));
        }

        final JsonObject version = server.store.data.getAsJsonObject("app_version");
        // Raising the server's version above the installed one makes the next start prompt.
        version.addProperty("androidVersion", 2);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AlertDialog dialog = waitForAlertDialog(null);
        assertEquals(Arrays.asList("检测到新版本，是否升级？", "1. 修复已知问题\n2. 优化使用体验"), dialogTexts(dialog));
        assertTrue(shadowOf(dialog).isCancelable()); // isForced 0
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the download", new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成：");
            }
        });
        // The toast text after its prefix is the saved file's path. The file's bytes must equal
        // the stored file named by file_key.
        File apk = new File(ShadowToast.getTextOfLatestToast().substring("下载完成：".length()));
        assertArrayEquals(server.store.file(version.get("file_key").getAsString()), Files.readAllBytes(apk.toPath()));
        // A download that is not forced leaves the screen open.
        assertFalse(main.isFinishing());

        // With isForced set to 1 the prompt cannot be cancelled, and its negative button must
        // close the screen.
        version.addProperty("isForced", 1);
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog forcedDialog = waitForAlertDialog(dialog);
        assertFalse(shadowOf(forcedDialog).isCancelable());
        forcedDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertTrue(forced.isFinishing());
    }

    /**
     * Returns the dialog's title, then its message, as plain strings.
     */
    static java.util.List<String> dialogTexts(AlertDialog dialog) {
        return Arrays.asList(shadowOf(dialog).getTitle().toString(), shadowOf(dialog).getMessage().toString());
    }
}
