/*
 * Lets the user set a first withdraw password: the submit handler checks the two fields locally,
 * posts the password to the server, and on a status of 1 marks the shared login record as having
 * one and closes the screen. The checks run in a fixed order and stop at the first failure, so bad
 * input never sends a request.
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
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置提现密码: a new 6-digit withdraw password, typed twice. Also reached from
 * ForgetPassActivity after the SMS check.
 */
public class WithDrawlPassActivity extends BaseActivitySimpleHeader {

    /**
     * Bound by xUtils view injection from the layout before initViewsAndEvents runs; holds the new
     * password.
     */
    @ViewInject(R.id.password_edit)
    private EditText password_edit;
    @ViewInject(R.id.confirm_password_edit)
    private EditText confirm_password_edit;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdrawl_pass;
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
        setTitle("设置提现密码");
    }

    /**
     * Registered through the xUtils Event annotation rather than a listener set in code, which is
     * why a private method can receive the click.
     */
    @Event({R.id.submit_btn})
    private void onClick(View view) {
        String password = password_edit.getText().toString();
        // matches tests the whole string, so the field must be exactly six digits: "12345",
        // "1234567", "12a456" and an empty field all fail here.
        if (!password.matches("\\d{6}")) {
            showToast("提现密码为6位数字");
            return;
        }
        // Compared exactly, with no trimming, so a trailing space in only one field counts as a
        // mismatch.
        if (!password.equals(confirm_password_edit.getText().toString())) {
            showToast("两次输入的密码不一致");
            return;
        }
        // Only the new password is sent; the change screen posts to the same endpoint with the old
        // password added.
        HttpX.post("My/setWithdrawPassword")
                .params("withdraw_password", password)
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Parsed as the untyped HttpBaseBean because only status and info are
                        // read.
                        HttpBaseBean baseBean = new Gson().fromJson(s, new TypeToken<HttpBaseBean>() {
                        }.getType());
                        if (baseBean.status == 1) {
                            showToast("设置成功");
                            // the settings screens only test this value for emptiness
                            LoginUserBean.getInstance().setWithdraw_password("1");
                            // The setter works on the shared getInstance object, and save is
                            // called after it so that the changed record is stored as well.
                            LoginUserBean.getInstance().save();
                            finish();
                        } else {
                            // Any status other than 1 shows the server's info text and leaves both
                            // fields filled so the user can try again.
                            showToast(baseBean.info);
                        }
                    }
                }.setShowProgress(true));
    }
}
