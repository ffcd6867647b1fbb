/*
 * Boots the app in Robolectric the way a device launcher would and prints where it lands; it
 * asserts nothing. An optional login runs first through the shared base. The package manager's
 * launch intent then names the activity to build, next follows the screen that activity starts,
 * and the looper is run for a while before the screen's class and visible texts are printed.
 */
package com.sollerio.PileSmartMi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Starts the app in Robolectric with the stand-in server running: the real
 * WireManApp.onCreate and the manifest's launcher activity, through its route, and prints the screen it reaches.
 * -Drun.login=PHONE:PASSWORD logs in first (through the login screen), so the start finds a saved user.
 */
public class RunApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String login = System.getProperty("run.login");
        if (login != null) {
            // The value is split on ':' and the first two parts are taken, so a value without a
            // colon throws ArrayIndexOutOfBoundsException, and a password that contains ':' is cut
            // at that colon.
            login(login.split(":")[0], login.split(":")[1]);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name from the launch intent, so the manifest, not this code,
        // decides which activity starts.
        Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Application: " + app.getClass().getName() + ", launcher: " + start.getClass().getName());
        idleFor(500);
        Activity screen = next(start);
        // Runs the main looper for two seconds of wall time in 50 ms steps, so that delayed posts
        // and request callbacks land before anything is printed.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            idleFor(50);
            Thread.sleep(20);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + visibleTexts(screen.getWindow().getDecorView()));
    }
}
