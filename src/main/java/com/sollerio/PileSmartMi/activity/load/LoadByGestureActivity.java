/*
 * Gesture unlock screen for a user who is already stored. It shows the stored avatar and hides the
 * drawn path when the stored is_trajectory value is "0". When a pattern is completed, it turns the
 * pattern into a string and sends a POST with the stored telephone to
 * OperatorsLogin/gesture_login. Success sets RESULT_OK, posts a ClickForgetGPwdEvent with type 1
 * and finishes; an error puts the lock view into its wrong-pattern mode. The forgotten-pattern
 * link posts a default event, clears and saves the stored user, then opens LoadByPhoneActivity and
 * closes this screen.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleCallBack;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.event.ClickForgetGPwdEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.view.lockview.PatternLockView;
import com.sollerio.PileSmartMi.view.lockview.RxPatternLockView;
import com.sollerio.PileSmartMi.view.lockview.events.PatternLockCompoundEvent;
import com.sollerio.PileSmartMi.view.lockview.utils.PatternLockUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoadByGestureActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.lock_view)
    private PatternLockView lockView;
    @ViewInject(R.id.heade_iv)
    private ImageView head_iv;

    @Event(R.id.foget_gesture)
    private void goForgetGesture(View view) {
        // Posts the event with its default type, which differs from the type 1 that a successful
        // unlock posts, so subscribers can tell the two apart.
        EventBus.getDefault().post(new ClickForgetGPwdEvent());
        LoginUserBean bean = LoginUserBean.getInstance();
        // The stored user is cleared and saved before the phone login screen opens, so that screen
        // starts from the emptied state.
        bean.reset();
        bean.save();
        Bundle bundle = new Bundle();
        // The phone login screen receives extrafor = 1 in its bundle.
        bundle.putInt("extrafor", 1);
        goThenKill(LoadByPhoneActivity.class, bundle);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_load_by_gesture;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so back and all other keys are swallowed; the screen can
        // only be left by a correct pattern or the forgotten-pattern link.
        return true;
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
        // The lock is left only by the right pattern or the forgotten-pattern link, so the header's back is hidden.
        findViewById(R.id.base_back).setVisibility(View.GONE);
        // TextUtils.equals handles null, so a missing value shows the path and only an exact "0"
        // hides it.
        boolean hidePath = TextUtils.equals("0", LoginUserBean.getInstance().getIs_trajectory());
        lockView.setInStealthMode(hidePath);
        String headUrl = LoginUserBean.getInstance().getHead_pic();
        // Loads the avatar only when a non-empty URL is stored; otherwise the layout's default
        // image stays.
        if (!TextUtils.isEmpty(headUrl)) {
            Picasso.with(this).load(headUrl).into(head_iv);
        }
        // for pattern observing
        RxPatternLockView.patternChanges(lockView)
                .subscribe(new Consumer<PatternLockCompoundEvent>() {
                    @Override
                    public void accept(PatternLockCompoundEvent event) throws Exception {
                        Log.e("start", "type="+event.getEventType());
                        if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_STARTED) {
                            Log.e("patternChanges", "Pattern drawing started");
                        }
                        else if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_PROGRESS) {
                            Log.e("patternChanges", "Pattern progress");
                        }
                        else if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_COMPLETE) {
                            Log.e("patternChanges", "Pattern complete");
                            // Only the complete event leads to a request; the start, progress and
                            // cleared events are only logged.
                            String pass = PatternLockUtils.patternToString(lockView, event.getPattern());
                            checkGesture(pass);
                        }
                        else if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_CLEARED) {
                            Log.e("patternChanges", "Pattern has been cleared");
                        }
                    }
                });
    }

    private void checkGesture(String pass) {
        SimpleCallBack<HttpBaseBean2> callBack = new SimpleCallBack<HttpBaseBean2>(this) {

            @Override
            protected void onSuccess(HttpBaseBean2 result) {
                setResult(RESULT_OK);
                ClickForgetGPwdEvent event = new ClickForgetGPwdEvent();
                event.type = 1;
                EventBus.getDefault().post(event);
                finish();
            }

            @Override
            protected boolean onError(int code, String msg) {
                // Marks the pattern wrong first, then hands off to the parent's handling and
                // returns its result, so its usual error behaviour still runs.
                lockView.setViewMode(PatternLockView.MODE_WRONG);
                return super.onError(code, msg);
            }
        };
        // Identifies the user by the stored telephone; the pattern string from PatternLockUtils is
        // sent unchanged as the gesture.
        HttpX.post("OperatorsLogin/gesture_login").params("mobile", LoginUserBean.getInstance().getTelephone())
                .params("gesture", pass).execute(callBack.setShowProgress(true));
    }
}
