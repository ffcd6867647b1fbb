/*
 * Supplies one ViewPager page per equipment entry, each showing the equipment image, name and a
 * prefixed type label. Pages are inflated on demand, added to the container and removed when the
 * pager discards them. The page view itself serves as the key object.
 */
package com.sollerio.PileSmartMi.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.OrderListBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IndexImagePagerAdapter extends PagerAdapter {

    private List<OrderListBean.DataBean.ParamBean.ListBean.EquipmentBean> mEquipmentBeanList;
    private Context mContext;

    

    /**
     * The list is held by reference, not copied, and a null list gives zero pages.
     */
    public IndexImagePagerAdapter(Context context,List<OrderListBean.DataBean.ParamBean.ListBean.EquipmentBean> equipmentBeanList) {
        mEquipmentBeanList=equipmentBeanList;
        mContext=context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.map_viewpager_item, null);
       
        ImageView imageView = view.findViewById(R.id.item_img);
        TextView text_brand = view.findViewById(R.id.text_brand);
        TextView text_type = view.findViewById(R.id.text_type);
        // Entries with an empty or null image URL skip loading, so the image view keeps whatever
        // the layout defines.
        if(!TextUtils.isEmpty(mEquipmentBeanList.get(position).getImage())){
            // RGB_565 decodes at two bytes per pixel instead of four, halving bitmap memory at the
            // cost of alpha.
            Picasso.with(mContext).load(mEquipmentBeanList.get(position).getImage())
                    .config(Bitmap.Config.RGB_565).into(imageView);
        }
        text_brand.setText(mEquipmentBeanList.get(position).getName());
        text_type.setText("类型："+mEquipmentBeanList.get(position).getType_name());
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mEquipmentBeanList == null ? 0 : mEquipmentBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself, so an identity comparison matches each
        // page to its key.
        return view == object;
    }

}
