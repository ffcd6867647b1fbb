/*
 * Shows the logged-in user's address, name and phone, and routes taps to screens for the name,
 * location, withdrawal password, gesture password and bank cards. All values come from the
 * LoginUserBean singleton. Address and name are read once at start and refreshed through
 * onActivityResult, while the phone and certification flag are reread in onResume. The two request
 * codes tie each returned result to the screen that produced it.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.mine.data.EditNameActivity;
import com.sollerio.PileSmartMi.activity.mine.set.screenpass.SetGesTureLockSetActivity;
import com.sollerio.PileSmartMi.activity.mine.set.screenpass.SetGestureLockActivity;
import com.sollerio.PileSmartMi.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.PileSmartMi.activity.mine.set.withdrawl.WithDrawlPassSetActivity;
import com.sollerio.PileSmartMi.activity.order.SiteMapActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.view.WaitForAuditDialog;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户安全
 */
public class AccountSafeActivity extends BaseActivitySimpleHeader {

    /**
     * 我的位置
     */
    @ViewInject(R.id.my_location_txt)
    private TextView myLocationText;

    /**
     * 名字
     */
    @ViewInject(R.id.name_txt)
    private TextView nameText;
    /**
     * Request codes passed to goForResult. They must differ so onActivityResult can tell a map
     * result from a name result.
     */
    private static final int MAP_REQUEST = 1001;
    private static final int NAME_REQUEST = 1002;

    /**
     * 绑定手机号
     */
    @ViewInject(R.id.binding_phone_txt)
    private TextView binding_phone_txt;
    private String is_cert;
    private WaitForAuditDialog waitForAuditDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_account_safe;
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
        setTitle("当前账户");
        LoginUserBean loginUserBean=LoginUserBean.getInstance();
        myLocationText.setText(loginUserBean.getCom_address());
        nameText.setText(loginUserBean.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume, so a phone number changed on another screen appears when the
        // user returns here.
        is_cert=LoginUserBean.getInstance().getIs_cert();
        binding_phone_txt.setText(LoginUserBean.getInstance().getTelephone());
    }

    @Event(value = {R.id.name_llt,R.id.my_location_llt,R.id.withdrawl_pass_llt,R.id.gesture_lock_llt,R.id.bank_card_llt})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.name_llt:
                goForResult(EditNameActivity.class, NAME_REQUEST);
                break;
            case R.id.my_location_llt:
                Bundle bundle = new Bundle();
                bundle.putString("type", "my_location");
                goForResult(SiteMapActivity.class, MAP_REQUEST, bundle);
                break;
                //修改提现密码
            case R.id.withdrawl_pass_llt:

                // A non-empty stored withdrawal password opens WithDrawlPassSetActivity; an empty
                // or null one opens WithDrawlPassActivity.
                if (!TextUtils.isEmpty(LoginUserBean.getInstance().getWithdraw_password())){
                    go(WithDrawlPassSetActivity.class);
                } else {
                    go(WithDrawlPassActivity.class);
                }
                break;
                //修改手势密码
            case R.id.gesture_lock_llt:
                // An is_password value of "0" opens SetGestureLockActivity, and any other value
                // opens SetGesTureLockSetActivity. equals is called on the stored value, so that
                // value must not be null.
                if (LoginUserBean.getInstance().getIs_password().equals("0"))
                    go(SetGestureLockActivity.class);
                else
                    go(SetGesTureLockSetActivity.class);
                break;
            case R.id.bank_card_llt:
                go(BankCardActivity.class);
                break;
        }
    }

    /**
     * Replaces the characters at indexes 3 through 6 with '*' when the input is longer than 6
     * characters; otherwise it returns an empty string. For example, "13812345678" becomes
     * "138****5678", and "1234567" becomes "123****".
     */
    private String getPhoneStar(String phone) {
        String star = "";
        if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < phone.length(); i++) {
                char c = phone.charAt(i);
                if (i >= 3 && i <= 6) {
                    stringBuilder.append('*');
                } else {
                    stringBuilder.append(c);
                }
            }
            star = stringBuilder.toString();
        }
        return star;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled screen leaves the labels as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MAP_REQUEST:
                    // The map screen returns the address in the "address" extra. It is shown here
                    // and also written back to the singleton, so the next start of this screen
                    // reads it too.
                    myLocationText.setText(data.getStringExtra("address"));
                    LoginUserBean.getInstance().setCom_address(data.getStringExtra("address"));
                    break;
                case NAME_REQUEST:
                    // The new name is read from the singleton rather than from the result Intent.
                    nameText.setText(LoginUserBean.getInstance().getName());
                    break;
            }
        }
    }



}
