/*
 * Checks that StartActivity sends a logged-out user to the phone login screen and a logged-in one
 * to MainActivity. It idles 500 ms each time before reading the screen started.
 */
package com.sollerio.PileSmartMi.activity;

import android.app.Activity;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.activity.load.LoadByPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class StartActivityTest extends AppTestBase {

    @Test
    public void routesToLoginWhenLoggedOutAndToMainWhenLoggedIn() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleFor(500);
        assertTrue(next(start) instanceof LoadByPhoneActivity);

        // Both starts run in one test, so the login is the only change between them.
        login("13800000001", "123456");
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleFor(500);
        assertTrue(next(start) instanceof MainActivity);
    }
}
