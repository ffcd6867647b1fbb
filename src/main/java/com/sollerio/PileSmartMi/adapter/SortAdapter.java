/*
 * Binds sort options from IndexCategoryBean: each row shows the option name and marks the checked
 * one with a status image.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.IndexCategoryBean;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class SortAdapter extends MyBaseAdapter<IndexCategoryBean.DataBean.SortBean> {
    public SortAdapter(Context context, int layoutResId, List<IndexCategoryBean.DataBean.SortBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    public void setConvert(BaseViewHolder helper, IndexCategoryBean.DataBean.SortBean item) {
        helper.setTextView(R.id.item_name, item.getName());
        ImageView status_iv = helper.getView(R.id.status_iv);

        // Visibility is set in both branches so recycled rows reset. INVISIBLE keeps the mark's
        // width, so unchecked names line up with the checked one.
        if (item.isChecked()){
            status_iv.setVisibility(View.VISIBLE);
        }else {
            status_iv.setVisibility(View.INVISIBLE);
        }
    }
}
