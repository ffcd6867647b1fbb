/*
 * Banner image loader that draws AdsBean.DataBean items with Picasso; an item of any other type
 * leaves the ImageView untouched.
 */
package com.sollerio.PileSmartMi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.AdsBean;
import com.nate.customlibrary.utils.ScreenUtils;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class AdsGlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof AdsBean.DataBean) {
            AdsBean.DataBean paramBean = (AdsBean.DataBean) path;
            // RGB_565 uses 2 bytes per pixel instead of 4. The bitmap is resized to the full
            // screen width by 182 dp, and the default banner image is shown while loading and on
            // failure.
            Picasso.with(context)
                    .load(paramBean.getImage())
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.ic_default_banner)
                    .error(R.mipmap.ic_default_banner)
                    .resize(ScreenUtils.getScreenWidth(context), ScreenUtils.dp2px(context, 182.0f))
                    .into(imageView);
        }
    }
}
