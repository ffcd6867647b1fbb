/*
 * Lets the user change their display name. A "保存" label in the header is made visible and, when
 * tapped, posts the typed text to the server. On status 1 the name goes into the shared
 * LoginUserBean singleton, is saved, and the screen closes with RESULT_OK. Any other status toasts
 * the server's info text.
 */
package com.sollerio.PileSmartMi.activity.mine.data;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.bean.UpdateSexBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class EditNameActivity extends BaseActivitySimpleHeader {
    /**
     * Holds the new name, read both when posting and when storing the result.
     */
    @ViewInject(R.id.editname_phonenum_et)
    TextView nameET;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改用户名");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_name;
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
    /**
     * The header's right-hand text view, reused here as the save button.
     */
    @ViewInject(R.id.base_right)
    TextView rightTxt;
    @Override
    protected void initViewsAndEvents() {
        rightTxt.setText("保存");
        // It has to be made visible here, or the only way to trigger update would not appear.
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存
                update();
            }
        });

    }
    private void update(){
        // Requests a progress display while the call runs; a null bean is ignored.
        SimpleCommonCallback simpleCommonCallback = new SimpleCommonCallback<UpdateSexBean>(this) {
            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {
                if (updateSexBean != null) {
                    if (updateSexBean.getStatus() == 1) {
                        showToast("更新成功");
                        // Reads the field again at response time, so the stored name is the
                        // field's current text.
                        LoginUserBean.getInstance().setName(""+nameET.getText().toString());

                        LoginUserBean.getInstance().save();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast(updateSexBean.getInfo());
                    }
                }
            }
        }.setShowProgress(true);

        // Posts the typed text as real_name with no local check, so an empty name is still sent.
        HttpX.post("OperatorsAccount/setRealName")
                .params("real_name", nameET.getText().toString())
                .execute(simpleCommonCallback);
    }
}
