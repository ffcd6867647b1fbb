/*
 * Loads one support article by the id passed in, from "Support/info", and shows its title and
 * content in two text views. The request starts from initViewsAndEvents, so the id must already be
 * set by getBundleExtras. The back area simply finishes the screen.
 */
package com.sollerio.PileSmartMi.activity.smarthelper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.SmartHelperDetailBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.PostRequest;
import com.nate.customlibrary.baseui.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SmartHelperDetailActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView title_tv ;
    @ViewInject(R.id.content_tv)
    TextView content_tv ;

    private String id ;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_smart_helper_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Sent as the "id" parameter. A missing extra leaves it null for the request.
        id = extras.getString("id") ;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        getDatas();
    }

    private void getDatas(){
        PostRequest postRequest = HttpX.post("Support/info").params("id",id);
        postRequest.execute(new SimpleCommonCallback<SmartHelperDetailBean>(this){
            @Override
            public void onSuccess(SmartHelperDetailBean smartHelperDetailBean, Call call, Response response) {
                // Only status 1 with a non-null param fills the views. Otherwise the server's info
                // text is toasted and the views keep their layout defaults.
                if (smartHelperDetailBean.getStatus() == 1 && smartHelperDetailBean.getData().getParam() != null){
                    title_tv.setText(smartHelperDetailBean.getData().getParam().getTitle());
                    content_tv.setText(smartHelperDetailBean.getData().getParam().getContent());
                }else{
                    showToast(smartHelperDetailBean.getInfo());
                }
            }
        }.setShowProgress(true));
    }

    @Event({R.id.back_rl})
    private void onBack(View view){
        finish();
    }


}
