/*
 * Lists question options, each with an icon that reflects the entry's checked flag.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.QuestChildBean;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class QuestionChildAdapter extends MyBaseAdapter<QuestChildBean> {
    public QuestionChildAdapter(Context context, int layoutId, List<QuestChildBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, QuestChildBean questChildBean) {
        viewHolder.setTextView(R.id.child_tv,questChildBean.getStr());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // Each bind sets one of two icons, so a recycled row never keeps the previous entry's
        // mark. A checked entry gets circle_selected_icon, and an unchecked one gets
        // un_select_icon.
        if (questChildBean.isChecked()){
            status_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
        }else{
            status_iv.setBackgroundResource(R.mipmap.un_select_icon);
        }
    }
}
