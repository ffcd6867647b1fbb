/*
 * Lets the user pick equipment from an order to apply for a follow-up order, with a header button
 * for calling a phone number. The order number and phone come from the extras. getEquitments posts
 * the order number to order/equipment and fills datas, whose items toggle selected on tap. Submit
 * joins the selected model ids into a comma-separated string and opens ApplyDetailActivity with
 * the order number, that string and the phone. The call dialog is built on first use, reused
 * afterwards and dismissed in onDestroy.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blankj.utilcode.util.IntentUtils;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.adapter.SelectEqForApplyChaseAdapter;
import com.sollerio.PileSmartMi.bean.EquipmentBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.CallServicerDialog;
import com.nate.customlibrary.baseui.BaseActivity;
import com.nate.customlibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ApplyChaseOrderActivity extends BaseActivitySimpleHeader {

    private String order_no;
    private String phone;
    @ViewInject(R.id.eq_lv)
    ListView eq_lv;

    private SelectEqForApplyChaseAdapter mEquipmentsAdapter;

    /**
     * Shared with the adapter and refilled in place; each bean's selected flag is the selection
     * state that getEqs reads.
     */
    private List<EquipmentBean.DataBean.ParamBean> datas = new ArrayList<>();
    /**
     * Created on the first tap of the phone button; until then it is null, which onDestroy checks.
     */
    private CallServicerDialog mCallServicerDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_apply_chase_order;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        order_no = extras.getString("orderNo");
        phone = extras.getString("phone");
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
        setTitle("申请追单");
        // The header's right slot is shown with a phone icon, and its taps arrive in onClick as
        // image_right.
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.tell_phone_icon);

        mEquipmentsAdapter = new SelectEqForApplyChaseAdapter(this,R.layout.item_equipment_for_apply_chase,datas);
        eq_lv.setAdapter(mEquipmentsAdapter);
        eq_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                datas.get(position).setSelected(!datas.get(position).isSelected());
                mEquipmentsAdapter.notifyDataSetChanged();
            }
        });
        getEquitments();
    }

    /**
     * 获取工单的设备列表
     */
    private void getEquitments() {
        LogUtils.e(TAG_LOG, "order_no=>" + order_no);
        HttpX.post("order/equipment")
            .params("order_no", order_no)
            .execute(new SimpleCommonCallback<EquipmentBean>(this) {
                @Override
                public void onSuccess(EquipmentBean equipmentBean, Call call, Response response) {
                    // A null list counts as failure and shows the info text, leaving the old items
                    // in place.
                    if (equipmentBean.getStatus() == 1 && equipmentBean.getData().getList() != null) {
                        datas.clear();
                        datas.addAll(equipmentBean.getData().getList());
                        mEquipmentsAdapter.notifyDataSetChanged();
                    } else {
                        showToast(equipmentBean.getInfo());
                    }
                }
            }.setShowProgress(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCallServicerDialog != null) {
            mCallServicerDialog.dismiss();
        }
    }

    @Event({R.id.submit_btn,R.id.image_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_right://拨打电话
                if (mCallServicerDialog == null) {
                    mCallServicerDialog = new CallServicerDialog(this).setPhone(phone);
                    mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallServicerDialog.dismiss();
                            // An empty phone just closes the dialog without dialing.
                            if (!TextUtils.isEmpty(phone)) {
                                startActivity(IntentUtils.getDialIntent(phone));
                            }
                        }
                    });
                }
                mCallServicerDialog.show();
                break;
            case R.id.submit_btn://申请追单
                // getEqs returns "" when nothing is ticked; it is called again below to build the
                // value passed on.
                if (TextUtils.isEmpty(getEqs())) {
                    showToast("请至少选择一个设备");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", order_no);
                bundle.putString("s_eq_id", getEqs());
                bundle.putString("phone", phone);
                go(ApplyDetailActivity.class, bundle);
                break;
        }
    }

    /**
     * 获取已选中的设备
     */
    private String getEqs() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelected()) {
                // Every id gets a trailing comma that the return strips: model ids A and B build
                // "A,B," and return "A,B".
                stringBuilder.append(datas.get(i).getModelid() + ",");
            }
        }

        // With nothing selected the builder is empty and "" is returned, so substring is never
        // called with length -1.
        return stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
    }
}
