/*
 * Settings screen. On creation it shows an upgrade hint when ApkDownLoadService's static bean
 * reports an update with a non-empty URL. It binds a voice-notification switch that is stored
 * under "voice_notify" and that starts or stops JPush. It also shows the saved address and the
 * cache size. Clicks on the rows route to the sub-screens. Withdrawal-password and gesture-lock
 * rows pick the setup or the manage screen from LoginUserBean fields. The location row goes
 * through SiteMapActivity with MAP_REQUEST, and onActivityResult writes the chosen address back.
 * Logout clears the user singleton and replaces this screen with the phone login.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.CacheUtils;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.CustomWebViewActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.LoadByPhoneActivity;
import com.sollerio.PileSmartMi.activity.mine.set.screenpass.SetGesTureLockSetActivity;
import com.sollerio.PileSmartMi.activity.mine.set.screenpass.SetGestureLockActivity;
import com.sollerio.PileSmartMi.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.PileSmartMi.activity.mine.set.withdrawl.WithDrawlPassSetActivity;
import com.sollerio.PileSmartMi.activity.order.SiteMapActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.service.ApkDownLoadService;
import com.sollerio.PileSmartMi.utils.DataclearManager;
import com.sollerio.PileSmartMi.view.switchbutton.SwitchButton;
import com.nate.customlibrary.baseui.BaseActivity;
import com.nate.customlibrary.utils.SPUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetMainActivity extends BaseActivitySimpleHeader {
    /**
     * Request code that onActivityResult matches to recognise the address chosen on the map
     * screen.
     */
    private static final int MAP_REQUEST = 1001;
    @ViewInject(R.id.notify_voice_sb)
    private SwitchButton notify_voice_sb;
    @ViewInject(R.id.auth_fail_rll)
    private RelativeLayout auth_fail_rll;
    @ViewInject(R.id.my_location_txt)
    private TextView myLocationText;
    @ViewInject(R.id.app_upgrade_text)
    private TextView appUpgradeText;
    @ViewInject(R.id.clear_cache_txt)
    private TextView clear_cache_txt;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set_main;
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

        setTitleByResid(R.string.set_title);
        // The null check comes first, and && stops at the first false test, so getData() is never
        // called on a null bean. The label stays hidden unless both the update flag and a
        // non-empty URL are present.
        if (ApkDownLoadService.apkDownLoadBean != null
                && ApkDownLoadService.apkDownLoadBean.getData().getParam().isUpdate()
                &&!TextUtils.isEmpty(ApkDownLoadService.apkDownLoadBean.getData().getParam().getUrl())) {
            appUpgradeText.setVisibility(View.VISIBLE);
        }
        // A default of true means the switch starts on when the key has never been saved.
        notify_voice_sb.setChecked((Boolean) SPUtils.get(getApplicationContext(), "voice_notify", true));
        notify_voice_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved before push is changed, so the stored value and the push
                // state follow each flip of the switch.
                SPUtils.put(getApplicationContext(), "voice_notify", isChecked);
                if (isChecked) {
                    JPushInterface.resumePush(SetMainActivity.this);
                } else {
                    JPushInterface.stopPush(SetMainActivity.this);
                }
            }
        });
        myLocationText.setText(LoginUserBean.getInstance().getCom_address());
        // If sizing the cache throws, the stack trace is printed and the label keeps its layout
        // text.
        try {
            Log.e("cache","="+CacheUtils.getInstance().getCacheSize()+" manager="+DataclearManager.getTotalCacheSize(this));
            clear_cache_txt.setText(DataclearManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event(value = {R.id.account_safe_set_llt, R.id.withdrawl_pass_llt, R.id.gesture_lock_llt,
            R.id.about_us_llt,R.id.login_out_txt,R.id.clean_cache_llt,R.id.user_agreement_llt,R.id.my_location_llt})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_safe_set_llt:
                go(AccountSafeActivity.class);
                break;
            case R.id.withdrawl_pass_llt:
                // An empty or null withdrawal password opens WithDrawlPassActivity. Any other
                // value opens WithDrawlPassSetActivity.
                if (TextUtils.isEmpty(LoginUserBean.getInstance().getWithdraw_password())) {
                    go(WithDrawlPassActivity.class);
                } else {
                    go(WithDrawlPassSetActivity.class);
                }

                break;
            case R.id.gesture_lock_llt:
                // Only the exact string "0" opens SetGestureLockActivity. Any other value opens
                // SetGesTureLockSetActivity.
                if(LoginUserBean.getInstance().getIs_password().equals("0")){
                    go(SetGestureLockActivity.class);
                }
                else{
                   go(SetGesTureLockSetActivity.class);
                }

                break;
            case R.id.clean_cache_llt:
                DataclearManager.clearAllCache(this);
                // The label is set to a fixed "0.0M" instead of measuring the cache again after
                // clearing.
                clear_cache_txt.setText("0.0M");
                break;
            case R.id.user_agreement_llt: //用户协议.
                Bundle bundle =new Bundle();
                bundle.putString("title","用户协议");
                bundle.putString("url","http://agreement.example/Service/Article/page/page_id/20");
                go(CustomWebViewActivity.class,bundle);
                break;
            case R.id.my_location_llt: //我的位置
                Bundle mapBundle = new Bundle();
                // Passes the "my_location" type to the map screen, which is opened for a result so
                // the chosen address returns through onActivityResult.
                mapBundle.putString("type","my_location");
                goForResult(SiteMapActivity.class,MAP_REQUEST,mapBundle);
                break;
            case R.id.about_us_llt:
                go(AboutUsActivity.class);
                break;
            case R.id.login_out_txt:
                LoginUserBean loginUserBean = LoginUserBean.getInstance();
                // reset comes before save, so what save stores is the cleared state. goThenKill
                // then finishes settings so that back does not return to it.
                loginUserBean.reset();
                loginUserBean.save();
                goThenKill(LoadByPhoneActivity.class);
                break;



        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one for another request code leaves both the label and the stored
        // address unchanged. On success the same "address" extra updates the label and
        // LoginUserBean.
        if(resultCode == RESULT_OK && requestCode ==MAP_REQUEST){
            myLocationText.setText(data.getStringExtra("address"));
            LoginUserBean.getInstance().setCom_address(data.getStringExtra("address"));
        }
    }
}
