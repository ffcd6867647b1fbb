/*
 * Binds read-only equipment rows showing model, name, brand and number. Each row also shows either
 * a finished icon or an arrow, depending on the bean's status.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.EquipmentBean;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

/**
 * 设备列表适配器
 */
public class EquipmentsSecAdapter extends MyBaseAdapter<EquipmentBean.DataBean.ParamBean> {


    public EquipmentsSecAdapter(Context context, int layoutId, List<EquipmentBean.DataBean.ParamBean> data) {
        super(context, layoutId, data);

    }


    @Override
    public void setConvert(BaseViewHolder holder, EquipmentBean.DataBean.ParamBean paramBean) {
        holder.setTextView(R.id.model_name, paramBean.getModelname());
        holder.setTextView(R.id.device, paramBean.getEquipmentname());
        holder.setTextView(R.id.desc_tv, "品牌：" + paramBean.getBrandname() + " 编号：" + paramBean.getEquipmentnum());
        ImageView finish_iv = holder.getView(R.id.finish_iv);
        ImageView iv_arrow = holder.getView(R.id.iv_arrow);
        // Both icons are set on every bind because rows are reused. Unfinished rows show only the
        // arrow, and finished rows show only the finished icon.
        if (!paramBean.isStatus()) { //未完成
            finish_iv.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.VISIBLE);
        } else {//已完成
            finish_iv.setVisibility(View.VISIBLE);
            iv_arrow.setVisibility(View.GONE);
        }


    }
}
