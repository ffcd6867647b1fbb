/*
 * Verifies a phone number by SMS code before letting the user reset a password. "Get code" checks
 * the phone, calls "user/getVerify" and, only after the server answers, starts a 60-second
 * countdown that keeps the button disabled. "Submit" checks the phone and the code, then calls
 * "user/checkCode". On success it opens the withdrawal-password or gesture-lock setup screen,
 * chosen by the "type" extra, and finishes this screen. Text watchers on both fields keep submit
 * enabled only while both fields hold text, and onStop cancels any running countdown.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleCallBack;
import com.sollerio.PileSmartMi.activity.mine.set.screenpass.SetGestureLockActivity;
import com.sollerio.PileSmartMi.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.GetRequest;
import com.nate.customlibrary.baseui.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */
public class ForgetPassActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.load_bind_phone_phone)
    private EditText load_bind_phone_phone;
    @ViewInject(R.id.verfy_edit)
    private EditText verfy_edit;
    private ValueAnimator valueAnimator;
    @ViewInject(R.id.submit_btn)
    private TextView submit_btn;
    @ViewInject(R.id.load_get_verfy)
    private TextView load_get_verfy;


    /**
     * Read from the "type" extra with a default of 0, so a missing extra behaves like any value
     * other than WITHDRAWLPASSTYPE.
     */
    private int type;
    /**
     * Type 85 leads to WithDrawlPassActivity after verification. Type 86, 0 or any other value
     * leads to SetGestureLockActivity.
     */
    public static final int WITHDRAWLPASSTYPE = 85; //提现密码修改
    public static final int GESTURELOCKTYPE = 86; //手势密码

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_load_bind_phone;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getInt("type",0);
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
        setTitleByResid(R.string.auth_body);
        submit_btn.setText(R.string.submit);
        load_bind_phone_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Rechecks after every edit, so clearing either field disables submit again.
            @Override
            public void afterTextChanged(Editable s) {
                submit_btn.setEnabled(iscanSubmit());
            }
        });
        verfy_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                submit_btn.setEnabled(iscanSubmit());
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // cancel() on a ValueAnimator also fires onAnimationEnd, which resets the label to the
        // retry text. Enabling the button here keeps it usable after the screen returns.
        load_get_verfy.setEnabled(true);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Event(value = {R.id.submit_btn, R.id.load_get_verfy})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // checkEt shows its own toast for the first failed check, so nothing more is
                // needed when it returns false.
                if (checkEt()) {
                    checkverify();
                }
                break;
            case R.id.load_get_verfy:
                if (checkPhone()) {
                    SimpleCommonCallback simpleCommonCallback = new SimpleCallBack<HttpBaseBean2>(this) {
                        @Override
                        protected void onSuccess(HttpBaseBean2 bean) {
                            showToast(bean.getInfo());
                            // The countdown starts only in onSuccess, so a failed request leaves
                            // the button enabled for another try. The animator is kept in a field
                            // so that onStop can cancel it.
                            valueAnimator = countTimer(load_get_verfy);
                        }
                    }.setShowProgress(true);
                    GetRequest getRequest = HttpX.get("user/getVerify")
                            .params("mobile", load_bind_phone_phone.getText().toString())
                            .params("isFindPwd","2");
                    getRequest.execute(simpleCommonCallback);
                }
                break;


        }
    }


    /**
     * Sends the entered phone and code for server-side checking. Format checks were already done
     * by checkEt before this is reached.
     */
    private void checkverify() {

        GetRequest getRequest = HttpX.get("user/checkCode")
                .params("mobile", load_bind_phone_phone.getText().toString())
                .params("code", verfy_edit.getText().toString());//验证码
        getRequest.execute(new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();           //json转化生成gson对象
                // Parses the reply into HttpBaseBean and reads its status and info fields
                // directly.
                HttpBaseBean httpBaseBean = gson.fromJson(s.toString(), new TypeToken<HttpBaseBean>() {
                }.getType());
                if (httpBaseBean.status == 1) {
                    showToast(R.string.auth_forget_success);
                    if(type == WITHDRAWLPASSTYPE){
                        goThenKill(WithDrawlPassActivity.class);
                    }
                    else{
                        // goThenKill removes this screen, so going back from the next screen skips
                        // the verification step.
                        goThenKill(SetGestureLockActivity.class);
                    }
                } else {
                    showToast(httpBaseBean.info);
                }
            }


        });
    }


    /**
     * Checks in a fixed order: the phone first (through checkPhone), then the code is not empty,
     * then the code has at least 4 characters. For example, "123" is rejected, while "1234" or
     * "123456" passes.
     */
    private boolean checkEt() {
        if (checkPhone()) {
            String codeStr = verfy_edit.getText().toString();
            if (TextUtils.isEmpty(codeStr)) {
                showToast("验证码不能为空");
                return false;
            }
            if (codeStr.length() < 4) {
                showToast("验证码至少四位");
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Disables the given view and counts down from 60 to 0 over 60000 ms on a linear scale, about
     * one unit per second. It returns the started animator so the caller can cancel it, and it is
     * static so other screens can reuse it.
     */
    public static ValueAnimator countTimer(final TextView verfyGet) {
        verfyGet.setEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(60, 0).setDuration(60000);
        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an int, so the label reads like "30s" about halfway
                // through. It changes only when the whole second changes, even though the listener
                // runs on every frame.
                verfyGet.setText((int) animation.getAnimatedValue() + "s");
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This runs both on natural completion and on cancel, and it restores the button
                // for a new request.
                verfyGet.setText("重新获取");
                verfyGet.setEnabled(true);
            }
        });

        valueAnimator.start();

        return valueAnimator;
    }

    /**
     * Toasts and returns false for an empty field or a wrong format, and returns true otherwise.
     */
    private boolean checkPhone() {
        String phoneStr = load_bind_phone_phone.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("手机号不能为空");
            return false;
        }
        //正则表达式
        if (!phoneStr.matches("\\d{11}")) {
            showToast("手机号格式不正确");
            return false;
        }

        return true;
    }

    /**
     * Checks only that both fields are non-empty. Length and format are checked when submit is
     * clicked, so the button can be enabled for input that checkEt will still reject.
     */
    private boolean iscanSubmit() {

        if (TextUtils.isEmpty(load_bind_phone_phone.getText().toString())) {
            return false;
        } else if (TextUtils.isEmpty(verfy_edit.getText().toString())) {
            return false;
        }

        return true;
    }
}
