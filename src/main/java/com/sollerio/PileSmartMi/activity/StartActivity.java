/*
 * Splash screen that applies the saved push preference. After 500 ms it opens the main screen for
 * a logged-in user, or the phone login screen otherwise, via goThenKill.
 */
package com.sollerio.PileSmartMi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.load.LoadByPhoneActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.nate.customlibrary.baseui.BaseActivity;
import com.nate.customlibrary.utils.SPUtils;

public class StartActivity extends BaseActivity {

    private static final int GO_TO_HOME_CODE = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_start;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        // The voice_notify preference defaults to true, so a fresh install keeps pushes running.
        boolean isChecked = (Boolean) SPUtils.get(getApplicationContext(),"voice_notify",true);
        if (isChecked) {

            // 恢复推送（用于上次关闭了消息之后，想恢复）
            JPushInterface.resumePush(this);
        } else {
            //关闭推送
            JPushInterface.stopPush(this);
        }
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LoginUserBean loginUserBean = LoginUserBean.getInstance();
                if (loginUserBean.isLogin()) {
                    goThenKill(MainActivity.class);
                } else {
                    goThenKill(LoadByPhoneActivity.class);
                }
                return false;
            }
        });
        // The message code is only a tag: the callback navigates on any message it receives, and
        // login is checked at delivery time, not now.
        handler.sendEmptyMessageDelayed(GO_TO_HOME_CODE, 500);
    }
}
