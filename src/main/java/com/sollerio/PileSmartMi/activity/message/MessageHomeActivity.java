package com.sollerio.PileSmartMi.activity.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleCallBack;
import com.sollerio.PileSmartMi.activity.order.AlarmListActivity;
import com.sollerio.PileSmartMi.bean.AlarmCountBean;
import com.sollerio.PileSmartMi.bean.MessageBaseBean;
import com.sollerio.PileSmartMi.bean.MessageHomeBean;
import com.sollerio.PileSmartMi.fragment.DialogCommonFragment;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.StringUtils;
import com.sollerio.PileSmartMi.view.MessageHomeItemLayout;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MessageHomeActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.message_home_1)
    MessageHomeItemLayout item1;

    @ViewInject(R.id.message_home_2)
    MessageHomeItemLayout item2;

    @ViewInject(R.id.message_home_3)
    MessageHomeItemLayout item3;

    @ViewInject(R.id.message_home_4)
    MessageHomeItemLayout item4;

    @ViewInject(R.id.message_home_5)
    MessageHomeItemLayout item5;

    @ViewInject(R.id.message_home_6)
    MessageHomeItemLayout item6;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_home;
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
        initTitle();
        initData();
        doGetUnreadMessageNum();
        getAlarmCount();
        getMaterialsLogCount();
    }

    private void setItemData(MessageHomeItemLayout view, MessageHomeBean.MessageItemBean itemBean) {
        MessageHomeItemLayout.ItemData viewItemData = view.getItemData();
        String content = null;
        String time = null;
        int count = 0;
        if (itemBean != null) {
            content = itemBean.getContent();
            time = itemBean.getTime();
            count = itemBean.getCount();
        }
        content = TextUtils.isEmpty(content) ? "暂无新消息" : content;
        time = TextUtils.isEmpty(time) ? StringUtils.getYMD(new Date()) : time;
        viewItemData.setDate(time).setContent(content).setNum(count);
        view.setItemData(viewItemData);
    }

    /**
     * 获取未读消息的数量
     */
    private void doGetUnreadMessageNum() {
        HttpX.get("user/getMessageNums")
                .execute(new SimpleCommonCallback<MessageBaseBean>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(MessageBaseBean messageBaseBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        if (messageBaseBean != null && messageBaseBean.getStatus() == 1) {
                            MessageHomeBean data = messageBaseBean.getData();
                            if (data != null) {
                                setItemData(item1, data.getOrder());
                                setItemData(item2, data.getAccount());
                                setItemData(item3, data.getOrdinary());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dissmissLoadingDialog();
                    }
                });
    }

    private final static int ALARM_REQUEST = 1001;

    private void getAlarmCount() {
        HttpX.post("OperatorsOrder/getAlarmCount")
                .execute(new SimpleCommonCallback<AlarmCountBean>(this) {
                    @Override
                    public void onSuccess(AlarmCountBean alarmCountBean, Call call, Response response) {
                        if (alarmCountBean.getStatus() == 1) {
                            int count = alarmCountBean.getData().getParam().getCount();
                            String content;
                            if (count == 0) {
                                content = "暂无巡检提醒";
                            } else {
                                content = "当前有" + count + "个巡检提醒未处理";
                            }
                            MessageHomeItemLayout.ItemData viewItemData = item5.getItemData();
                            String time = StringUtils.getYMD(new Date());
                            viewItemData.setDate(time).setContent(content).setNum(count);
                            item5.setItemData(viewItemData);

                        } else {
                            showToast(alarmCountBean.getInfo());
                        }
                    }
                });
    }


    /**
     * 未读材料log
     */
    private final static int MATERIAL_LOG_REQUEST = 1002;

    private void getMaterialsLogCount() {
        HttpX.post("Message/getMaterialsLogCount")
                .execute(new SimpleCommonCallback<AlarmCountBean>(this) {
                    @Override
                    public void onSuccess(AlarmCountBean alarmCountBean, Call call, Response response) {
                        if (alarmCountBean.getStatus() == 1) {
                            int count = alarmCountBean.getData().getParam().getCount();
                            String content;
                            if (count == 0) {
                                content = "暂无未读材料更新" ;
                            } else {
                                content = "当前有" + count + "个未读材料更新";
                            }
                            MessageHomeItemLayout.ItemData viewItemData = item6.getItemData();
                            String time = StringUtils.getYMD(new Date());
                            viewItemData.setDate(time).setContent(content).setNum(count);
                            item6.setItemData(viewItemData);

                        } else {
                            showToast(alarmCountBean.getInfo());
                        }
                    }
                });
    }


    @Event({R.id.message_home_1, R.id.message_home_2, R.id.message_home_3,
            R.id.message_home_4, R.id.message_home_5, R.id.message_home_6})
    private void onNext(View view) {
        int id = view.getId();
        if (id == R.id.message_home_1) {
            doSetAllMessageRead(1);
            go(MessageWorkActivity.class);
        } else if (id == R.id.message_home_2) {
            doSetAllMessageRead(2);
            go(MessageUserActivity.class);
        } else if (id == R.id.message_home_3) {
            doSetAllMessageRead(3);
            go(MessageSystemActivity.class);
        } else if (id == R.id.message_home_4) {
            // customer service: the chat module's conversation screen (ConversationActivity)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + getPackageName()
                    + "/conversation/private?targetId=CUSTOMER_SERVICE_TARGET_ID&title=" + Uri.encode("客服服务"))));
        } else if (id == R.id.message_home_5) {
            goForResult(AlarmListActivity.class, ALARM_REQUEST);
        } else if (id == R.id.message_home_6) {
            goForResult(MaterialsLogActivity.class, MATERIAL_LOG_REQUEST);
        }

    }

    private void initData() {
        MessageHomeItemLayout.ItemData itemData = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_1_3x, "工单通知");
        item1.setItemData(itemData);
        itemData = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_2_3x, "账户信息");

        item2.setItemData(itemData);
        itemData = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_3_3x, "系统通知");
        item3.setItemData(itemData);
        itemData = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_4_3x, "客服服务");
        item4.setItemData(itemData);
        item5.setItemData(new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_1_3x, "巡检提醒"));
        item6.setItemData(new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_3_3x, "材料更新提醒"));
    }


    private void initTitle() {
        setTitle("消息");
        View titleRight = findViewById(R.id.base_right);
        titleRight.setVisibility(View.VISIBLE);
        ((TextView) titleRight).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.message_set_read_3x, 0, 0, 0);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetAllMessageReadDialogShow();
            }
        });
    }

    private void onSetAllMessageReadDialogShow() {
        Bundle bundle = new Bundle();
        bundle.putString("content", "将所有消息设为已读?");
        DialogCommonFragment dialogCommonFragment = new DialogCommonFragment();
        dialogCommonFragment.setArguments(bundle);
        dialogCommonFragment.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSetAllMessageRead(0);
            }
        });
        dialogCommonFragment.show(getSupportFragmentManager(), "allread");
    }

    private void doSetAllMessageRead(final int messageType) {
        SimpleCommonCallback<HttpBaseBean2<Object>> httpCallBack = new SimpleCallBack<HttpBaseBean2<Object>>(this) {
            @Override
            protected void onSuccess(HttpBaseBean2 httpBaseBean2) {
                onSetAllMessageReadSuccess(messageType);
            }
        };

        String type = null;
        switch (messageType) {
            case 0:
                type = "all";
                break;
            case 1:
                type = "order";
                break;
            case 2:
                type = "account";
                break;
            case 3:
                type = "ordinary";
                break;
        }
        PostRequest allMessageRead = HttpX.post("user/allMessageRead")
                .params("type", type);
        allMessageRead.execute(httpCallBack);
    }

    private void onSetAllMessageReadSuccess(int messageType) {
        if (messageType == 0 || messageType == 1) {
            item1.setItemData(item1.getItemData().setNum(0));
        }
        if (messageType == 0 || messageType == 2) {
            item2.setItemData(item2.getItemData().setNum(0));
        }
        if (messageType == 0 || messageType == 3) {
            item3.setItemData(item3.getItemData().setNum(0));
        }
        if (messageType == 0) {
            item4.setItemData(item4.getItemData().setNum(0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MATERIAL_LOG_REQUEST) {
            getMaterialsLogCount();
        }
        if (resultCode == RESULT_OK && requestCode == ALARM_REQUEST) {
            getAlarmCount();
        }
    }
}
