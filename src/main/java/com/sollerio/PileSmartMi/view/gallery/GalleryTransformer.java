/*
 * Scales and fades each ViewPager page by its distance from the centre.
 */
package com.sollerio.PileSmartMi.view.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Gallery look: the centred page at full size, its neighbours smaller and dimmed.
 */
public class GalleryTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // Position 0 is the centred page; at 0.5 the scale is 0.925 and alpha 0.8, and from 1
        // outward both stay at 0.85 and 0.6.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
