/*
 * Binds sub-order equipment from OrderInfoBean into rows showing only the equipment name. Built
 * from a layout id alone, it starts with no items until data is set on the base adapter.
 */
package com.sollerio.PileSmartMi.adapter.order;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.OrderInfoBean;

public class ChildAdapter extends BaseQuickAdapter<OrderInfoBean.DataBean.InfoBean.SubOrder.Equipment,BaseViewHolder>{

    public ChildAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoBean.DataBean.InfoBean.SubOrder.Equipment bean) {
        helper.setText(R.id.order_child_num,bean.getEquipment_name());
    }
}
