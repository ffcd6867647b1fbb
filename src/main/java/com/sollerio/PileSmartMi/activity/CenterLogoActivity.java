/*
 * Fade-in overlay that shows today's completed and running order counts, eight tab counters, and a
 * switch for the user's status. When it opens, the switch is set from the cached user status, and
 * then two requests load today's counts and the tab counts. Toggling the switch posts the new
 * status; the cached status and switch colour change only on success, and a refusal sets the
 * switch back. The ok and start buttons post an event on the default EventBus and close the
 * screen, which does not subscribe to the bus itself.
 */
package com.sollerio.PileSmartMi.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.bean.OrderTapBean;
import com.sollerio.PileSmartMi.bean.WorkOrderBean;
import com.sollerio.PileSmartMi.event.OkOrderEvent;
import com.sollerio.PileSmartMi.event.StartOrderEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.switchbutton.SwitchButton;
import com.nate.customlibrary.baseui.BaseActivity;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 中间Logo界面
 */
public class CenterLogoActivity extends BaseActivity{
    /**
     * Checked means status "0"; unchecked sends "1".
     */
    @ViewInject(R.id.switch_text_state)
    private SwitchButton    switchButton;
    @ViewInject(R.id.complete_text)
    private TextView        complete;
    @ViewInject(R.id.execute_text)
    private TextView        execute;
    @ViewInject(R.id.aduit_text)
    private TextView        aduitText;
    @ViewInject(R.id.aduit_faile_text)
    private TextView        aduitFaileText;
    @ViewInject(R.id.receive_text)
    private TextView        receiveText;
    @ViewInject(R.id.received_text)
    private TextView        receivedText;
    @ViewInject(R.id.processing_text)
    private TextView        processingText;
    @ViewInject(R.id.accep_text)
    private TextView        accepText;
    @ViewInject(R.id.undo_text)
    private TextView        undoTexts;
    @ViewInject(R.id.acceped_text)
    private TextView        accepedText;




    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_centerlogo;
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
        // With a custom transition chosen, the base class uses the FADE mode returned below.
        return true;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return TransitionMode.FADE;
    }

    @Override
    protected void initViewsAndEvents() {
        initStatusBar();
        //今日已经完成（1）单
        String completeText = "今日已经完成<font color=\"#FF4141\">0</font>单";
        complete.setText(Html.fromHtml(completeText));
        //正在执行（1）单
        String executeText = "正在执行<font color=\"#FF4141\">0</font>单";
        execute.setText(Html.fromHtml(executeText));
        // getStatus must be non-null, because changeSwitchState calls equals on it. The switch is
        // set before the listener, so opening the screen sends no status change.
        changeSwitchState(LoginUserBean.getInstance().getStatus());
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The cached user status changes only after the server accepts the new state. A
                // switch set back to the cached state (after a refusal) sends nothing.
                if (!(isChecked?"0":"1").equals(LoginUserBean.getInstance().getStatus())) {
                    // Example: cached status is "1" and the user turns the switch on, so isChecked
                    // gives "0", which differs from the cache, and updateState("0") is sent.
                    updateState(isChecked?"0":"1");
                }
            }
        });
        // The two requests run independently with their own progress display; they fill different
        // views, so the order of their replies does not matter.
        todayWorkOrder();
        orderTap();
    }

    private void initStatusBar() {
        // Translucent status bar only on API 19 and above; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Event({R.id.ok_layout,R.id.start_layout,R.id.cancel})
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.ok_layout:
                // The event is posted before finish, so subscribers on the default bus get it
                // while this screen is closing.
                EventBus.getDefault().post(new OkOrderEvent());
                finish();
                break;
            case R.id.start_layout:
                EventBus.getDefault().post(new StartOrderEvent());
                finish();
                break;
            case R.id.cancel://取消
                finish();
                break;
        }
    }

    /**
     * 查询今日完成
     */
    private void todayWorkOrder() {
        HttpX.get("Index/getTodayOverOrder").execute(new SimpleCommonCallback<WorkOrderBean>(this) {
            @Override
            public void onSuccess(WorkOrderBean result, Call call, Response response) {
                // A null result is ignored. Status 1 rebuilds both lines from the orver and begin
                // values, each wrapped in a red font tag; any other status shows the server info.
                if (result!=null) {
                    if (result.getStatus() == 1) {
                        String completeText = "今日已经完成<font color=\"#FF4141\">" + result.getData().getParam().getOrver()
                                + "</font>单";
                        complete.setText(Html.fromHtml(completeText));
                        //正在执行（1）单
                        String executeText = "正在执行<font color=\"#FF4141\">" + result.getData().getParam().getBegin()
                                + "</font>单";
                        execute.setText(Html.fromHtml(executeText));
                    } else {
                        showToast(result.getInfo());
                    }
                }
            }
        }.setShowProgress(true));
    }

    private void orderTap() {
        HttpX.post("OperatorsOrder/orderTabAcount").execute(new SimpleCommonCallback<OrderTapBean>(this) {
            @Override
            public void onSuccess(OrderTapBean result, Call call, Response response) {
                // On status 1 each of the eight counters gets its own entry of param in a fixed
                // pairing; otherwise only the info is shown and the counters keep their layout
                // text.
                if(result.getStatus()==1){
                    aduitText.setText(result.getData().getParam().getC().getCount());
                    aduitFaileText.setText(result.getData().getParam().getD().getCount());
                    receiveText.setText(result.getData().getParam().getE().getCount());
                    receivedText.setText(result.getData().getParam().getF().getCount());
                    processingText.setText(result.getData().getParam().getG().getCount());
                    accepText.setText(result.getData().getParam().getH().getCount());
                    undoTexts.setText(result.getData().getParam().getI().getCount());
                    accepedText.setText(result.getData().getParam().getJ().getCount());
                }else{
                    showToast(result.getInfo());
                }
            }
        }.setShowProgress(true));
    }

    //更新操作开关状态
    private void changeSwitchState(String status) {
        // Only "0" counts as checked; any other value unchecks the switch. The back colour is set
        // right after the state, so the two stay matched: color4484f6 when checked, colorb3b3b3
        // when not.
        boolean isChecked = status.equals("0");
        Resources resource = getBaseContext().getResources();
        ColorStateList checked_csl = resource.getColorStateList(R.color.color4484f6);
        ColorStateList uncheck_csl = resource.getColorStateList(R.color.colorb3b3b3);
        switchButton.setChecked(isChecked);
        switchButton.setBackColor(isChecked?checked_csl:uncheck_csl);
    }

    //更新开关的状态
    private void updateState(final String status) {
        // status is final so the callback can apply the exact value that was sent.
        HttpX.post("user/editUserStatus")
                .params("status",status)
                .execute(new SimpleCommonCallback<HttpBaseBean>(this) {
                    @Override
                    public void onSuccess(HttpBaseBean result, Call call, Response response) {
                        if (result.status==1) {
                            // Only a successful reply writes the new status into the cached user,
                            // which the switch listener compares against on the next toggle.
                            changeSwitchState(status);
                            LoginUserBean.getInstance().setStatus(status);
                        }else {
                            showToast(result.info);
                            // refused: the switch goes back to the cached state
                            changeSwitchState(LoginUserBean.getInstance().getStatus());
                        }
                    }
                }.setShowProgress(true));
    }
}
