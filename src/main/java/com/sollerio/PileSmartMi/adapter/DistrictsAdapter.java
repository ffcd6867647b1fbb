/*
 * Binds district rows by area name and hides the status icon on every bind. The row layout is the
 * one CityAdapter uses, which is why the icon must be hidden.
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

public class DistrictsAdapter extends MyBaseAdapter<AllCitiesBean.DistrictsBean> {

    public DistrictsAdapter(Context context, int resource, List<AllCitiesBean.DistrictsBean> list) {
        super(context, resource, list);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, AllCitiesBean.DistrictsBean district) {
        viewHolder.setTextView(R.id.item_name,district.getAreaName());
        ImageView ivStatus = viewHolder.getView(R.id.status_iv);
        ivStatus.setVisibility(View.GONE);
    }
}
