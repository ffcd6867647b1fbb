/*
 * Sets up the app process: in the process named after the package it initializes the Umeng,
 * RongCloud, AMap privacy, JPush, OkGo and utility libraries, opens the local xUtils database, and
 * registers a foreground listener that may show the gesture unlock screen. Other processes skip
 * all of that and only read the electrician flag. The instance, database, preferences and
 * electrician flag are static, so other code reaches them through this class once onCreate has
 * run. A list of registered activities lets exitApp finish them together.
 */
package com.sollerio.PileSmartMi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.blankj.utilcode.util.Utils;
import com.sollerio.PileSmartMi.activity.load.LoadByGestureActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.bean.SearchHistoryBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.life.ForegroundCallbacks;
import com.sollerio.PileSmartMi.life.LifeUtils;
import com.sollerio.PileSmartMi.utils.SharedPreferencesUtils;
import com.sollerio.PileSmartMi.utils.XUtils;
import com.hj.jiapu.libumengsocial.UmengSocialAppUtils;
import com.hj.librongcloud.app.RongCloudAppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.nate.customlibrary.baseui.BaseApplication;
import com.nate.customlibrary.utils.SPUtils;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class WireManApp extends BaseApplication{
    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    public static WireManApp mInstance = null;

    /**
     * Opened in initOnCreate, so it stays null in any process other than the main one.
     */
    public static DbManager db;
    //是否是电工的id
    public static boolean isElectricianUser;
    /**
     * Filled by addActivity and shrunk only by removeAndCloseActivity; exitApp works on whatever
     * is still listed.
     */
    private ArrayList<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Library setup and the gesture lock listener run only when the current process name
        // equals the package name.
        if ("com.sollerio.PileSmartMi".equals(XUtils.getProcessName(this))) {
            initOnCreate();
            checkShowGestureLoad();
        }
        // Read after the process check, so the flag is set in every process, including those that
        // skipped initialization.
        isElectricianUser = SharedPreferencesUtils.getBoolean(this,Config.KEY_ELECTRICIAN_USER);
    }

    /**
     * Assigned in initOnCreate; getPreferences returns null in processes that never run it.
     */
    private static SharedPreferences preferences;

    private void initOnCreate() {
        //umeng
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,"");
        UmengSocialAppUtils.onCreate(this, false);
        RongCloudAppUtils.onCreate(this, false);

        //amap: its map (navi) and search SDKs refuse to work before the privacy consent
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);

        //init preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //jpush
        initJpush();
        //okgo
        initOKGo(isDebug());
        //utilCode
        Utils.init(this);

        // An existing database file at version 1 triggers the upgrade listener with oldVersion 1
        // when opened with this version-2 config.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("data_db")
                .setDbVersion(2)
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        switch (oldVersion){
                            case 1:
                                try {
                                    // Upgrading from version 1 drops the search history table, so
                                    // any stored history is lost; an exception is only printed and
                                    // the upgrade goes on.
                                    db.dropTable(SearchHistoryBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
        db = x.getDb(daoConfig);
    }


    private void initJpush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Notifications built from this builder are cancelled on tap, flash the light, and use the
        // default vibration, sound and light.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.app_icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;
        // Registered under builder id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    private void checkShowGestureLoad() {
        // Runs on each return to the foreground, so a user who left the app must unlock again.
        ForegroundCallbacks.Listener lifeCallBack = new ForegroundCallbacks.Listener() {
            //进入前台的时候显示
            @Override
            public void onBecameForeground() {
                LoginUserBean instance = LoginUserBean.getInstance();
                String isSetPassword = instance.getIs_password();
                log("onBecameForeground() called with: isPassword = [" + isSetPassword + "]");
                log("onBecameForeground() called"+LifeUtils.getTopActivity(WireManApp.this));
                boolean isLogin = instance.isLogin();
                // All three must hold: logged in, is_password equal to "1", and the
                // "isopengestrue" flag stored as true; if the flag was never stored it defaults to
                // false and no lock is shown.
                if (isLogin&&"1".equals(isSetPassword)&&(Boolean) SPUtils.get(WireManApp.this, "isopengestrue", false)) {
                    //判断当前栈是手势校验页的话就不会再次启动
                    boolean gesturePageShow = getTopClass().contains("LoadByGestureActivity");
                    boolean loadPageShow = getTopClass().contains("LoadByPhoneActivity");

                    if (!gesturePageShow&&!loadPageShow) {
                        Intent startIntent = new Intent(WireManApp.this, LoadByGestureActivity.class);
                        // The start comes from the Application context, not an Activity, so a new
                        // task flag is needed.
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startIntent);
                    }
                }
            }

            //获取当前栈顶页面的类名
            private String getTopClass() {
                String className = "";
                ActivityManager am = (ActivityManager) WireManApp.this.getSystemService(ACTIVITY_SERVICE);
                // Only the top task is asked for; on a null or empty list className stays "",
                // neither check matches, and the gesture screen is started.
                List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
                if(runningTaskInfoList != null&&runningTaskInfoList.size()>0){
                    ActivityManager.RunningTaskInfo topTask = runningTaskInfoList.get(0);
                    ComponentName topActivity = topTask.topActivity;
                    className = topActivity.getClassName();
                }
                return className;
            }

            @Override
            public void onBecameBackground() {
                log("onBecameBackground() called");
            }
        };

        ForegroundCallbacks.get(this).addListener(lifeCallBack);
    }

    private void log(String s) {
        Log.d(getClass().getSimpleName(), s);
    }

    @Override
    protected boolean isDebug() {
        return false;
    }

    /**
     * 配置 OkGo
     */
    private void initOKGo(boolean isDebug) {
        OkGo.init(this);
        OkGo okGo = OkGo.getInstance();
        if (isDebug) {
            okGo.debug("OkGo");
        }
        okGo.setCacheMode(CacheMode.DEFAULT)
                .setCookieStore(new PersistentCookieStore())//cookie持久化保存
                .setCacheTime(-1L);//设置缓存时间
    }

    /**
     * 添加到容器中
     * @param activity
     */
    public void addActivity(Activity activity){
        activities.add(activity);
    }

    /**
     * 从容器中移除引用
     * @param activity
     */
    public void removeAndCloseActivity(Activity activity){
        // Only drops the reference; the activity is not finished here.
        activities.remove(activity);
    }
    public void exitApp(){
        // Calls finish on every listed activity in order but leaves the list itself unchanged.
        for (int i = 0; i != activities.size(); i++) {
            activities.get(i).finish();
        }
    }

    public static SharedPreferences getPreferences(){
         return preferences;
    }

    public static WireManApp getInstance() {
        return mInstance;
    }
}
