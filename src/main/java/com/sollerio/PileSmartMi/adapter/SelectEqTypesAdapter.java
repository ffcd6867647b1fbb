/*
 * Shows equipment entries from OrderFaultBean with model name, type name and a line built from
 * brand and number. A status mark appears only on items whose checked flag is set.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.OrderFaultBean;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class SelectEqTypesAdapter extends MyBaseAdapter<OrderFaultBean.DataBean.ParamBean> {
    public SelectEqTypesAdapter(Context context, int layoutResId, List<OrderFaultBean.DataBean.ParamBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    public void setConvert(BaseViewHolder helper, OrderFaultBean.DataBean.ParamBean item) {
        helper.setTextView(R.id.model_name,item.getModelName());
        helper.setTextView(R.id.equip_name,item.getTypeName());
        helper.setTextView(R.id.desc_tv,"品牌："+item.getBrand_name()+" 编号："+item.getNumber());
        ImageView status_iv = helper.getView(R.id.status_iv);
        // Setting visibility in both branches resets recycled rows. INVISIBLE rather than GONE
        // keeps the mark's space, so the row layout stays steady.
        if (item.isChecked()){
            status_iv.setVisibility(View.VISIBLE);
        }else {
            status_iv.setVisibility(View.INVISIBLE);
        }
    }
}
