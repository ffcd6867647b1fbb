/*
 * Every broadcast delivered to this receiver is handled the same way, and the intent action is not
 * inspected.
 */
package com.sollerio.PileSmartMi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollerio.PileSmartMi.bean.AsignOrderBean;
import com.sollerio.PileSmartMi.event.AsignOrderBeanEvent;
import com.google.gson.Gson;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * 极光推送的自定义消息：指派工单，其附加字段为 AsignOrderBean 的 JSON
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        // A new Gson is built for each broadcast. A missing extra gives a null string, Gson turns
        // that into null, and the posted event then wraps null. The event reaches only subscribers
        // registered with the default bus at that moment.
        EventBus.getDefault().post(new AsignOrderBeanEvent(new Gson().fromJson(extra, AsignOrderBean.class)));
    }
}
