/*
 * Lays out a menu and a content view in a FrameLayout and lets ViewDragHelper slide the content
 * horizontally between 0 and range, 70% of the width. The drag callback records the content's left
 * edge in mainLeft, which getStatus reads and onLayout restores after each layout pass. Touches go
 * to the helper, except that a touch-down on the content of an open drawer is taken by the layout
 * itself and closes it on release; computeScroll drives the settle animations that open and close
 * start.
 */
package com.sollerio.PileSmartMi.view.dragview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side drawer: the first child is the menu, the second the main content, which slides right to
 * show the menu. It opens by dragging from the left edge or by open(); while open, dragging the
 * content back or tapping it closes the drawer.
 */
public class DragLayout extends FrameLayout {

    public enum Status {
        Drag, Open, Close
    }

    /** Part of the width the content moves when the drawer is open. */
    private static final float RANGE_RATIO = 0.7f;

    /**
     * Its callback is the inner DragCallback, which reads and updates range and mainLeft of this
     * layout.
     */
    private ViewDragHelper dragHelper;
    /**
     * Horizontal travel of the content in pixels, set from the width in onSizeChanged or, if still
     * 0, in open().
     */
    private int range;
    /**
     * Current left offset of the content: 0 when closed, range when fully open, anything between
     * while moving.
     */
    private int mainLeft;
    /**
     * Set when a touch-down on an open drawer's content is intercepted; any movement clears it so
     * a drag is not also treated as a tap.
     */
    private boolean tapOnMain;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only the left edge starts a drag while the drawer is closed.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // closed: only an edge drag (onEdgeDragStarted) moves the content
            return child == mainView() && mainLeft > 0;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // Capturing directly bypasses tryCaptureView, which refuses the content while it is
            // closed.
            dragHelper.captureChildView(mainView(), pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return range;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between fully closed and fully open; e.g. with width 1000, range
            // is 700 and a drag to 850 stays at 700.
            return Math.max(0, Math.min(left, range));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mainLeft = left;
            // Any real movement makes the gesture a drag, so its release does not also count as a
            // tap.
            tapOnMain = false;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling opens; with no horizontal speed the content opens only past half
            // the range, e.g. past 350 for range 700; any leftward speed closes.
            if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
                open(true);
            } else {
                close();
            }
        }
    }

    /** The main content, the second child. */
    private View mainView() {
        return getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // E.g. width 1080 gives a range of 756.
        range = (int) (w * RANGE_RATIO);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // keep the content where the drawer left it
        View mainView = mainView();
        if (mainView != null && mainLeft != 0) {
            // offsetLeftAndRight moves by a difference, so the current left is subtracted to land
            // exactly at mainLeft; without this a layout pass would put the content back at 0
            // while mainLeft still says open.
            mainView.offsetLeftAndRight(mainLeft - mainView.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only touches at or right of the content's left edge count; touches on the visible menu
        // go on to the helper and the menu's own views.
        if (getStatus() == Status.Open && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() >= mainView().getLeft()) {
            // touches on the content of an open drawer belong to the drawer
            tapOnMain = true;
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper still sees every event, so the content of an open drawer can be dragged after
        // a tap-intercept.
        dragHelper.processTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && tapOnMain) {
            tapOnMain = false;
            close();
        }
        // Returning true keeps this layout receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs on each animation frame; continueSettling moves the content one step and returns
        // true until the slide ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void open(boolean animate) {
        View mainView = mainView();
        if (mainView == null) {
            return;
        }
        // Before the first size change range is 0, so it is taken from the current width.
        if (range == 0) {
            range = (int) (getWidth() * RANGE_RATIO);
        }
        if (animate) {
            // smoothSlideViewTo returns false when the content is already at the target, and then
            // no frame is requested.
            if (dragHelper.smoothSlideViewTo(mainView, range, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mainView.offsetLeftAndRight(range - mainView.getLeft());
            // Moving by offset does not go through the drag callback, so mainLeft is set here by
            // hand.
            mainLeft = range;
            invalidate();
        }
    }

    public void close() {
        View mainView = mainView();
        if (mainView == null) {
            return;
        }
        if (dragHelper.smoothSlideViewTo(mainView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public Status getStatus() {
        // Status comes only from mainLeft; during a settle animation it reads Drag until the
        // content reaches an end.
        if (mainLeft == 0) {
            return Status.Close;
        } else if (mainLeft == range) {
            return Status.Open;
        }
        return Status.Drag;
    }
}
