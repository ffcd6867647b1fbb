/*
 * Lets a user change or reset a password, with the mode chosen by whether a telephone string
 * arrives in the launch extras. getBundleExtras stores that value, initViewsAndEvents shapes the
 * three fields for the mode, and submit validates them and posts to one of two endpoints. In
 * change mode the second and third fields hold the old and new password. In reset mode the phone
 * field is locked and both fields hold the new password twice.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleCallBack;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密码
 * 如果不传phone，则为修改登录密码
 * 传phone则为重置密码
 */
public class ModifyPwdActivity extends BaseActivitySimpleHeader {


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_modify_pwd;
    }


    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing key gives null, which selects change mode in both initViewsAndEvents and
        // submit; any other value selects reset mode and is shown as the account.
        telePhone = extras.getString("telephone");
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @ViewInject(R.id.modify_phone)
    EditText modifyPhone;
    @ViewInject(R.id.modify_password)
    EditText modifyPassword;
    @ViewInject(R.id.modify_second_pwd)
    EditText modifySecondPwd;

    @Override
    protected void initViewsAndEvents() {
        if (telePhone == null) {
            setTitle("修改密码");
            modifyPassword.setHint("请输入原始密码");
            modifySecondPwd.setHint("请输入新密码");
        } else {
            setTitle("重置密码");
            modifyPhone.setText(telePhone);
            // The prefilled account is made non-editable by removing clicks, cursor and both kinds
            // of focus, so a reset always targets the number that was passed in.
            modifyPhone.setClickable(false);
            modifyPhone.setCursorVisible(false);
            modifyPhone.setFocusable(false);
            modifyPhone.setFocusableInTouchMode(false);
            // Only reset mode forces masking here; in change mode masking depends on the layout.
            modifyPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            modifySecondPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            modifyPassword.setHint("请输入新密码");
            modifySecondPwd.setHint("请再次输入密码");
        }
    }

    @Event(R.id.bt_submit)
    private void submit(View view) {
        // Checks run in order and stop at the first failure with a single toast; the account must
        // be non-empty in both modes, though in reset mode it was filled from the extras.
        if (modifyPhone.getText().length() == 0) {
            showToast("账号不能为空");
        } else if (modifyPassword.getText().length() == 0) {
            if (telePhone == null)
                showToast("原始密码不能为空");
            else
                showToast("密码不能为空");
        } else if (modifySecondPwd.getText().length() == 0) {
            if (telePhone == null)
                showToast("新密码不能为空");
            else
                showToast("确认密码不能为空");
        } else if (telePhone != null && !modifyPassword.getText().toString().equals(modifySecondPwd.getText().toString())) {
            showToast("两次密码输入不一致");
        } else {
            // SimpleCallBack calls this onSuccess only when the response status is 1; it shows the
            // server's info text and closes the screen, while other statuses are toasted by
            // SimpleCallBack itself.
            SimpleCommonCallback callBack = new SimpleCallBack<HttpBaseBean2<String>>(this) {
                @Override
                protected void onSuccess(HttpBaseBean2<String> result) {
                    showToast(result.getInfo());
                    finish();
                }
            }.setShowProgress(true);
            // Change mode sends the old password as password and the new one as newPwd; reset mode
            // sends only the first field, since both fields already matched.
            if (telePhone == null) {
                HttpX.post("OperatorsLogin/modifyPwd")
                        .params("mobile", modifyPhone.getText().toString())
                        .params("password", modifyPassword.getText().toString())
                        .params("newPwd", modifySecondPwd.getText().toString())
                        .execute(callBack);
            } else {
                HttpX.post("OperatorsLogin/resetPwd")
                        .params("mobile", modifyPhone.getText().toString())
                        .params("password", modifyPassword.getText().toString())
                        .execute(callBack);
            }
        }
    }

    /**
     * Set only in getBundleExtras; null means change mode.
     */
    private String telePhone;
}
