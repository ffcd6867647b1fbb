/*
 * Supplies a ViewPager with one full-size, centre-cropped ImageView per equipment entry, loading
 * each entry's picture URL or path with Picasso. Pages are built and added to the container on
 * demand and removed when the pager destroys them; the ImageView itself serves as the page key.
 */
package com.sollerio.PileSmartMi.view.gallery;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.bean.OrderInfoBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One page per equipment of an order, showing its picture.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private List<OrderInfoBean.DataBean.InfoBean.EquipmentBean> equipment;

    public ImagePagerAdapter(List<OrderInfoBean.DataBean.InfoBean.EquipmentBean> equipment) {
        this.equipment = equipment;
    }

    public List<OrderInfoBean.DataBean.InfoBean.EquipmentBean> getEquipment() {
        return equipment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String picture = equipment.get(position).getPicture();
        // An empty or null picture leaves a blank ImageView, so the page count still matches the
        // list.
        if (!TextUtils.isEmpty(picture)) {
            Picasso.with(container.getContext()).load(picture).into(imageView);
        }
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields no pages instead of failing.
        return equipment == null ? 0 : equipment.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the very view it added.
        return view == object;
    }
}
