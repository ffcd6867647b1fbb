/*
 * Binds each favorite to one list row: its title, its date text, and a thumbnail loaded with
 * Picasso. It also registers the delete icon and the whole row as child-click targets, so the
 * activity's item-child listener receives those taps.
 */
package com.sollerio.PileSmartMi.activity.mine.favorites;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.MyCollectBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoritesAdapter extends BaseQuickAdapter<MyCollectBean, BaseViewHolder> {


    public FavoritesAdapter(int layoutResId, ArrayList<MyCollectBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCollectBean item) {
        helper.setText(R.id.favorites_title, item.getTitle());
        ImageView iv=helper.getView(R.id.favorites_image);
        // An item with a null or empty image address leaves the ImageView untouched rather than
        // starting a load.
        if(!TextUtils.isEmpty(item.getImage())){
            Picasso.with(mContext).load(item.getImage()).resize(115, 90).centerInside().into(iv);
        }

        helper.setText(R.id.favorites_date_text, item.getTime());
        helper.addOnClickListener(R.id.favorites_del_icon)
                .addOnClickListener(R.id.ll_item);
    }
}
