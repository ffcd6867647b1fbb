/*
 * Registers a new account in two steps: requesting an SMS code for the entered phone number, then
 * posting the phone, code and password. A code request that succeeds with status 1 starts a
 * 60-second countdown on the request button through countTimer, and the returned animator is kept
 * so onStop can cancel it. Both actions share checkPhone, and submit adds checkEt's code and
 * password rules before posting. On success the phone number goes back to the caller in the result
 * Intent.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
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
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RegisterActivity extends BaseActivitySimpleHeader {


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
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
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("注册");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Re-enabling the button here means it is usable again when the user returns, whatever
        // state the countdown left it in.
        verfyGet.setEnabled(true);
        stopTimeCounter();
    }

    /**
     * valueAnimator is never reset to null, so once any countdown has started, each later call
     * reaches this branch and sets this text, even after the countdown has ended. Cancelling a
     * running animator also fires its end listener, which sets the retry text; the line after
     * cancel then replaces it.
     */
    private void stopTimeCounter() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            verfyGet.setText("重新获取 停止");
        }
    }

    @Event(R.id.load_get_verfy)
    private void onVerfyGet(View view) {
        // No request is sent unless the phone number passes checkPhone, which shows its own toast
        // on failure.
        if (checkPhone()) {
            SimpleCommonCallback callBack = new SimpleCallBack<HttpBaseBean2<String>>(this) {
                @Override
                protected void onSuccess(HttpBaseBean2<String> result) {
                    if (result != null){
                        if (result.getStatus() == 1) {
                            showToast("验证码已发送，请注意查收");
                            // Keeping the returned animator is what lets onStop cancel the
                            // countdown.
                            valueAnimator = RegisterActivity.countTimer(verfyGet);
                        }else {
                            showToast(result.getInfo());
                        }
                    }

                }
            }.setShowProgress(true);
            // A GET with the phone and a fixed isFindPwd value of 1; the progress indicator is
            // shown while it runs.
            HttpX.get("user/getVerify")
                    .params("mobile", phoneEt.getText().toString())
                    .params("isFindPwd", "1")
                    .execute(callBack);
        }
    }

    @ViewInject(R.id.login_phone)
    EditText phoneEt;
    @ViewInject(R.id.login_verfy)
    EditText verfyEt;
    @ViewInject(R.id.load_get_verfy)
    TextView verfyGet;
    @ViewInject(R.id.password)
    EditText password;

    @Event(R.id.bt_submit)
    private void submit(View view) {
        if (checkEt()) {
            // Reached only after checkEt passes; on a status-1 reply the phone is returned under
            // the telephone key with RESULT_OK, the same extra key ModifyPwdActivity reads.
            SimpleCommonCallback callBack = new SimpleCallBack<HttpBaseBean2<String>>(this) {
                @Override
                protected void onSuccess(HttpBaseBean2<String> result) {
                    showToast("注册成功");
                    Intent intent = new Intent();
                    intent.putExtra("telephone",phoneEt.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }.setShowProgress(true);
            HttpX.post("user/register")
                    .params("mobile", phoneEt.getText().toString())
                    .params("verify", verfyEt.getText().toString())
                    .params("password", password.getText().toString())
                    .execute(callBack);
        }
    }

    private ValueAnimator valueAnimator;
    /**
     * Countdown length in seconds; countTimer multiplies it by 1000 for the animator duration.
     */
    public static final int SMS_CODE_VALID_SECOND = 60;

    /**
     * Disables the button and animates an int from 60 down to 0 over 60000 ms, writing each value
     * with an s suffix. With the linear interpolator the value falls by one per second, so 15
     * seconds in the text reads 45s. When the animation ends, the button gets its retry text and
     * is enabled again. The caller owns the returned animator and must cancel it to stop early.
     */
    public static ValueAnimator countTimer(final TextView verfyGet) {
        verfyGet.setEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(SMS_CODE_VALID_SECOND, 0).setDuration(SMS_CODE_VALID_SECOND * 1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue yields an Integer because the animator was built with ofInt, so
                // the text shows whole seconds.
                verfyGet.setText(animation.getAnimatedValue() + "s");
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                verfyGet.setText("重新获取");
                verfyGet.setEnabled(true);
            }
        });
        // Linear timing keeps the displayed seconds in step with real time; the default
        // accelerate-decelerate interpolator would stretch the ends.
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * Validates phone, then code, then password, stopping at the first failure with one toast.
     * Example: a valid phone with code 123 fails the four-character rule and returns false without
     * checking the password.
     */
    private boolean checkEt() {
        if (checkPhone()) {
            String code = verfyEt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showToast("验证码不能为空");
            } else {
                if (code.length() < 4) {
                    showToast("验证码至少四位");
                }else {
                    if (password.getText().length() == 0) {
                        showToast("密码不能为空");
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * String.matches requires the whole text to be exactly eleven digits, so a ten-digit entry, or
     * one containing a plus sign or spaces, gets the format toast.
     */
    private boolean checkPhone() {
        String phoneStr = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("手机号不能为空");
        } else {
            if (!phoneStr.matches("\\d{11}")) {
                showToast("手机号格式不正确");
            }else {
                return true;
            }
        }
        return false;
    }
}
