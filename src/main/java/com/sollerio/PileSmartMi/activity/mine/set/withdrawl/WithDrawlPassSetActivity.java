/*
 * Changes an existing withdraw password. submit checks the old and new passwords locally and posts
 * both to the same endpoint used for first-time setting, so the server decides whether the old one
 * is right and answers through status and info. The forget link hands over to ForgetPassActivity
 * with the withdraw-password type. Unlike the first-time screen, nothing is written to the cached
 * login record on success.
 */
package com.sollerio.PileSmartMi.activity.mine.set.withdrawl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.mine.set.ForgetPassActivity;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改提现密码: old password plus the new one typed twice. A forgotten password goes through
 * ForgetPassActivity, which then opens WithDrawlPassActivity.
 */
public class WithDrawlPassSetActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.old_password_edit)
    private EditText old_password_edit;
    @ViewInject(R.id.password_edit)
    private EditText password_edit;
    @ViewInject(R.id.confirm_password_edit)
    private EditText confirm_password_edit;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdrawl_pass_set;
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
        setTitle("修改提现密码");
    }

    @Event({R.id.submit_btn, R.id.forget_pass_txt})
    private void onClick(View view) {
        // Both clickable views share this one handler; the view id picks the action.
        switch (view.getId()) {
            case R.id.submit_btn:
                submit();
                break;
            case R.id.forget_pass_txt:
                Bundle bundle = new Bundle();
                // The "type" key tells ForgetPassActivity which password is being reset;
                // WITHDRAWLPASSTYPE is that class's own constant.
                bundle.putInt("type", ForgetPassActivity.WITHDRAWLPASSTYPE);
                goThenKill(ForgetPassActivity.class, bundle);
                break;
        }
    }

    private void submit() {
        String oldPassword = old_password_edit.getText().toString();
        String password = password_edit.getText().toString();
        // Both passwords must be exactly six digits. One toast covers either failure, so the user
        // is not told which field is wrong, and an old password equal to the new one is not
        // stopped here.
        if (!oldPassword.matches("\\d{6}") || !password.matches("\\d{6}")) {
            showToast("提现密码为6位数字");
            return;
        }
        // Only the new password is typed twice; the old one is checked by the server alone.
        if (!password.equals(confirm_password_edit.getText().toString())) {
            showToast("两次输入的密码不一致");
            return;
        }
        // The old_withdraw_password parameter is what separates this request from the first-time
        // setting, which posts to the same endpoint.
        HttpX.post("My/setWithdrawPassword")
                .params("old_withdraw_password", oldPassword)
                .params("withdraw_password", password)
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HttpBaseBean baseBean = new Gson().fromJson(s, new TypeToken<HttpBaseBean>() {
                        }.getType());
                        if (baseBean.status == 1) {
                            showToast("修改成功");
                            finish();
                        } else {
                            // On any status other than 1 the server's info is shown and the screen
                            // stays open with the entries kept.
                            showToast(baseBean.info);
                        }
                    }
                }.setShowProgress(true));
    }
}
