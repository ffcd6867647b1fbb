/*
 * Password reset screen. The user enters an 11-digit phone number and asks for an SMS code, which
 * checks the number, sends a GET to user/getVerify with isFindPwd set, and on success starts a
 * 60-second countdown on the request button. Submit checks the phone, the code and the new
 * password, then sends a POST to user/changeUserPassword. The reply status picks the outcome: 1
 * resets the password and closes the screen, 5 reports a wrong code, and any other status shows
 * the server's message. The running countdown is kept in a field so that onStop can cancel it.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleCallBack;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CheckCodeActivity extends BaseActivitySimpleHeader {
    /**
     * Countdown length in seconds; LoadBindPhoneActivity reads it too, so both screens count from
     * 60 down over 60 × 1000 = 60000 ms.
     */
    public final static int SMS_CODE_VALID_SECOND = 60;

    @ViewInject(R.id.login_phone)
    EditText phoneEt;

    @ViewInject(R.id.login_verfy)
    EditText verfyEt;

    @ViewInject(R.id.load_get_verfy)
    TextView verfyGet;
    @ViewInject(R.id.modify_password)
    TextView modifyPassword;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_check_code;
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
        setTitle("忘记密码");
    }
    /**
     * Countdown started by the last successful code request; null until then, and replaced on each
     * later success.
     */
    private ValueAnimator valueAnimator;
    @Override
    protected void onStop() {
        super.onStop();
        // Re-enables the button and stops the countdown when the screen leaves the foreground, so
        // it is usable again on return.
        verfyGet.setEnabled(true);
        stopTimeCounter();
    }

    /**
     * ValueAnimator.cancel also fires onAnimationEnd, which restores "重新获取" and re-enables the
     * button; the setText below runs after that and leaves "重新获取 停止" as the final text.
     */
    private void stopTimeCounter() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            verfyGet.setText("重新获取 停止");
        }
    }
    @Event(R.id.load_get_verfy)
    private void onVerfyGet(View view) {
        if (checkPhone()) {
            SimpleCommonCallback callBack = new SimpleCallBack<HttpBaseBean2<String>>(this) {
                @Override
                protected void onSuccess(HttpBaseBean2<String> result) {
                    showToast("验证码已发送，请注意查收");
                    // countTimer disables the button, so no second request can start until the
                    // countdown ends or onStop re-enables it.
                    valueAnimator = countTimer(verfyGet);
                }
            }.setShowProgress(true);
            // Sends isFindPwd "1" on this request; the bind screen asks for a code with the same
            // endpoint but without this parameter.
            HttpX.get("user/getVerify").params("mobile", phoneEt.getText().toString()).params("isFindPwd", "1").execute(callBack);
        }
    }

    @Event(R.id.load_submit)
    private void submit(View view) {
        if (checkEt()) {
            SimpleCommonCallback callBack = new SimpleCallBack<HttpBaseBean2<String>>(this) {
                @Override
                protected void onSuccess(HttpBaseBean2<String> result) {
                   // A null result shows nothing, leaving the user on the screen with no message.
                   if (result!= null) {
                       int status = result.getStatus();
                       //1 成功 5 验证码不正确
                       switch (status) {
                           case 1 :
                               showToast("重置密码成功，请重新登录");
                               finish();
                               break;
                           case 5 :
                               showToast("验证码不正确");
                               break;
                           default:
                               // Any status other than 1 or 5 shows the server's own info text.
                               showToast(result.getInfo());
                       }
                   }
                }
            }.setShowProgress(true);
            //user/changeUserPassword   找回密码
            HttpX.post("user/changeUserPassword").params("mobile", phoneEt.getText().toString()).params("password", modifyPassword.getText().toString())
                    .params("verify", verfyEt.getText().toString()).execute(callBack);
        }
    }

    /**
     * Disables the view, then animates an int from 60 down to 0 linearly over 60000 ms and writes
     * it as "Ns", so about 20 seconds in the text reads "40s". On end or cancel it shows "重新获取"
     * and re-enables the view; the animator is returned so the caller can cancel it.
     */
    public static ValueAnimator countTimer(final TextView tv) {
        tv.setEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(SMS_CODE_VALID_SECOND, 0).
                setDuration(SMS_CODE_VALID_SECOND * 1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                tv.setText(curValue + "s");
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tv.setText("重新获取");
                tv.setEnabled(true);
            }
        });
        // A linear interpolator keeps each displayed second the same length; the default
        // accelerate-decelerate curve would make the numbers tick unevenly.
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * Checks in order: phone, then code not empty, then code at least 4 characters, then password
     * not empty. Only the first failure shows a toast, so "123" shows "验证码至少四位". The code has no
     * upper length limit and no digit check.
     */
    private boolean checkEt() {
        String code;
        boolean valid = checkPhone();
        if (valid) {
            code = verfyEt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                valid = false;
                showToast("验证码不能为空");
            } else if (code.length() < 4) {
                valid = false;
                showToast("验证码至少四位");
            } else if (TextUtils.isEmpty(modifyPassword.getText().toString())) {
                valid = false;
                showToast("密码不能为空");
            }
        }
        return valid;
    }

    private boolean checkPhone() {
        String phoneStr;
        boolean valid = true;
        phoneStr = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            valid = false;
            showToast("手机号不能为空");
        } else if (!phoneStr.matches("\\d{11}")) {
            valid = false;
            showToast("手机号格式不正确");
        }
        return valid;
    }
}
