/*
 * Adds a new brand by posting the typed name to the server with isShow set to true. The save
 * button refuses an empty name. A reply with status 1 shows a toast, returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.PostRequest;
import com.nate.customlibrary.baseui.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CreatBrandActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.brand_name_edit)
    EditText brandNameEdit;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_creat_brand;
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

        setTitle("添加品牌");
    }

    @Event(R.id.save_btn)
    private void OnClick(View v){

        // Only a zero-length name is refused; a name of spaces passes and is sent unchanged.
        if (brandNameEdit.getText().length() == 0){
            showToast("品牌名称不能为空");
        }else {
            addBrand();
        }

    }

    private void addBrand() {
        PostRequest post = HttpX.post("Equipment/saveBrand");

        // The name is taken from the field when the request is built, and isShow is always sent as
        // true, so each added brand is marked as shown.
        post.params("brandName",brandNameEdit.getText().toString())
                .params("isShow",true)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        // Any status other than 1 shows no message and keeps the screen open, so
                        // the caller does not get RESULT_OK.
                        if (grabOrderBean.getStatus() == 1) {
                            showToast("添加成功");

                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }.setShowProgress(true));
    }
}
