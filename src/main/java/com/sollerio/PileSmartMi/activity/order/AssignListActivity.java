/*
 * Lists operation engineers passed in by the caller and works in one of two modes chosen by the
 * is_assign extra. In assign mode, tapping a row asks for confirmation in a dialog and then posts
 * the order assignment to the server; on success it posts a LocationSuccessEvent on EventBus,
 * returns RESULT_OK and closes. Otherwise tapping a row returns that engineer's phone number under
 * the key mobi right away. Each row shows the phone, plus distance and address unless the address
 * is empty.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.AssignMemberBean;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.event.LocationSuccessEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.DistanceUtils;
import com.sollerio.PileSmartMi.view.AssignMemberDialog;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class AssignListActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.assign_listview)
    ListView assignListView;

    /**
     * Supplied through the assignList extra and shared by the adapter and the click handler, so a
     * list position indexes both.
     */
    private List<AssignMemberBean.DataBean.ParamBean> assignMemberList;
    private AssignOrderAdapter assignOrderAdapter;
    private AssignMemberDialog assignMemberDialog;
    private AssignMemberBean.DataBean.ParamBean pickedMember; // the engineer of the last row tapped
    /**
     * Read from is_assign; orderId and orderNo are read only when it is true, so they stay null in
     * pick mode, where assignOrder is not reachable.
     */
    private boolean isAssign;
    private String orderId;
    private String orderNo;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_assign_list;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        assignMemberList = (List<AssignMemberBean.DataBean.ParamBean>) extras.getSerializable("assignList");
        isAssign = extras.getBoolean("is_assign");
        if (isAssign) {
            orderId = extras.getString("order_id");
            orderNo = extras.getString("order_no");
        }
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
        setTitle("运维工程师列表");
        assignOrderAdapter = new AssignOrderAdapter(this, R.layout.item_assign_member, assignMemberList);
        assignListView.setAdapter(assignOrderAdapter);
        assignListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AssignMemberBean.DataBean.ParamBean assignMember = assignMemberList.get(position);
                // The dialog and its listeners are created only on the first tap, so the confirm
                // listener reads pickedMember rather than capturing assignMember; otherwise every
                // later confirm would assign the first engineer tapped.
                pickedMember = assignMember;
                if (isAssign) {
                    if (assignMemberDialog == null) {
                        assignMemberDialog = new AssignMemberDialog(AssignListActivity.this);
                        assignMemberDialog.setOnConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                assignMemberDialog.dismiss();
                                //指派逻辑
                                assignOrder(pickedMember);
                            }
                        });
                        assignMemberDialog.setOnCancelClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                assignMemberDialog.dismiss();
                            }
                        });
                    }
                    assignMemberDialog.show();
                } else {
                    // Pick mode: the engineer's phone goes back as the mobi extra and the screen
                    // closes without a server call.
                    Intent intent = new Intent();
                    intent.putExtra("mobi", assignMember.getTel());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Sends the assignment to OperatorsOrder/updateOrderAssign with the order id and number from
     * the extras and the engineer's phone as mobi, with act list and assign_type 1, showing
     * progress during the request. Status 1 toasts success, broadcasts LocationSuccessEvent and
     * finishes with RESULT_OK and no data; other statuses toast the server's info and keep the
     * screen open.
     */
    private void assignOrder(AssignMemberBean.DataBean.ParamBean paramBean) {
        HttpX.post("OperatorsOrder/updateOrderAssign")
                .params("act", "list")
                .params("id", orderId)
                .params("assign_type", "1")
                .params("order_no", orderNo)
                .params("mobi", paramBean.getTel())
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        if (grabOrderBean.getStatus() == 1) {
                            EventBus.getDefault().post(new LocationSuccessEvent());
                            showToast("指派成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * Binds each engineer to an item_assign_member row.
     */
    private class AssignOrderAdapter extends MyBaseAdapter<AssignMemberBean.DataBean.ParamBean> {

        public AssignOrderAdapter(Context context, int layoutId, List<AssignMemberBean.DataBean.ParamBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void setConvert(BaseViewHolder viewHolder, AssignMemberBean.DataBean.ParamBean paramBean) {
            viewHolder.setTextView(R.id.telephone_text, paramBean.getTel());
            // An empty company address marks the location as unknown, so both distance and address
            // show 未知 instead of a distance formatted by DistanceUtils.
            if (paramBean.getCom_address().length() == 0) {
                viewHolder.setTextView(R.id.distance_text, "未知");
                viewHolder.setTextView(R.id.address_text, "未知");
            } else {
                viewHolder.setTextView(R.id.distance_text, DistanceUtils.formatShowStr(paramBean.getDistance()));
                viewHolder.setTextView(R.id.address_text, paramBean.getCom_address());
            }
        }
    }
}
