/*
 * Lists question entries as a label plus its content text. Entries whose content is empty get a
 * highlighted background, marking them as not yet filled in.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.QuestChildBean;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class QuesChildTextAdapter extends MyBaseAdapter<QuestChildBean> {
    public QuesChildTextAdapter(Context context, int layoutId, List<QuestChildBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, QuestChildBean questChildBean) {
        viewHolder.setTextView(R.id.child_text_tv,questChildBean.getStr());
        viewHolder.setTextView(R.id.child_content_tv,questChildBean.getContent());
        LinearLayout linearLayout = viewHolder.getView(R.id.child_text_linear);
        // Both branches set a background, so a recycled row is reset when rebound. Content "" gets
        // eq_info_uncomplete, and "abc" gets color_clear.
        if (questChildBean.getContent().length()==0){
            linearLayout.setBackgroundResource(R.drawable.eq_info_uncomplete);
        }else{
            linearLayout.setBackgroundResource(R.color.color_clear);

        }
    }
}
