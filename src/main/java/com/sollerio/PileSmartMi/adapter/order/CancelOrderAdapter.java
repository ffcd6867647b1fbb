/*
 * Binds work orders for the cancellation list: order number, status name and color, site, frozen
 * amount, address, distance, equipment count and sub-order total. The first sub-order's equipment
 * is shown in a nested list through ChildListAdapter. Here order_price shows the frozen amount
 * text directly, and the sub-order amounts are accumulated as a negative total. The complete
 * layout is hidden on every bind, and the cancel layout appears only for member status 2.
 */
package com.sollerio.PileSmartMi.adapter.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.InfoBean;
import com.sollerio.PileSmartMi.utils.DistanceUtils;
import com.sollerio.PileSmartMi.utils.OrderStatusUtils;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CancelOrderAdapter extends BaseQuickAdapter<InfoBean.DataBean.ParamBean.ListBean,BaseViewHolder>{

    private Context context;

    public CancelOrderAdapter(Context context, int id, List<InfoBean.DataBean.ParamBean.ListBean> data) {
        super(id,data);
        this.context = context;
    }


    public CancelOrderAdapter setStatus(){
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoBean.DataBean.ParamBean.ListBean bean) {

        if(bean != null){
            // Makes the row layout a child click target, so taps reach the adapter's child click
            // listener.
            helper.addOnClickListener(R.id.all_order_layout);

            helper.setText(R.id.order_num,"工单编号:" + bean.getOrder_no());
            helper.setText(R.id.order_status,bean.getOrder_status_name());

            helper.setText(R.id.name, bean.getSite_name());

            helper.setText(R.id.order_price,bean.getFreeze_money());
            helper.setText(R.id.order_location,bean.getAddress());
            helper.setText(R.id.order_distance, DistanceUtils.formatShowStr(bean.getDistance()));

            // With no equipment list, the count reads 0 and the child layout is hidden. Otherwise
            // it is shown, though the empty sub-order check below can hide it again.
            if (bean.getEquipment() == null){
                helper.getView(R.id.order_child_layout).setVisibility(View.GONE);
                helper.setText(R.id.text_pile,"共 0 台 " + bean.getOrder_type_name());
                helper.setText(R.id.order_num_type,"共 0 台 " + bean.getOrder_type_name());
            } else {
                helper.getView(R.id.order_child_layout).setVisibility(View.VISIBLE);

                // Duplicates merge only as far as EquipmentBean's equals and hashCode allow. More
                // than one distinct entry prefixes the type name with 多种类; for example, three
                // distinct entries give "共 3 台 多种类 " plus the name.
                Set<InfoBean.DataBean.ParamBean.ListBean.EquipmentBean> distinctEquipment = new HashSet<>();
                for(InfoBean.DataBean.ParamBean.ListBean.EquipmentBean e:bean.getEquipment()) {
                    distinctEquipment.add(e);
                }

                String typeName;
                if (distinctEquipment.size() > 1){
                    typeName = "多种类 " +bean.getOrder_type_name();
                }else {
                    typeName = bean.getOrder_type_name();
                }

                helper.setText(R.id.text_pile,"共 " + distinctEquipment.size() + " 台 " + typeName);
                helper.setText(R.id.order_num_type,"共 " + distinctEquipment.size() + " 台 " + typeName);

            }

            //没有子单就隐藏子单布局
            if (bean.getSub_order().isEmpty()){
                helper.getView(R.id.order_child_layout).setVisibility(View.GONE);
            }

            //子单的总金额
            double total_money = 0;

            // Each amount is subtracted from zero, so child_money shows the negated sum; for
            // example, amounts 30 and 12.5 give "-42.50" after two-decimal half-up rounding.
            for (InfoBean.DataBean.ParamBean.ListBean.SubOrder sub:bean.getSub_order()){
                total_money -= sub.getAmount();
            }

            helper.setText(R.id.child_money,new BigDecimal(total_money).setScale(2,BigDecimal.ROUND_HALF_UP).toString());

            // This replaces the equipment-based text written above, leaving the sub-order count;
            // for example, two sub-orders give "共 2 台".
            helper.setText(R.id.order_num_type,"共 " + bean.getSub_order().size() + " 台");

            helper.setText(R.id.bottom_right_text,bean.getFreeze_money());

            if (!bean.getSub_order().isEmpty()){
                // Only the first sub-order's equipment is listed. A fresh adapter and layout
                // manager are attached on each bind.
                ChildListAdapter adapter = new ChildListAdapter(R.layout.order_child_item,bean.getSub_order().get(0).getEquipment());
                RecyclerView recyclerView = helper.getView(R.id.order_child_list);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            }

            // The color is looked up only for a non-empty status code, which must parse as an
            // integer. OrderStatusUtils maps it to a color resource.
            if (!TextUtils.isEmpty(bean.getOrder_status())){
                int color = OrderStatusUtils.getOrderStatusColor(Integer.valueOf(bean.getOrder_status()));
                TextView status = helper.getView(R.id.order_status);
                status.setTextColor(context.getResources().getColor(color));
            }

            helper.setText(R.id.cancel_point,bean.getScore());

            // The complete layout is hidden before the status check, and case 2 hides it again, so
            // no status shows it in this list.
            helper.getView(R.id.order_complete_layout).setVisibility(View.GONE);

            // A blank member_status throws here. Only status 2 shows the cancel layout; it is
            // hidden first so a recycled row does not keep it.
            helper.getView(R.id.order_cancel_layout).setVisibility(View.GONE);
            int status = OrderStatusUtils.returnOrderStatus(Integer.valueOf(bean.getMember_status()));
            switch (status){
                case 2:
                    helper.getView(R.id.order_complete_layout).setVisibility(View.GONE);
                    helper.getView(R.id.order_cancel_layout).setVisibility(View.VISIBLE);
                    break;
            }



        }

    }
}
