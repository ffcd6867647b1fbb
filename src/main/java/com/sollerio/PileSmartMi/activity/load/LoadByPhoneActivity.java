/*
 * Handles sign-in on one screen: password login by phone, an SMS code request with a countdown
 * label, and QQ, WeChat or Weibo login through Umeng OAuth. Both login paths post to the server
 * with the shared loadCallback, which either opens the bind-phone screen when the returned mid is
 * 0 or builds, saves and marks a LoginUserBean and moves on to MainActivity. onPlatformSuccess
 * stores shareType and openId, and the callback and onActivityResult read them later, so a
 * finished bind sends the same third-party request again. valueAnimator holds the running
 * countdown so that onStop can cancel it.
 */
package com.sollerio.PileSmartMi.activity.load;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.WireManApp;
import com.sollerio.PileSmartMi.activity.CustomWebViewActivity;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleCallBack;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.GsonUtils;
import com.sollerio.PileSmartMi.utils.SharedPreferencesUtils;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.ActivityCollections;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoadByPhoneActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.login_phone)
    EditText phoneEt;
    @ViewInject(R.id.login_password)
    EditText passwordEt;
    @ViewInject(R.id.load_get_verfy)
    TextView verfyGet;

    /**
     * Set only by onPlatformSuccess. When mid is 0, loadCallback puts these into the bind bundle,
     * and they are replayed after LoadBindPhoneActivity returns RESULT_OK.
     */
    private SHARE_MEDIA shareType;
    private String openId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_load_by_phone;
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
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // Prefills the number that loadCallback saved after the last successful password or
        // third-party login.
        String telephone=SharedPreferencesUtils.getString(this, Config.KEY_USER_TELEPHONE);
        if(!TextUtils.isEmpty(telephone)){
            phoneEt.setText(telephone);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginUserBean loginUserBean = LoginUserBean.getInstance();
        // A stored bean that is logged in and has a non-empty id skips the form. goNext ignores
        // the bean and finishes this screen via goThenKill.
        if (loginUserBean != null && loginUserBean.isLogin() && !TextUtils.isEmpty(loginUserBean.getId())) {
            goNext(loginUserBean);
        }
        ActivityCollections.getInstance().clearToTop();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling a running ValueAnimator also fires its end listener, which resets the label
        // and enables the view. The text written in stopTimeCounter comes after that and replaces
        // it.
        verfyGet.setEnabled(true);
        stopTimeCounter();
    }

    private void stopTimeCounter() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            verfyGet.setText("重新获取 停止");
        }
    }

    /**
     * Tells the bind-phone result apart from the register result (1001). Every other code goes on
     * to super and to Umeng.
     */
    private int RequestCodeForBindPhone = 799;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodeForBindPhone) {
            // After a successful bind, the stored platform and openid are sent again with a null
            // access token.
            if (resultCode == Activity.RESULT_OK) {
                onPlatformSuccess(shareType, openId, null, null);
            }
        } else {
            // RegisterActivity returns the new number in the "telephone" extra, which fills the
            // phone field.
            if (requestCode==1001&&resultCode==Activity.RESULT_OK){
                phoneEt.setText(data.getStringExtra("telephone"));
            }
            super.onActivityResult(requestCode, resultCode, data);
            // Umeng needs the activity result to deliver the OAuth outcome to UmemgAuthListener.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Event({R.id.private_policy_tv, R.id.service_agreement_tv,
            R.id.load_qq, R.id.load_wx, R.id.load_wb})
    private void onPlatForm3(View v) {
        // Stays null for the policy links, so those clicks start no OAuth. load_btn is onSubmit's.
        SHARE_MEDIA type = null;
        int id = v.getId();
        // The two policy links only open CustomWebViewActivity with a title and url. type stays
        // null for them, so the check below skips OAuth.
        if(id==R.id.private_policy_tv){
            Bundle bundle=new Bundle();
            bundle.putString("title","示例应用隐私策略");
            bundle.putString("url","http://app.example/Service/Article/page/page_id/24");
            go(CustomWebViewActivity.class,bundle);
        }else if(id==R.id.service_agreement_tv){
            Bundle bundle=new Bundle();
            bundle.putString("title","示例应用服务协议");
            bundle.putString("url","http://app.example/Service/Article/page/page_id/22");
            go(CustomWebViewActivity.class,bundle);
        }
        if (id == R.id.load_qq) {
            type = SHARE_MEDIA.QQ;
        } else if (id == R.id.load_wx) {
            type = SHARE_MEDIA.WEIXIN;
        } else if (id == R.id.load_wb) {
            type = SHARE_MEDIA.SINA;
        }
        if (type != null) {
            UMShareAPI mShareAPI = UMShareAPI.get(this);
            // The result arrives in UmemgAuthListener.onComplete, which goes on to
            // onPlatformSuccess.
            mShareAPI.doOauthVerify(this, type, new UmemgAuthListener());
        }
    }

    @Event(R.id.load_get_verfy)
    private void onVerfyGet(View v) {
        // Sends the phone text as typed, with isFindPwd set to "1". Only status 1 starts the
        // countdown. Any other status shows the server's info text, and a null result does
        // nothing.
        HttpX.get("user/getVerify")
                .params("mobile", phoneEt.getText().toString())
                .params("isFindPwd", "1")
                .execute(new SimpleCallBack<HttpBaseBean2<String>>(this) {
                    @Override
                    protected void onSuccess(HttpBaseBean2<String> result) {
                        if (result != null) {
                            if (result.getStatus() == 1) {
                                showToast("验证码已发送，请注意查收");
                                // Kept in the field so that onStop can cancel it.
                                valueAnimator = LoadByPhoneActivity.countTimer(verfyGet);
                            } else {
                                showToast(result.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    public static final int SMS_CODE_VALID_SECOND = 60;

    /**
     * Disables the view and animates an int from 60 down to 0 over 60000 ms. The linear
     * interpolator keeps each step at one second, so 15 s in, the label reads "45s". On end,
     * including end by cancel, the original label returns and the view is enabled again.
     */
    public static ValueAnimator countTimer(final TextView tv_code) {
        tv_code.setEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(SMS_CODE_VALID_SECOND, 0)
                .setDuration(1000 * SMS_CODE_VALID_SECOND);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tv_code.setText(animation.getAnimatedValue() + "s");
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tv_code.setText("重新获取");
                tv_code.setEnabled(true);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        return valueAnimator;

    }

    @Event(R.id.load_btn)
    private void onSubmit(View v) {
        // Only the password is checked before posting. The phone field goes as loginName without
        // validation.
        if (checkEt()) {
            HttpX.post("user/login")
                    .params("loginName", phoneEt.getText().toString())
                    .params("password", passwordEt.getText().toString())
                    .execute(loadCallback);
        }

    }

    private ValueAnimator valueAnimator;
    /**
     * Shared by password login and onPlatformSuccess. The progress indicator is shown while the
     * request runs.
     */
    SimpleCommonCallback loadCallback = new SimpleCallBack<HttpBaseBean2<JSONObject>>(this) {
        @Override
        protected void onSuccess(HttpBaseBean2<JSONObject> result) {
            try {
                // A null data or base throws here. The catch below only prints the exception, so
                // the screen stays as it is.
                int mid = result.getData().getBase().getMid();
                JSONObject jsonObject;
                // The server's validParam object, or an empty one, gets mid, time and sign added.
                // It is then serialized and parsed by Gson into a LoginUserBean.
                if (result.getValidParam()==null) {
                    jsonObject = new JSONObject();
                }else {
                    jsonObject = result.getValidParam();
                }

                jsonObject.put("mid", mid);
                jsonObject.put("time", result.getData().getBase().getTime());
                jsonObject.put("sign", result.getData().getBase().getSign());
                // When the password path reaches mid 0, shareType and openId are still null. The
                // bundle then holds type "_openid" and a null openid.
                if (mid == 0) {
                    // no account bound to this third-party login yet
                    Bundle bundle = new Bundle();
                    bundle.putString("type", getType(shareType) + "_openid");
                    bundle.putString("openid", openId);
                    goForResult(LoadBindPhoneActivity.class, RequestCodeForBindPhone, bundle);
                } else {
                    // Saved for initViewsAndEvents to prefill on the next visit.
                    SharedPreferencesUtils.saveString(mContext,Config.KEY_USER_TELEPHONE,phoneEt.getText().toString());
                    //保存用户登录信息
                    Type userType = new TypeToken<LoginUserBean>() {
                    }.getType();

                    LoginUserBean loginUserBean = GsonUtils.fromJson(jsonObject.toString(), userType);
                    if (loginUserBean != null) {
                        List<LoginUserBean.RoleBean> roles=loginUserBean.getRoles();
                        if(roles!=null){
                            // An electrician role (5 or 6) anywhere in the list sets the flag and
                            // ends the loop; other roles clear it. For example, roles 5 then 3 give
                            // true. With null roles, the flag keeps its earlier value.
                            for (LoginUserBean.RoleBean role:roles){
                                if(role.getRoleId()==5||role.getRoleId()==6){
                                    WireManApp.isElectricianUser=true;
                                    SharedPreferencesUtils.saveBoolean(mContext,Config.KEY_ELECTRICIAN_USER,true);
                                    break;
                                }else {
                                    WireManApp.isElectricianUser=false;
                                    SharedPreferencesUtils.saveBoolean(mContext,Config.KEY_ELECTRICIAN_USER,false);
                                }
                            }
                        }
                        // The login name comes from the phone field even for third-party logins.
                        // The bean is marked logged in and saved before the screen switches.
                        loginUserBean.setLogin_name(phoneEt.getText().toString());
                        loginUserBean.setLogin(true);
                        loginUserBean.save();
                        goNext(loginUserBean);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }.setShowProgress(true);


    @Event(R.id.load_reg)
    private void register(View v) {
        // The phone number returned under request code 1001 is handled in onActivityResult.
        goForResult(RegisterActivity.class,1001);
    }

    @Event(R.id.load_forget_pwd)
    private void forgetPwd(View v) {
        go(CheckCodeActivity.class);
    }

    /**
     * The bean argument is not used. The screen always switches to MainActivity and this activity
     * is finished.
     */
    private void goNext(LoginUserBean userBean) {
        goThenKill(MainActivity.class);

    }


    /**
     * Rejects only an empty password. Any non-empty text passes.
     */
    private boolean checkEt() {
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return false;
        }
        return true;
    }

    private boolean checkPhone() {
        // The phone is checked in two steps. Empty text gets its own toast first, and otherwise
        // exactly 11 digits are required, so "1380013800" (10 digits) is rejected.
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
            return false;
        }
        if (!phone.matches("\\d{11}")) {
            showToast("手机号格式不正确");
            return false;
        }
        return true;
    }

    /**
     * Stores the platform and openid before posting, for the bind path in loadCallback. openid is
     * sent as both "openid" and "code". iconurl only appears in the signature.
     */
    private void onPlatformSuccess(SHARE_MEDIA type, final String openid, String access_token, String iconurl) {
        log("onPlatformSuccess() called with: type = [" + type + "], openid = [" + openid + "]");
        shareType = type;
        this.openId = openid;
        HttpX.post("user/thirdpart").params("type", getType(type))
                .params("access_token", access_token)
                .params("openid", openid)
                .params("code", openid)
                .execute(loadCallback);

    }

    /**
     * Maps the platform to the server's type string. Any other value, including null, gives "".
     */
    private String getType(SHARE_MEDIA type) {
        if (type == SHARE_MEDIA.QQ) {
            return "qq";
        } else if (type == SHARE_MEDIA.WEIXIN) {
            return "wechat";
        } else if (type == SHARE_MEDIA.SINA) {
            return "weibo";
        }
        return "";
    }

    private class UmemgAuthListener implements UMAuthListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            log("onStart() called with: share_media = [" + share_media + "]");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            log("onComplete() called with: share_media = [" + share_media + "], i = [" + i + "]");
            String openid;
            String access_token;
            // Weibo reports its id and token under "uid" and "accessToken". QQ and WeChat use
            // "openid" and "access_token".
            if (share_media == SHARE_MEDIA.SINA) {
                openid = map.get("uid");
                access_token = map.get("accessToken");
            } else {
                openid = map.get("openid");
                access_token = map.get("access_token");
            }
            onPlatformSuccess(share_media, openid, access_token, map.get("iconurl"));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            log("onError() called with: share_media = [" + share_media + "], i = [" + i + "], throwable = [" + throwable + "]");
            // Shows the Umeng error message as a toast. A cancel is only logged.
            showToast(throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            log("onCancel() called with: share_media = [" + share_media + "], i = [" + i + "]");
        }

    }


}
