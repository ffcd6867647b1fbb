/*
 * A fixed four-entry menu list. The titles are copied from an array into the adapter's data in the
 * constructor. Each row's icon comes from a parallel icon array, indexed by the row's adapter
 * position. Taps on a row's layout are reported through BaseQuickAdapter's item-child click
 * listener.
 */
package com.sollerio.PileSmartMi.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;

import java.util.ArrayList;
import java.util.List;

public class HomeDragListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Paired with dragItemTitle by index, so both arrays need the same length and order. For
     * example, position 2 shows "经验知识库" with help_icon.
     */
    private Integer[] dragItemIcon = new Integer[]{R.mipmap.favorites_icon, R.mipmap.help_icon, R.mipmap.help_icon, R.mipmap.setting_icon};
    private String[] dragItemTitle = new String[]{"我的收藏", "帮助反馈", "经验知识库", "设置"};

    private List<String> dragItemTitleList = new ArrayList<>();
    private boolean iscertfail;

    public HomeDragListAdapter(int layoutResId) {
        super(layoutResId);
        if (dragItemTitleList.isEmpty()) {
            for (String title : dragItemTitle) {
                dragItemTitleList.add(title);
            }
        }
        setNewData(dragItemTitleList);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.home_drag_item_text, item);
        int position = helper.getAdapterPosition();
        helper.setImageResource(R.id.home_drag_item_icon, dragItemIcon[position]);
        helper.getView(R.id.home_drag_item_right_icon).setVisibility(View.GONE);
        helper.getView(R.id.home_drag_item_right_text).setVisibility(View.GONE);
        // Registers the whole row layout for child-click callbacks rather than handling the click
        // here.
        helper.addOnClickListener(R.id.home_drag_item_layout);
    }

    /**
     * Stores the flag and redraws all rows through notifyDataSetChanged.
     */
    public void setIscertfail(boolean iscertfail) {
        this.iscertfail = iscertfail;
        notifyDataSetChanged();
    }

}
