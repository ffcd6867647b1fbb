/*
 * Shows the app's version name, plus an upgrade hint when the download service's stored record
 * says an update with a URL exists. Its rows either open web pages or start a version check.
 * doCheckVersion builds a GET request with the device type, adding mid, time and sign when a
 * logged-in user exists, and hands it to the version-check library. The library passes the raw
 * response to handleVersionData, which returns dialog data only when the server's version code is
 * higher than the installed one. Returning null means no dialog is shown. The builder field is
 * shared by the two methods because the forced-update listener is attached to it from inside the
 * response handling.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.CustomWebViewActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.bean.VersionBaseBean;
import com.sollerio.PileSmartMi.bean.VersionBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.service.ApkDownLoadService;
import com.sollerio.PileSmartMi.utils.GsonUtils;
import com.sollerio.PileSmartMi.utils.XUtils;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;
import com.nate.customlibrary.utils.LogUtils;

import java.lang.reflect.Type;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.version_name_tv)
    TextView version_name_tv;
    @ViewInject(R.id.app_upgrade_text)
    TextView appUpgradeText;
    /**
     * Set by doCheckVersion and read in handleVersionData, which attaches the forced-update
     * listener to it.
     */
    DownloadBuilder builder;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about_us;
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
        setTitleByResid(R.string.about_us);
        //是否升级
        if (ApkDownLoadService.apkDownLoadBean != null && ApkDownLoadService.apkDownLoadBean.getData().getParam().isUpdate()
                && !TextUtils.isEmpty(ApkDownLoadService.apkDownLoadBean.getData().getParam().getUrl())) {
            appUpgradeText.setVisibility(View.VISIBLE);
        }
        // Looks up this app's own package. If any exception is thrown, it is printed and the
        // version label keeps its layout default.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            version_name_tv.setText(version);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One injected handler covers all four rows. The three web rows differ only in title and page
     * address, and each opens CustomWebViewActivity through a Bundle with "title" and "url" keys.
     */
    @Event(value = {R.id.version_info_llt, R.id.join_us_llt, R.id.private_policy_tv, R.id.service_agreement_tv}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.version_info_llt:
                doCheckVersion();
                break;
            case R.id.join_us_llt:
                // The bundle declared here is reused by the later cases, because all cases of a
                // Java switch share one scope.
                Bundle bundle = new Bundle();
                bundle.putString("title", "加入我们");
                bundle.putString("url", "http://app.example/Service/Article/page/page_id/21");
                go(CustomWebViewActivity.class, bundle);
                break;
            case R.id.private_policy_tv:
                bundle = new Bundle();
                bundle.putString("title", "示例应用隐私策略");
                bundle.putString("url", "http://app.example/Service/Article/page/page_id/24");
                go(CustomWebViewActivity.class, bundle);
                break;
            case R.id.service_agreement_tv:
                bundle = new Bundle();
                bundle.putString("title", "示例应用服务协议");
                bundle.putString("url", "http://app.example/Service/Article/page/page_id/22");
                go(CustomWebViewActivity.class, bundle);
                break;
        }
    }

    /**
     * Signature fields are added only when LoginUserBean.getInstance() is non-null, so a request
     * without a user carries just the type parameter.
     */
    private void doCheckVersion() {
        HttpParams params = new HttpParams();
        params.put("type", "android");
        if (LoginUserBean.getInstance() != null) {
            params.put("mid", LoginUserBean.getInstance().getMid());
            params.put("time", LoginUserBean.getInstance().getTime());
            params.put("sign", LoginUserBean.getInstance().getSign());
        }

        builder =
                AllenVersionChecker
                        .getInstance()
                        .requestVersion()
                        .setRequestMethod(HttpRequestMethod.GET)
                        .setRequestParams(params)
                        .setRequestUrl(Config.URL_CHECK_VERSION)
                        .request(new RequestVersionListener() {
                            @Nullable
                            @Override
                            public UIData onRequestVersionSuccess(String result) {
                                // Logs the raw response before parsing, which makes the server's
                                // answer visible when no dialog appears.
                                LogUtils.i("tag", "--------------version result=" + result);
                                return handleVersionData(result);
                            }

                            @Override
                            public void onRequestVersionFailure(String message) {

                            }
                        });
        builder.setForceRedownload(true);
        // Starts the request with this activity's context. The outcome comes back through the
        // RequestVersionListener above.
        builder.excuteMission(mContext);
    }

    /**
     * 处理服务器返回的版本信息数据
     *
     * @param result
     * @return
     */
    private UIData handleVersionData(String result) {
        UIData uiData = null;
        try {
            // The anonymous TypeToken subclass captures VersionBaseBean as a Type for
            // GsonUtils.fromJson.
            Type type = new TypeToken<VersionBaseBean>() {
            }.getType();
            VersionBaseBean versionBaseBean = GsonUtils.fromJson(result, type);

            if (versionBaseBean != null) {
                VersionBean versionBean = versionBaseBean.getData();

                if (versionBean != null) {
                    if (versionBaseBean.getStatus() == 1) {
                        //最新版本
                        int newVersion = versionBean.getAndroidVersion();
                        //当前版本
                        int oldVersion = XUtils.getVersionCode(mContext);
                        //当前版本如果小于最新版本，提示更新,当forced=true,强制提示更新
                        boolean forced = versionBean.isForced();

                        // Only a strictly higher server version code triggers the dialog; an equal
                        // or lower code leaves uiData null.
                        if (oldVersion < newVersion) {
                            if (forced) {
                                // Only when forced is true does the library get a listener, which
                                // finishes this activity when it reports a forced update.
                                builder.setForceUpdateListener(new ForceUpdateListener() {
                                    @Override
                                    public void onShouldForceUpdate() {
                                        finish();
                                    }
                                });
                            }
                            String url = versionBean.getAndroidUrl();
                            uiData = UIData.create()
                                    .setDownloadUrl(url)
                                    .setTitle("检测到新版本，是否升级？")
                                    .setContent(versionBean.getAndroidInfo());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uiData;
    }

}
