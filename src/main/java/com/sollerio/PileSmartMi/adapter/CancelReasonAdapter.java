/*
 * Binds cancel reasons into rows. A top block is shown only above the first row and a bottom block
 * only below the last, and the status icon shows whether each reason is checked.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.CancelReasonBean;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class CancelReasonAdapter extends MyBaseAdapter<CancelReasonBean.ParamBean> {
    /**
     * Kept so setConvert can read the current item count when deciding which row is last.
     */
    private List<CancelReasonBean.ParamBean> list;
    public CancelReasonAdapter(Context context, int resource, List<CancelReasonBean.ParamBean> list) {
        super(context, resource, list);
        this.list = list ;

    }


    @Override
    public void setConvert(BaseViewHolder viewHolder, CancelReasonBean.ParamBean reason) {
        View top_ll = viewHolder.getView(R.id.top_ll);
        viewHolder.getView(R.id.content_ll);
        View bottom_ll = viewHolder.getView(R.id.bottom_ll);
        // With 3 items, position 0 shows the top block and position 2 the bottom block. A single
        // item shows both.
        int total = list.size();
        if (viewHolder.getPosition() == 0){
            top_ll.setVisibility(View.VISIBLE);
        }else{
            top_ll.setVisibility(View.GONE);
        }

        if (viewHolder.getPosition() == total - 1){
            bottom_ll.setVisibility(View.VISIBLE);
        }else{
            bottom_ll.setVisibility(View.GONE);
        }
        viewHolder.setTextView(R.id.item_tv,reason.getName());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // The background is set on every bind, so a recycled row never keeps the previous item's
        // icon.
        if (reason.isChecked()) {
            status_iv.setBackgroundResource(R.mipmap.icon_selected);
        }else{
            status_iv.setBackgroundResource(R.mipmap.un_select_icon);
        }
    }
}
