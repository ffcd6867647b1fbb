/*
 * Lists equipment entries as selectable rows. The model name is the title, and brand, number and
 * equipment name are joined into one descriptive line. The status image switches between the
 * unselected and selected icon according to the item's selected flag.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.EquipmentBean;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class SelectEqForApplyChaseAdapter extends MyBaseAdapter<EquipmentBean.DataBean.ParamBean> {
    public SelectEqForApplyChaseAdapter(Context context, int layoutResId, List<EquipmentBean.DataBean.ParamBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    public void setConvert(BaseViewHolder helper, EquipmentBean.DataBean.ParamBean item) {
        helper.setTextView(R.id.title_tv,item.getModelname());
        // The values are joined by string concatenation, so a null field appears as the text
        // "null" in the line.
        helper.setTextView(R.id.desc_tv,"品牌："+item.getBrandname()+" 编号："+item.getEquipmentnum()+" 设备："+item.getEquipmentname());
        ImageView status_iv = helper.getView(R.id.status_iv);
        // Each branch sets one of the two icons as the view's background, so a recycled row is
        // reset on every bind.
        if (!item.isSelected()){
            status_iv.setBackgroundResource(R.mipmap.un_select_icon);
        }else {
            status_iv.setBackgroundResource(R.mipmap.icon_selected);
        }
    }
}
