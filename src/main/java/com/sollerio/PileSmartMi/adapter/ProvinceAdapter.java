/*
 * Shows each province's area name in a shared list-item layout. The layout's status icon is always
 * hidden, so no selection mark appears in this list.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.AllCitiesBean;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class ProvinceAdapter extends MyBaseAdapter<AllCitiesBean.ProvincesBean> {
    public ProvinceAdapter(Context context, int layoutId, List<AllCitiesBean.ProvincesBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, AllCitiesBean.ProvincesBean province) {
        viewHolder.setTextView(R.id.item_name, province.getAreaName());
        // Hidden on every bind, so a row recycled from elsewhere in this list never shows the
        // icon.
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        status_iv.setVisibility(View.GONE);
    }
}
