/*
 * Binds sub-order equipment from InfoBean into rows showing the equipment name. AllOrderAdapter
 * and CancelOrderAdapter create one per bound row, fed with the first sub-order's equipment list.
 */
package com.sollerio.PileSmartMi.adapter.order;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.InfoBean;

import java.util.List;

public class ChildListAdapter extends BaseQuickAdapter<InfoBean.DataBean.ParamBean.ListBean.SubOrder.Equipment,BaseViewHolder>{
    public ChildListAdapter(int layoutResId, List<InfoBean.DataBean.ParamBean.ListBean.SubOrder.Equipment> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoBean.DataBean.ParamBean.ListBean.SubOrder.Equipment bean) {
        helper.setText(R.id.order_child_num,bean.getEquipment_name());
    }
}
