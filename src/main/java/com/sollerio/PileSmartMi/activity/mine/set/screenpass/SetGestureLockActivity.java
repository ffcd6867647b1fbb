/*
 * Lets the user draw a new gesture twice and saves it once both drawings match. Pattern events
 * arrive through an RxPatternLockView subscription, and only a completed pattern moves the
 * two-step state held in isfirst, firstpassword and password. A match calls setGesture, which
 * posts the pattern string and, on success, records the gesture locally and goes to MainActivity.
 * The extrafor intent extra decides whether the user may skip or go back.
 */
package com.sollerio.PileSmartMi.activity.mine.set.screenpass;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.lockview.PatternLockView;
import com.sollerio.PileSmartMi.view.lockview.RxPatternLockView;
import com.sollerio.PileSmartMi.view.lockview.events.PatternLockCompoundEvent;
import com.sollerio.PileSmartMi.view.lockview.utils.PatternLockUtils;
import com.google.gson.Gson;
import com.nate.customlibrary.utils.SPUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**设置手势
 */
public class SetGestureLockActivity extends BaseActivitySimpleHeader {


    /**
     * Intent extra key. A value of 1 makes setting the gesture mandatory. A missing extra reads as
     * 0, which makes it optional.
     */
    public static final String ExtraForInt="extrafor";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_load_set_gesture;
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

    @ViewInject(R.id.lock_view)
    private PatternLockView lockView;

    @ViewInject(R.id.gesture_center_hint_txt)
    private TextView gesture_center_hint_txt;
    /**
     * True until the first pattern has been drawn. After that, each completed pattern is checked
     * against firstpassword.
     */
    private boolean isfirst=true;
    /**
     * String form of the first drawing. It is set once, because isfirst never returns to true on
     * this screen.
     */
    private String firstpassword;
    /**
     * The latest confirming drawing. setGesture sends this field, so it must be assigned before
     * setGesture runs.
     */
    private String password;


    /**
     * Reads the intent on every call. Any value other than 1 keeps the screen optional; for
     * example, 2 behaves like a missing extra.
     */
    private boolean isMustSet(){
        return getIntent().getIntExtra(ExtraForInt,0)==1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the gesture is mandatory, the back key is consumed, so the screen can only be left
        // by setting a gesture.
        if(isMustSet()&&keyCode== KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViewsAndEvents() {
        // Turning stealth mode off keeps the drawn path visible while the user draws.
        lockView.setInStealthMode(false);
        if(isMustSet()){
            // Hides skip and back in mandatory mode.
            findViewById(R.id.base_right).setVisibility(View.GONE);
            findViewById(R.id.base_back).setVisibility(View.GONE);
        }
        // Skip goes to MainActivity without saving a gesture.
        findViewById(R.id.base_right).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGoNext();
                    }
                });
        // patternChanges wraps the view's listener, and each touch phase arrives here as one
        // compound event.
        RxPatternLockView.patternChanges(lockView).subscribe(new Consumer<PatternLockCompoundEvent>() {
            @Override
            public void accept(PatternLockCompoundEvent event) throws Exception {
                Log.e("start", "type=" + event.getEventType());
                // Event types: 0 started, 1 progress, 2 complete, 3 cleared. Only 2 changes state.
                switch (event.getEventType()) {
                    case PatternLockCompoundEvent.EVENT_PATTERN_CLEARED: {
                        // cleared
                        Log.e("patternChanges", "Pattern has been cleared");
                        break;
                    }
                    case PatternLockCompoundEvent.EVENT_PATTERN_STARTED: {
                        // started
                        Log.e("patternChanges", "Pattern drawing started");
                        break;
                    }
                    case PatternLockCompoundEvent.EVENT_PATTERN_PROGRESS: {
                        // progress
                        Log.e("patternChanges", "Pattern progress");
                        break;
                    }
                    case PatternLockCompoundEvent.EVENT_PATTERN_COMPLETE: {
                        // complete
                        Log.e("patternChanges", "Pattern complete");
                        if(!isfirst){
                            // patternToString turns the selected dots into a string, and two
                            // drawings count as the same only when their strings are equal.
                            // Example: the first drawing gives A; a second giving B shows the
                            // wrong mode; a third giving A calls setGesture.
                            password=PatternLockUtils.patternToString(lockView, event.getPattern());
                            // On a mismatch, isfirst stays false. Later attempts are therefore
                            // still checked against the same first pattern.
                            if(!TextUtils.equals(firstpassword,password)){
                                gesture_center_hint_txt.setText(R.string.password_not_the_same);
                                // show the pattern as wrong
                                lockView.setViewMode(PatternLockView.MODE_WRONG);
                            }else {
                                setGesture();
                            }
                        }else {
                            // The first pattern is stored and the view cleared so the user can
                            // draw it a second time.
                            firstpassword=PatternLockUtils.patternToString(lockView, event.getPattern());
                            isfirst=false;
                            lockView.clearPattern();
                            gesture_center_hint_txt.setText(R.string.please_set_gesture_again);
                        }

                        break;
                    }
                }
            }
        });
    }

    /**
     * Both skip and a successful save use this, so both end on MainActivity.
     */
    private void onGoNext(){
        goThenKill(MainActivity.class);
    }


    /**
     * Sends the confirmed pattern string.
     */
    private void setGesture(){
        // The server receives the exact string the two drawings matched on, as the only parameter.
        HttpX.post("OperatorsMy/setGesture")
                .params("gesture",password)
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Parsed without a type argument, since only status and info are read.
                        HttpBaseBean httpBaseBean=new Gson().fromJson(s.toString(),new TypeToken<HttpBaseBean>(){}.getType());
                        // On status 1, the local user is marked as having a gesture, and that is
                        // saved before leaving. Any other status shows the server's info text and
                        // keeps the user here.
                        if(httpBaseBean.status==1){
                            showToast(R.string.set_success);
                            LoginUserBean.getInstance().setIs_password("1");
                            LoginUserBean.getInstance().save();
                            // Also switches the lock on through the isopengestrue preference that
                            // SetGesTureLockSetActivity's switch shows, so a new gesture takes
                            // effect at once.
                            SPUtils.put(SetGestureLockActivity.this, "isopengestrue", true);
                            onGoNext();
                        }else {
                            // After a failed save the screen keeps firstpassword and stays in
                            // confirm mode, so drawing the same pattern again retries the request.
                            showToast(httpBaseBean.info);
                        }

                    }
                });
    }
}
