/*
 * Wraps another PagerAdapter and maps every virtual position onto it, handing creation, removal,
 * view matching and update calls to the wrapped adapter.
 */
package com.sollerio.PileSmartMi.view.gallery.infiniteViewPager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Repeats the pages of another adapter many times so the pager can be swiped round and round.
 * Page position p shows page p % getRealCount() of the wrapped adapter.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    /** How many times the pages repeat; enough that a user never reaches an end. */
    private static final int REPEAT = 1000;

    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // One page or none is not repeated, so a single page cannot be swiped round; e.g. 3 real
        // pages give 3000 virtual positions.
        return realCount > 1 ? realCount * REPEAT : realCount;
    }

    private int toRealPosition(int position) {
        int realCount = getRealCount();
        // E.g. with 3 real pages, position 1501 maps to 1501 % 3 = 1; the zero check avoids a
        // division by zero for an empty adapter.
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Several virtual positions map to the same real one, so the wrapped adapter may be asked
        // for the same index more than once and must return a new object each time.
        return adapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }
}
