/*
 * Shows each search history string as the text of its row's search_item_tv view, relying on
 * MyBaseAdapter for the list and row handling.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;

import com.sollerio.PileSmartMi.R;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

/**
 * @title：搜索历史适配器
 */
public class HistoryAdapter extends MyBaseAdapter<String> {

    public HistoryAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder holder, String s) {
        holder.setTextView(R.id.search_item_tv, s);
    }
}
