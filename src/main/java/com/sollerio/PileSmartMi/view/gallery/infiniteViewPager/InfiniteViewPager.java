/*
 * Extends ViewPager so that an InfinitePagerAdapter starts mid-range and callers see only real
 * positions. setAdapter jumps to the middle, addOnPageChangeListener wraps each listener to
 * translate positions, and a GestureDetector that watches every dispatched touch reports single
 * taps as clicks on the current page.
 */
package com.sollerio.PileSmartMi.view.gallery.infiniteViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager for an InfinitePagerAdapter. It starts in the middle of the repeated pages, and the
 * positions it reports to page-change and item-click listeners are real positions in the
 * wrapped adapter (0 .. real count - 1).
 */
public class InfiniteViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Fed every event in dispatchTouchEvent, before the pager handles it.
     */
    private GestureDetector tapDetector;

    public InfiniteViewPager(Context context) {
        this(context, null);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap is reported only with a listener set and a non-empty adapter.
                if (onItemClickListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
                    onItemClickListener.onItemClick(toRealPosition(getCurrentItem()));
                }
                // The detector's result is ignored by dispatchTouchEvent, so this value does not
                // change how the pager handles the event.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event even when a child or the pager consumes it, so taps on page
        // content still count.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            int realCount = ((InfinitePagerAdapter) adapter).getRealCount();
            // E.g. 3 real pages give 3000, half is 1500, and 1500 / 3 * 3 = 1500, which is real
            // page 0 with about 1500 pages of room on each side.
            if (realCount > 1) {
                // a multiple of the real count, so the first page shown is real page 0
                setCurrentItem(adapter.getCount() / 2 / realCount * realCount, false);
            }
        }
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        // The pager holds this wrapper rather than the given listener, so
        // removeOnPageChangeListener called with the original listener does not find it.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset still refers to the virtual page pair; e.g. with 3 real pages,
                // scrolling from virtual 2 to 3 reports real position 2 moving towards real 0.
                listener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The scroll state carries no position, so it passes through unchanged.
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    private int toRealPosition(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof InfinitePagerAdapter) {
            int realCount = ((InfinitePagerAdapter) adapter).getRealCount();
            // Same mapping as in InfinitePagerAdapter; with any other adapter the position is
            // already real.
            return realCount == 0 ? 0 : position % realCount;
        }
        return position;
    }
}
