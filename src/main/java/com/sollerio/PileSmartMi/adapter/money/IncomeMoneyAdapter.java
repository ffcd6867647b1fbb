/*
 * Binds OrderMoneyBean records into rows showing order number, site name, amount, actual amount
 * and a formatted time. The type chosen at construction decides whether the status view is hidden.
 */
package com.sollerio.PileSmartMi.adapter.money;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.OrderMoneyBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IncomeMoneyAdapter extends BaseQuickAdapter<OrderMoneyBean, BaseViewHolder>{

    private Context context;
    /**
     * Fixed at construction, so every row of one adapter is treated alike. A value of 1 hides the
     * order status view; any other value leaves it as the layout defines it.
     */
    private int type;

    public IncomeMoneyAdapter(Context context,int type, int layoutId) {
        super(layoutId);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderMoneyBean bean) {

        helper.setText(R.id.order_num,"工单编号:" + bean.getOrder_no());
        helper.setText(R.id.name,bean.getSite_name());
        helper.setText(R.id.order_price,bean.getAmount());
        helper.setText(R.id.bottom_right_text,bean.getActual_amount());

        // time is in seconds, append "000" to get milliseconds
        Date date = new Date(Long.valueOf(bean.getTime() + "000"));
        // For example, "1500000000" becomes 1500000000000 ms and is printed in the device's
        // default time zone. Non-numeric time text makes Long.valueOf throw NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatDate = sdf.format(date);
        helper.setText(R.id.order_time,formatDate);

        if (type == 1){
            helper.getView(R.id.order_status).setVisibility(View.GONE);
        }
    }
}
