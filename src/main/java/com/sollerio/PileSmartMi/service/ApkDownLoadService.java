/*
 * Handles the update-check response delivered by the version-check library. When the JSON status
 * is 1, the whole body is parsed into ApkDownLoadBean and kept in a static field for other code.
 * An upgrade dialog is shown only if the data flags an update and carries a non-empty download
 * URL.
 */
package com.sollerio.PileSmartMi.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.core.AVersionService;
import com.sollerio.PileSmartMi.bean.ApkDownLoadBean;
import com.google.gson.Gson;

public class ApkDownLoadService extends AVersionService{

    public static ApkDownLoadBean apkDownLoadBean;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onResponses(AVersionService service, String response) {
        // Status is read with fastjson first, so the Gson mapping runs only for a status of 1.
        int status = JSONObject.parseObject(response).getInteger("status");
        if (status == 1) {
            apkDownLoadBean = new Gson().fromJson(response, ApkDownLoadBean.class);

            if (apkDownLoadBean != null && apkDownLoadBean.getData().getParam().isUpdate()
                    && !TextUtils.isEmpty(apkDownLoadBean.getData().getParam().getUrl())) {
                showVersionDialog(apkDownLoadBean.getData().getParam().getUrl(), "检测到新版本，是否升级？",
                        apkDownLoadBean.getData().getParam().getInfo());
            }
        }
    }

}
