/*
 * Binds city rows by area name. It hides the status icon every time, so the shared row layout
 * never shows a selection mark here.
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

public class CityAdapter extends MyBaseAdapter<AllCitiesBean.CitiesBean> {
    public CityAdapter(Context context, int resource, List<AllCitiesBean.CitiesBean> list) {
        super(context, resource, list);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, AllCitiesBean.CitiesBean city) {
        viewHolder.setTextView(R.id.item_name,city.getAreaName());
        ImageView ivStatus = viewHolder.getView(R.id.status_iv);
        ivStatus.setVisibility(View.GONE);
    }
}
