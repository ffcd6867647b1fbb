/*
 * Lets the user pick one cancel reason from a server-supplied list and cancel the order with it.
 * The list is fetched when the screen opens and is held in mList, which is shared by the adapter,
 * the click handler that marks one row checked, and getReason. Confirm reads the checked name and
 * posts it with the order number. On success, a LocationSuccessEvent is broadcast, RESULT_OK is
 * returned to the caller and the screen closes.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.adapter.CancelReasonAdapter;
import com.sollerio.PileSmartMi.bean.CancelReasonBean;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.event.LocationSuccessEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.nate.customlibrary.baseui.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CancelOrderReasonActivity extends BaseActivitySimpleHeader {

    /**
     * This same list object is handed to the adapter, so it is changed in place and never
     * replaced, which keeps the adapter in step.
     */
    private List<CancelReasonBean.ParamBean> mList = new ArrayList<>();
    private CancelReasonAdapter mCancelReasonAdapter;
    @ViewInject(R.id.reason_lv)
    private ListView reason_lv;
    private String order_no;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cancel_order_reason;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        order_no = extras.getString("order_no");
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
        setTitle("取消原因");
        // The right-hand header area is hidden, so the icon set on the next line does not show.
        getRightLayout().setVisibility(View.GONE);
        setRightImage(R.mipmap.custom_service_icon);

        mCancelReasonAdapter = new CancelReasonAdapter(this,R.layout.item_cancel_reason,mList);

        reason_lv.setAdapter(mCancelReasonAdapter);

        reason_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Every row is cleared before the tapped one is checked, so at most one reason is
                // checked at a time.
                for (int j = 0; j < mList.size(); j++) {
                    mList.get(j).setChecked(false);
                }

                mList.get(i).setChecked(true);

                mCancelReasonAdapter.notifyDataSetChanged();
            }
        });

        // The list starts empty and fills when the reply arrives. Until then, confirm finds no
        // checked reason.
        doGetReasons();



    }


    /**
     * Only confirm_btn is handled in the switch, so a click on the other listed view falls through
     * without effect.
     */
    @Event({R.id.confirm_btn, R.id.cancel_reason_unused_click, R.id.confirm_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:

                // An empty result means no row is checked, for example while the list is still
                // loading.
                if (TextUtils.isEmpty(getReason())){
                    showToast("请选择原因");
                } else {
                    doCancelOrder();
                }

                break;
        }
    }

    private void doCancelOrder() {
        PostRequest post = HttpX.post("Index/changeOrderStatus");

        // Unlike the "cannot fix" report, only the order number and reason name are sent here,
        // with no orderStatus or image.
        post.params("orderNo",order_no)
                .params("cancel",getReason())
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 1) {
                                EventBus.getDefault().post(new LocationSuccessEvent());

                                showToast("取消成功");

                                // Tells the screen that started this one that the order was
                                // cancelled.
                                setResult(RESULT_OK);


                                finish();
                            } else {
                                showToast(grabOrderBean.getInfo());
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

    /**
     * Returns the name of the first checked row, or "" when none is checked. For rows A, B, C with
     * only B checked, the result is B's name.
     */
    private String getReason(){
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isChecked()){
                return mList.get(i).getName();
            }
        }

        return "";
    }

    private void doGetReasons() {

        HttpX.get("system/findOrderCancel")
                .execute(new SimpleCommonCallback<CancelReasonBean>(this) {
                    @Override
                    public void onSuccess(CancelReasonBean cancelReasonBean, Call call, Response response) {
                        if (cancelReasonBean != null) {
                            if (cancelReasonBean.getStatus() == 1) {

                                List<CancelReasonBean.ParamBean> list = cancelReasonBean.getData();
                                // A null or empty reply list leaves the current rows as they are,
                                // rather than clearing them.
                                if (list != null && list.size() > 0) {
                                    mList.clear();
                                    mList.addAll(list);
                                    mCancelReasonAdapter.notifyDataSetChanged();
                                }
                            } else {
                                showToast(cancelReasonBean.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));

    }

}
