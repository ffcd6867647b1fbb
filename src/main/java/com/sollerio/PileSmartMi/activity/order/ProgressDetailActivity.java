/*
 * Shows one order progress entry passed entirely through the launch extras: title, user name,
 * progress, time and description texts, plus a row of thumbnails for the URLs in "imgs".
 * getBundleExtras keeps the extras, and initViewsAndEvents reads them. Each thumbnail is loaded
 * with Picasso, and tapping it opens ImageDetailActivity with that single URL.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Description：订单进程详情
 */
public class ProgressDetailActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.user_name_text)
    TextView userNameText;
    @ViewInject(R.id.progress_text)
    TextView progressText;
    @ViewInject(R.id.time_text)
    TextView timeText;
    @ViewInject(R.id.describe_text)
    TextView describeText;
    @ViewInject(R.id.photo_linear)
    LinearLayout photoLinear;

    /**
     * Kept from getBundleExtras so initViewsAndEvents can fill the views from it.
     */
    private Bundle bundle;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_progress_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        bundle = extras;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("订单进程详情");

        titleText.setText(bundle.getString("title"));
        userNameText.setText(bundle.getString("user_name"));
        progressText.setText(bundle.getString("progress"));
        timeText.setText(bundle.getString("time"));
        describeText.setText(bundle.getString("describe"));

        // One thumbnail is added per URL, in list order.
        List<String> imgList = bundle.getStringArrayList("imgs");
        for (int i = 0; i < imgList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String imgPath = imgList.get(i);
            Picasso.with(this).load(imgPath).into(imageView);
            // Width and height are both photo_view_height, so each thumbnail is a square, and
            // FIT_XY stretches the image to fill it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.photo_view_height),
                    getResources().getDimensionPixelSize(R.dimen.photo_view_height));
            // Only a left margin is set, which spaces the thumbnails along the row.
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.spacing_1x), 0, 0, 0);
            photoLinear.addView(imageView, layoutParams);
            imageView.setClickable(true);
            // The URL is stored on the tag so the click handler can tell which image was tapped.
            imageView.setTag(imgPath);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A one-element array, so the detail screen receives only the tapped image,
                    // not the whole list.
                    String[] imgArr = {(String) view.getTag()};
                    Intent intent = new Intent(ProgressDetailActivity.this, ImageDetailActivity.class);
                    intent.putExtra("urls", imgArr);
                    startActivity(intent);
                }
            });
        }
    }
}
