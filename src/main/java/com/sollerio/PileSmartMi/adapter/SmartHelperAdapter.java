/*
 * Binds helper entries into a BaseQuickAdapter list, showing each entry's title and intro text in
 * two text views. The data list is handed straight to the base adapter at construction.
 */
package com.sollerio.PileSmartMi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.SmartHelperBean;

import java.util.List;

public class SmartHelperAdapter extends BaseQuickAdapter<SmartHelperBean.DataBean.ParamBean.ListBean, BaseViewHolder> {
    public SmartHelperAdapter(int layoutResId, List<SmartHelperBean.DataBean.ParamBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmartHelperBean.DataBean.ParamBean.ListBean item) {
        helper.setText(R.id.title_tv,item.getTitle());
        helper.setText(R.id.desc_tv,item.getIntro());
    }
}
