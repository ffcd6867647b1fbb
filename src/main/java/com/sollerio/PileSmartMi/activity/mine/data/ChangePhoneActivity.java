/*
 * Lets the user re-bind their phone number. One button asks the server to text a verification code
 * to the typed number. Another posts the number and code; on status 1 it writes the number into
 * the shared LoginUserBean singleton, saves it, returns RESULT_OK and closes. Both requests use
 * the same callback shape: a non-1 status toasts the server's info text, and a null bean does
 * nothing.
 */
package com.sollerio.PileSmartMi.activity.mine.data;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.bean.UpdateSexBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

public class ChangePhoneActivity extends BaseActivitySimpleHeader {
    /**
     * Holds the SMS code the user types; it is sent only by update, as verify_code.
     */
    @ViewInject(R.id.changephone_validatenum_et)
    EditText validateET;
    /**
     * Holds the new number; it is read by the send-code check, by sendSMS and by update.
     */
    @ViewInject(R.id.changephone_phonenum_et)
    EditText phoneET;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("换绑手机");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_phone;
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
        // textView13 acts as the save button; it calls update with no local check of either field.
        findViewById(R.id.textView13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存
                update();
            }
        });
        findViewById(R.id.changephone_validatenum_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked, so "1380000000" (10 characters) gets the toast,
                // while any 11-character text goes on to sendSMS.
                if(phoneET.getText().toString().length() != 11)
                    showToast("请输入正确的手机号码");
                else
                    sendSMS();
            }
        });
    }

    private void update(){
        // Requests a progress display while the call runs; it only reacts to a parsed success
        // response.
        SimpleCommonCallback simpleCommonCallback = new SimpleCommonCallback<UpdateSexBean>(this) {
            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {
                if (updateSexBean != null) {
                    if (updateSexBean.getStatus() == 1) {
                        showToast("更新成功");
                        // The field is read again when the response arrives, so the stored number
                        // is whatever the field holds at that moment.
                        LoginUserBean.getInstance().setTelephone(""+phoneET.getText().toString());
                        LoginUserBean.getInstance().save();
                        // Tells the launching screen the change succeeded before this screen
                        // closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast(updateSexBean.getInfo());
                    }
                }
            }
        }.setShowProgress(true);

        HttpX.post("My/setTel")
                .params("tel", phoneET.getText().toString())
                .params("verify_code",validateET.getText().toString())
                .execute(simpleCommonCallback);
    }
    private void sendSMS(){
        SimpleCommonCallback simpleCommonCallback = new SimpleCommonCallback<UpdateSexBean>(this) {
            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {
                if (updateSexBean != null) {
                    if (updateSexBean.getStatus() == 1) {
                        showToast("发送成功");
                    } else {
                        showToast(updateSexBean.getInfo());
                    }
                }
            }
        }.setShowProgress(true);
// The number is read once here, logged and then used as the mobile parameter.
String phone=phoneET.getText().toString();
        LogUtil.e("phone: "+phone );
        // A GET request carrying the number and a fixed isFindPwd value of "1".
        HttpX.get("user/getVerify")
                .params("mobile", phone)
                .params("isFindPwd","1")
                .execute(simpleCommonCallback);
    }
}
