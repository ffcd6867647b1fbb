/*
 * Shows why an electrician certification was rejected. On setup it sets the title and posts
 * Auth/getAuthInfo. When the reply has status 1, the returned reason fills reason_txt; otherwise
 * the server's info text is shown as a toast. The next-step button moves on to
 * ElectricianAuthActivity through goThenKill.
 */
package com.sollerio.PileSmartMi.activity.mine.electricianauth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.ElectricianBean;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 电工认证 -- 审核失败页面
 */
public class ElectricianAuditFailedActivity extends BaseActivitySimpleHeader {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_audit_result;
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
        setTitleByResid(R.string.audit_result);
        getAuthInfo();
    }

    /**
     * Bound through the xUtils Event annotation; only next_step_btn is registered, so the default
     * branch does nothing.
     */
    @Event({R.id.next_step_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_step_btn:
                goThenKill(ElectricianAuthActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Injected by xUtils; it is filled only after the auth info request succeeds and keeps its
     * layout text until then.
     */
    @ViewInject(R.id.reason_txt)
    private TextView reason_txt;

    /**
     * 获取审核失败信息
     */
    private void getAuthInfo() {
        HttpX.post("Auth/getAuthInfo")
                .execute(new SimpleCommonCallback<String>(this) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Type type = new TypeToken<HttpBaseBean<ElectricianBean>>() {
                        }.getType();
                        // The reply is parsed as a wrapper with status, info and a data payload;
                        // status 1 is the only value treated as success.
                        HttpBaseBean<ElectricianBean> baseBean = new Gson().fromJson(s.toString(), type);
                        if (baseBean.status == 1) {
                            reason_txt.setText(baseBean.data.reason);
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                });
    }
}
