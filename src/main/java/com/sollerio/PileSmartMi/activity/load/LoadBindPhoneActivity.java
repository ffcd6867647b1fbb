/*
 * Links a phone number to an account from another login provider, which the caller names through
 * the "type" and "openid" intent extras. A shared text watcher keeps submit enabled only while
 * both the phone and code fields hold text. Asking for a code checks the phone, sends a GET to
 * user/getVerify, shows the server's message and starts the same 60-second countdown as
 * CheckCodeActivity. Submit sends a POST to user/bind and returns RESULT_OK on success. Both the
 * header back button and the hardware back key open a confirmation dialog instead of leaving at
 * once.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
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

public class LoadBindPhoneActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.load_bind_phone_phone)
    EditText phoneEt;
    @ViewInject(R.id.verfy_edit)
    EditText verfyEt;
    @ViewInject(R.id.submit_btn)
    Button bt;

    @ViewInject(R.id.load_get_verfy)
    TextView verfyGet;

    /**
     * Countdown from the last successful code request; onStop cancels it.
     */
    private ValueAnimator valueAnimator;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_load_bind_phone;
    }

    /**
     * Sends the header back button to the same confirmation dialog as the hardware back key, so
     * both exits behave alike.
     */
    @Override
    protected void onTitleBackClick() {
        doBack();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling fires the end listener, which restores "重新获取" and re-enables the button;
        // unlike CheckCodeActivity, no "停止" text is written afterwards.
        verfyGet.setEnabled(true);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key is always consumed here, so the system never finishes the activity directly
        // and only the dialog's confirm button can.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            doBack();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Only confirming leaves the screen; dismissing the dialog stays. RESULT_CANCELED tells the
     * caller the binding was abandoned.
     */
    private void doBack() {
        new AlertDialog.Builder(this).setMessage("确认取消注册")
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Any dismissal other than the confirm button keeps the screen and
                                // sets no result.
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }).create().show();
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

    /**
     * Enables submit while both fields hold any text, and disables it when either is cleared. No
     * format check happens here.
     */
    private void checkEnable() {
        String phone = phoneEt.getText().toString();
        String verfy = verfyEt.getText().toString();
        bt.setEnabled(!TextUtils.isEmpty(verfy) && !TextUtils.isEmpty(phone));
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("绑定手机");
        // A single watcher serves both fields because every change re-reads both values, whichever
        // field changed.
        EditTextWatcher watcher = new EditTextWatcher();
        phoneEt.addTextChangedListener(watcher);
        verfyEt.addTextChangedListener(watcher);
    }

    private class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkEnable();
        }
    }


    /**
     * Same rule as in CheckCodeActivity: a phone number must be exactly 11 digits, with the first
     * failure shown as a toast.
     */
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

    @Event(R.id.load_get_verfy)
    private void onVerfyGet(View view) {
        if (checkPhone()) {
            SimpleCommonCallback callBack = new SimpleCallBack<HttpBaseBean2>(this) {

                @Override
                protected void onSuccess(HttpBaseBean2 result) {
                    // Shows the server's info text rather than a fixed message.
                    showToast(result.getInfo());
                    valueAnimator = countTimer(verfyGet);
                }
            }.setShowProgress(true);
            HttpX.get("user/getVerify").params("mobile", phoneEt.getText().toString()).execute(callBack);
        }
    }

    /**
     * Same countdown as CheckCodeActivity.countTimer and with the same constant, so the view is
     * disabled for 60 s and then shows "重新获取".
     */
    public static ValueAnimator countTimer(final TextView tv) {
        tv.setEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(CheckCodeActivity.SMS_CODE_VALID_SECOND, 0).
                setDuration(CheckCodeActivity.SMS_CODE_VALID_SECOND * 1000);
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
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        return valueAnimator;
    }

    @Event(R.id.submit_btn)
    private void onBindSubmit(View view) {
        // Nothing is validated here; only checkEnable's non-empty gate on the button stands before
        // this call, so the phone format is not checked on submit.
        SimpleCommonCallback callBack = new SimpleCallBack<HttpBaseBean2>(this) {
            @Override
            protected void onSuccess(HttpBaseBean2 result) {
                setResult(RESULT_OK);
                finish();
            }
        }.setShowProgress(true);
        // The "type" extra becomes the parameter name and "openid" its value, so type "x" with
        // openid "abc" sends x=abc alongside mobile and verify.
        HttpX.post("user/bind").
                params("mobile", phoneEt.getText().toString()).
                params("verify", verfyEt.getText().toString()).
                params(getIntent().getStringExtra("type"), getIntent().getStringExtra("openid")).
                execute(callBack);
    }
}
