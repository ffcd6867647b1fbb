/*
 * Cancels an order by posting its id and a typed reason to the server. The order id comes from the
 * "order_id" extra. The save button checks that the reason is not empty, then sends the request
 * with a progress indicator. On success it broadcasts a LocationSuccessEvent and closes the
 * screen.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.event.LocationSuccessEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseActivity;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CancelOrderActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.content_edit)
    EditText contentEdit;

    private String orderId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cancel_order;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderId = extras.getString("order_id");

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
        setTitle("撤销订单");
    }

    @Event(R.id.save_btn)
    private void save(View v){
        // Only an empty field is refused; a reason of only spaces passes and is sent as typed.
        if (contentEdit.getText().length() == 0){
            showToast("撤销原因不能为空");
        }else {
            cancelOrder();
        }
    }

    private void cancelOrder() {

        // The reason is read from the field when the request is built, so edits made while the
        // request runs are not sent.
        HttpX.post("OperatorsOrder/cancelOrder")
                .params("id", orderId)
                .params("cancel_reason", contentEdit.getText().toString())
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        // A status of 1 means the cancel succeeded. Any other status shows the
                        // server's info text and keeps the screen open so the user can retry.
                        if (grabOrderBean.getStatus() == 1) {

                            // The event is posted before finish so that subscribers can refresh
                            // while this screen closes.
                            EventBus.getDefault().post(new LocationSuccessEvent());

                            finish();
                        } else {
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                }.setShowProgress(true));

    }
}
