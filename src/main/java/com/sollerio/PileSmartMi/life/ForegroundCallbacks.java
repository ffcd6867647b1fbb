/*
 * Tracks whether the app is in the foreground by counting started activities. When the count falls
 * to zero it fires onBecameBackground and starts a timer. If the timer fires lockTime seconds
 * later, a lock is marked as due, and the next resume reports onBecameForeground to listeners.
 * onActivityPaused records the top activity's class name, which onActivityResumed checks when
 * deciding whether to notify. The load flag, set by setLoad or by a stopped top class whose name
 * contains "camera", cancels exactly one pending foreground notification. One instance is
 * registered with the Application through init.
 */
package com.sollerio.PileSmartMi.life;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.common.util.LogUtil;

public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Even a zero delay posts the notification to a later pass of the main loop instead of running
     * it inside onActivityResumed.
     */
    public static final long CHECK_DELAY = 0;
    public static final String TAG = ForegroundCallbacks.class.getName();
    /**
     * Set once by init, so later calls that pass another Application still return the first
     * instance.
     */
    private static ForegroundCallbacks instance;

    /**
     * Counts activities between onActivityStarted and onActivityStopped; when it reaches zero or
     * below, the app is treated as being in the background.
     */
    private int countActivity = 0;
    //定时器的模式
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    //默认20s锁屏时间
    private int lockTime = 20;
    //默认App初始化为前台模式
    private boolean foreground = true, paused = true, load = false;
    //定时到达默认设置为 false;
    private boolean isTimerArrive = false;

    /**
     * Uses the Looper of the thread that runs init, so listener callbacks reach the main thread
     * only when init is called there.
     */
    private Handler handler = new Handler();
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback without
     * disturbing the loop that is calling it.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    private Runnable check;

    /**
     * Written by onActivityPaused and read by onActivityResumed, so it depends on a pause having
     * been seen before the resume.
     */
    private String myCurrentClassName;

    /**
     * Its not possible to depend on the countActivity == 0 state being valid.
     * When Activity A is paused and Activity B is resumed, the order is :
     * <p>
     * <ol>
     * <li>ActivityA.onPause()</li>
     * <li>ActivityB.onResume()</li>
     * <li>ActivityA.onStop()</li>
     * </ol>
     * <p>
     * This is an issue only when activities within the app are launched via
     * startActivityForResult, in which case its best to check isForeground or
     * isBackground.
     */

    /**
     * Its desirable to be able to know, rather than assume, when the application
     * components are initialised and ready.
     *
     * @param application
     * @return an initialised Foreground instance
     */
    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Null safe default accessor that initialises with the application instance
     * when needed.
     *
     * @return an initialised Foreground instance
     */
    public static ForegroundCallbacks get(Application application) {
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    /**
     * Null safe default accessor that initialises with the application of the
     * given context when needed.
     *
     * @return an initialised Foreground instance
     */
    public static ForegroundCallbacks get(Context ctx) {
        if (instance == null) {
            Context appCtx = ctx.getApplicationContext();
            if (!(appCtx instanceof Application)) {
                throw new IllegalStateException(
                        "Foreground is not initialised and cannot obtain the Application object");
            }
            init((Application) appCtx);
        }
        return instance;
    }

    /**
     * Default accessor to the instance.
     *
     * @return
     */
    public static ForegroundCallbacks get() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Foreground is not initialised - invoke "
                            + "at least once with parameterised init/get");
        }
        return instance;
    }

    /**
     * 解决从 跳转到系统相机的加锁问题
     *
     * @param load
     */
    public void setLoad(boolean load) {
        // True makes the next foreground notification be skipped, after which showGeture resets it
        // to false.
        this.load = load;
    }

    /**
     * @return true if the application is in the foreground
     */
    public boolean isForeground() {
        return foreground;
    }


    /**
     * @return true once all started activities have been stopped
     */
    public boolean isBackground() {
        return !foreground;
    }

    /**
     * Listen to state changes of this application moving between the foreground and
     * the background.
     * <p>
     * Listener callbacks will be made on the main thread.
     * <p>
     * <b>The listener will be referenced until {@link #removeListener(Listener)} is
     * called.</b>
     * <p>
     * Do not assume that a call to isForeground from within the callback will return
     * true.
     *
     * @param listener
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * No longer wish to be notified of foreground/background changes?
     * Then use this.
     *
     * @param listener
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.i("onActivityResumed + paused = " + String.valueOf(paused) + " foreground = " + String.valueOf(foreground));
        paused = false;

        // Captured before foreground is set to true below; together with isTimerArrive it decides
        // whether this resume is a return from the background.
        boolean wasBackground = !foreground;
        boolean waslock = false;

        // A lock is due only if the timer fired while the app was away. With the default 20 s,
        // returning after 25 s sets waslock, and returning after 10 s does not.
        if (!foreground && isTimerArrive) {
            waslock = true;
        }

        isTimerArrive = false;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }

        // Cancels the lock timer, so time spent in the foreground never counts toward the next
        // lock.
        stopTimer();

        if (wasBackground) {
            LogUtil.e("went foreground");

            // Returning to a top class whose name contains LoadByGestureActivity always notifies,
            // even if the timer had not fired.
            if (myCurrentClassName.contains("LoadByGestureActivity")) {
                showGeture();
            } else if (waslock) {
                showGeture();
            }
        } else {
            LogUtil.e("still foreground");
        }
    }

    private void showGeture() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // load cancels this one notification, for example after the camera or after
                // setLoad(true), and is cleared for the next return.
                if (load) {
                    load = false;
                } else {
                    // Each listener has its own try, so one that throws does not stop the others
                    // from being notified.
                    for (Listener l : listeners) {
                        try {
                            l.onBecameForeground();
                        } catch (Exception exc) {
                            LogUtil.e("Listener threw exception!", exc);
                        }
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.i("onActivityPaused + paused = " + String.valueOf(paused) + " foreground = " + String.valueOf(foreground));

        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        // the activity itself when the system lists no task
        ComponentName componentInfo = runningTaskInfo.isEmpty() ? activity.getComponentName() : runningTaskInfo.get(0).topActivity;
        myCurrentClassName = componentInfo.getClassName();

        log("onActivityPaused() called with: currentClassName = [" + myCurrentClassName + "]");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counting starts and stops keeps the app in the foreground while switching between its
        // own activities, because the next activity starts before the previous one stops.
        ++countActivity;
        LogUtil.i("onActivityStarted + paused = " + String.valueOf(paused) + " foreground = " + String.valueOf(foreground));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --countActivity;
        if (countActivity <= 0) {
            foreground = false;

            // The old timer is cancelled first, so each trip to the background measures lockTime
            // from this stop. With lockTime 20, the flag is scheduled 20000 ms from now.
            stopTimer();
            startTimer();
            for (Listener l : listeners) {
                try {
                    l.onBecameBackground();
                } catch (Exception exc) {
                    LogUtil.e("Listener threw exception!", exc);
                }
            }
        }

        LogUtil.i("onActivityStopped + paused = " + String.valueOf(paused) + " foreground = " + String.valueOf(foreground));


        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        ComponentName cn = runningTaskInfo.isEmpty() ? activity.getComponentName() : runningTaskInfo.get(0).topActivity;
        String currentClassName = cn.getClassName();
        log("onActivityStopped() called with: currentClassName = [" + currentClassName + "]");

        /**
         *   标识系统相机和手动修改 时 即时皮肤解决方法
         */
        if (currentClassName.toLowerCase().contains("camera")) {
            // The name is compared in lower case, so a top class name containing camera in any
            // letter case arms load.
            load = true;
        }
    }

    private void log(String s) {
        Log.d(this.getClass().getSimpleName(), s);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public int getLockTime() {
        return lockTime;
    }

    /**
     * 设置锁屏时间 单位：秒
     * 默认20s
     *
     * @param lockTime
     */
    public void setLockTime(int lockTime) {
        // Read only when startTimer schedules the task, so a change takes effect from the next
        // trip to the background.
        this.lockTime = lockTime;
    }

    /**
     * Listener for monitoring changes to the application state.
     */
    public interface Listener {
        /**
         * This method is called when the application has come from the background
         * into the foreground. You can check the detail of the {@link Activity}
         * state by calling {@link ForegroundCallbacks#isForeground()} from within this
         * method.
         */
        void onBecameForeground();

        /**
         * This method is called when the application has gone from the foreground
         * into the background. You can check the detail of the {@link Activity}
         * state by calling {@link ForegroundCallbacks#isBackground()} from within this
         * method.
         */
        void onBecameBackground();
    }

    /*
     * lockTime 秒后标记定时到达
     * **/
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            // Runs on the Timer's own thread and only sets isTimerArrive; nothing happens until
            // the next onActivityResumed reads the flag.
            mTimerTask = new TimerTask() {

                @Override
                public void run() {

                    isTimerArrive = true;
                    LogUtil.i("isTimerArrive");
                }
            };
        }

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, lockTime * 1000);
    }

    private void stopTimer() {

        if (mTimer != null) {
            // A cancelled Timer cannot be reused and a TimerTask can be scheduled only once. Both
            // fields are therefore cleared here so that startTimer builds fresh ones.
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
