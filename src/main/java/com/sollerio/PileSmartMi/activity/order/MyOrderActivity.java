/*
 * Lists the user's work orders of one category. The title and type extras, read in
 * getBundleExtras, set the header text and the request filter. initViewsAndEvents binds
 * MyOrderAdapter to myOrderList, then requests "Index/myOrderList" with that type and page 0. On a
 * success whose status is 1 it replaces the list contents and refreshes the view. Tapping a row
 * opens OrderDetailActivity with that row's order id under "order_id".
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.OrderListBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class MyOrderActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.myorder_listview)
    ListView myOrderListview;
    private MyOrderAdapter myOrderAdapter;
    /**
     * One list instance shared with the adapter; it is changed in place with clear and addAll so
     * the adapter sees new rows without being replaced.
     */
    private List<OrderListBean.DataBean.ListBean> myOrderList = new ArrayList<>();
    private String  title;
    private String  type;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_myorder;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
        type = extras.getString("type");
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle(title);

        myOrderAdapter = new MyOrderAdapter(this,R.layout.item_home_fragment,myOrderList);
        myOrderListview.setAdapter(myOrderAdapter);

        // Runs after the adapter is attached, because the success callback calls
        // notifyDataSetChanged on it.
        getMyOrder(type);

        myOrderListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes myOrderList directly; this matches because the adapter
                // shows that same list and no header rows are added.
                OrderListBean.DataBean.ListBean paramBean = myOrderList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", paramBean.getOrderid());
                go(OrderDetailActivity.class,bundle);
            }
        });

    }

    //获取我的工单
    private void getMyOrder(String type) {


        // Page is fixed at 0, so only the first page of orders is ever loaded here.
        HttpX.get("Index/myOrderList")
                .params("type",type)
                .params("page", 0)
                .execute(new SimpleCommonCallback<OrderListBean>(this) {
                    @Override
                    public void onSuccess(OrderListBean orderListBean, Call call, Response response) {
                        // Any status other than 1 leaves the list untouched; on the first load
                        // that means the screen stays empty.
                        if (orderListBean.getStatus() == 1) {
                            myOrderList.clear();
                            myOrderList.addAll(orderListBean.getData().getList());
                            myOrderAdapter.notifyDataSetChanged();
                        }
                    }
                }.setShowProgress(true));
    }


    /**
     * Binds each order's fields to a reused item_home_fragment row.
     */
    private class MyOrderAdapter extends MyBaseAdapter<OrderListBean.DataBean.ListBean> {


        public MyOrderAdapter(Context context, int itemLayoutId, List<OrderListBean.DataBean.ListBean> datas) {
            super(context, itemLayoutId,datas);
        }

        /**
         * Called for every row shown; the holder's views are reused across rows, so each text
         * field is set on every call.
         */
        @Override
        public void setConvert(final BaseViewHolder holder, final OrderListBean.DataBean.ListBean item) {

            //工单类型
            holder.setTextView(R.id.order_type_text, item.getOrdertypeName());
            //工单编号
            holder.setTextView(R.id.order_no_text, item.getOrderno());
            //运营商
            holder.setTextView(R.id.operators_text, item.getOperatorname());
            //站点名称
            holder.setTextView(R.id.site_text, item.getSitename());
            //工单状态
            holder.setTextView(R.id.order_status_text, item.getOrderStatusName());
            //站点地址
            holder.setTextView(R.id.address_text, item.getSitelocation());
            //工单创建时间
            holder.setTextView(R.id.time_text, item.getCreatetime());

            LinearLayout auditRelativeLayout=holder.getView(R.id.audit_relative);//审核状态
            LinearLayout acceptanceRelativeLayout=holder.getView(R.id.acceptance_relative);//已验收

            final RelativeLayout auditFailureRelativeLayout = holder.getView(R.id.audit_failure_relative);//审核未通过
            RelativeLayout completeRelative = holder.getView(R.id.complete_relative);//待完成
            RelativeLayout reciveRelative = holder.getView(R.id.recive_relative);//接单
            RelativeLayout startOrderRelative = holder.getView(R.id.start_order_relative);//去开工
            RelativeLayout completeOrderRelative = holder.getView(R.id.complete_order_relative);//去完工
            RelativeLayout checkOrderRelative = holder.getView(R.id.check_order_relative);//去验收
            LinearLayout grapOrderRelative = holder.getView(R.id.grap_order_linear);//抢工单
            // All nine action panels are hidden on every bind, so a recycled row never keeps a
            // visibility from the item it showed before.
            auditRelativeLayout.setVisibility(View.GONE);
            acceptanceRelativeLayout.setVisibility(View.GONE);
            auditFailureRelativeLayout.setVisibility(View.GONE);
            completeRelative.setVisibility(View.GONE);
            grapOrderRelative.setVisibility(View.GONE);
            reciveRelative.setVisibility(View.GONE);
            startOrderRelative.setVisibility(View.GONE);
            completeOrderRelative.setVisibility(View.GONE);
            checkOrderRelative.setVisibility(View.GONE);


        }
    }

}
