/*
 * Binds category rows: name text, plus a status icon shown only when the item is checked.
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

public class CategoryAdapter extends MyBaseAdapter<IndexCategoryBean.DataBean.ClassTypeBean> {

    public CategoryAdapter(Context context, int resource, List<IndexCategoryBean.DataBean.ClassTypeBean> list) {
        super(context, resource, list);
    }


    @Override
    public void setConvert(BaseViewHolder viewHolder, IndexCategoryBean.DataBean.ClassTypeBean classTypeBean) {
        viewHolder.setTextView(R.id.item_name,classTypeBean.getName());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        if (classTypeBean.isChecked()) {
            status_iv.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the icon's space, so row width and text position stay the same
            // whether or not the item is checked.
            status_iv.setVisibility(View.INVISIBLE);
        }
    }
}
