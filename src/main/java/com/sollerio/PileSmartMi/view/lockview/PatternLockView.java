/*
 * Draws a 3x3 grid of dots and turns a one-finger drag into an ordered list of picked dots.
 * onTouchEvent passes each touch point, including the batched historical points, to addDotAt.
 * addDotAt hit-tests the free dots and, through addDot, marks the dot in selected, appends it to
 * pattern and fires started and progress events. Lifting the finger fires complete, and a cancel
 * clears the drawing. pattern and selected always change together; onDraw reads both, with
 * viewMode and inStealthMode, and all geometry is recomputed from the current size on each call.
 */
package com.sollerio.PileSmartMi.view.lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollerio.PileSmartMi.view.lockview.events.PatternLockCompoundEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern view. The user joins dots with a finger; the dots and the path are drawn
 * (the path and the picked dots are hidden in stealth mode). View modes: 0 correct, 1 auto-draw,
 * 2 wrong (drawn in red). The pattern stays shown after the finger lifts, until the next touch or
 * clearPattern().
 */
public class PatternLockView extends View {

    /**
     * Sets both grid dimensions; Dot ids, the selected array, every loop and the cell size all
     * depend on it.
     */
    private static final int SIZE = 3;
    /**
     * onDraw compares only against this value, so any other mode, 0 and 1 included, draws in the
     * correct colour.
     */
    public static final int MODE_WRONG = 2;

    private static final int COLOR_NORMAL = Color.parseColor("#cccccc");
    private static final int COLOR_CORRECT = Color.parseColor("#4484f6");
    private static final int COLOR_WRONG = Color.parseColor("#f44336");

    /**
     * One dot of the grid; getId() is its index row * 3 + column.
     */
    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Ids run 0 to 8 in reading order; for example, row 1, column 2 gives 1 * 3 + 2 = 5.
         */
        public int getId() {
            return row * SIZE + column;
        }
    }

    interface PatternListener {
        void onPatternEvent(PatternLockCompoundEvent event);
    }

    /**
     * Filled and emptied by RxPatternLockView, one listener per subscription.
     */
    private final List<PatternListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    /**
     * Indexed [row][column] and kept in step with pattern, so a dot can join a drawing only once
     * until the next reset.
     */
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private boolean inStealthMode;
    private int viewMode;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it gates move handling and the
     * trailing line to the finger.
     */
    private boolean drawing;
    /**
     * The last touch point; onDraw draws the trailing line from the last dot to here while
     * drawing.
     */
    private float touchX;
    private float touchY;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps and joins make the segments that meet at a dot join without visible corners.
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    void addPatternListener(PatternListener listener) {
        listeners.add(listener);
    }

    void removePatternListener(PatternListener listener) {
        listeners.remove(listener);
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    /**
     * Unlike resetPattern, this also tells listeners, so subscribers see the pattern emptied.
     */
    public void clearPattern() {
        resetPattern();
        notifyListeners(PatternLockCompoundEvent.EVENT_PATTERN_CLEARED);
    }

    /**
     * Also puts viewMode back to 0, so a pattern drawn red in wrong mode turns back to the correct
     * colour on the next touch; no event is sent.
     */
    private void resetPattern() {
        pattern.clear();
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                selected[r][c] = false;
            }
        }
        viewMode = 0;
        drawing = false;
        invalidate();
    }

    private void notifyListeners(int eventType) {
        // Each event gets its own copy of pattern, so a listener keeps the dots as they were, even
        // after more are added.
        PatternLockCompoundEvent event = new PatternLockCompoundEvent(eventType, new ArrayList<>(pattern));
        // Iterating over a copy lets a listener remove itself during dispatch, for example on
        // dispose, without a ConcurrentModificationException.
        for (PatternListener listener : new ArrayList<>(listeners)) {
            listener.onPatternEvent(event);
        }
    }

    /**
     * The cell is one third of the smaller padded side, which keeps the grid square; content of
     * 900x600 gives cells of 200.
     */
    private float cellSize() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(w, h) / (float) SIZE;
    }

    private float centerX(int column) {
        float cell = cellSize();
        // Leftover width is split evenly on both sides. With 900 wide content and 200 cells, the
        // grid is 600, left is paddingLeft + 150, and column 0 centres at paddingLeft + 250.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - cell * SIZE) / 2;
        return left + cell * column + cell / 2;
    }

    private float centerY(int row) {
        float cell = cellSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - cell * SIZE) / 2;
        return top + cell * row + cell / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 300dp default applies when the parent leaves the size open; an exact size from the
        // parent is kept.
        int defaultSize = (int) (getResources().getDisplayMetrics().density * 300);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        // Every mode except wrong uses the correct colour for both the path and the picked dots.
        int color = viewMode == MODE_WRONG ? COLOR_WRONG : COLOR_CORRECT;
        boolean showPattern = !inStealthMode;

        // In stealth mode the path is not drawn and all dots are drawn as unpicked, while the
        // touch handling goes on as usual.
        if (showPattern && !pattern.isEmpty()) {
            pathPaint.setColor(color);
            pathPaint.setStrokeWidth(cell * 0.04f);
            Dot previous = null;
            for (Dot dot : pattern) {
                if (previous != null) {
                    canvas.drawLine(centerX(previous.column), centerY(previous.row),
                            centerX(dot.column), centerY(dot.row), pathPaint);
                }
                previous = dot;
            }
            // previous is not null here, because this branch needs a non-empty pattern.
            if (drawing) {
                canvas.drawLine(centerX(previous.column), centerY(previous.row), touchX, touchY, pathPaint);
            }
        }

        // Picked dots are drawn larger (0.12 of a cell against 0.08) and in the mode colour.
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                if (showPattern && selected[r][c]) {
                    dotPaint.setColor(color);
                    canvas.drawCircle(centerX(c), centerY(r), cell * 0.12f, dotPaint);
                } else {
                    dotPaint.setColor(COLOR_NORMAL);
                    canvas.drawCircle(centerX(c), centerY(r), cell * 0.08f, dotPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled view's touches go on to its parent.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from an empty pattern; the dot under the finger, if any,
                // is the first dot.
                resetPattern();
                drawing = true;
                addDotAt(touchX, touchY);
                // Keeps a scrolling parent from taking over the drag while a pattern is being
                // drawn.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    // A fast swipe batches several points into one move; checking each keeps dots
                    // crossed between frames from being skipped.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addDotAt(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    addDotAt(touchX, touchY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    invalidate();
                    // A touch that never hit a dot reports no completion.
                    if (!pattern.isEmpty()) {
                        notifyListeners(PatternLockCompoundEvent.EVENT_PATTERN_COMPLETE);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the dots and sends the cleared event.
                if (drawing) {
                    clearPattern();
                }
                return true;
            default:
                return false;
        }
    }

    private void addDotAt(float x, float y) {
        // The radius stays under half a cell, so the hit circles never overlap; with 200 cells, a
        // touch within 70 of a centre picks that dot.
        float hitRadius = cellSize() * 0.35f;
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                // Only free dots can be hit, and the first hit ends the search, so each point adds
                // at most one chosen dot.
                if (!selected[r][c] && Math.hypot(x - centerX(c), y - centerY(r)) <= hitRadius) {
                    if (!pattern.isEmpty()) {
                        // a dot passed over between the last dot and this one is joined too
                        Dot last = pattern.get(pattern.size() - 1);
                        int dr = r - last.row;
                        int dc = c - last.column;
                        // This holds only when the jump is 0 or 2 in each direction: (0,0) to
                        // (0,2) adds (0,1), and (0,0) to (2,2) adds (1,1). A jump such as (0,0) to
                        // (2,1) has a step of 1 and adds nothing.
                        if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
                            int midRow = last.row + dr / 2;
                            int midColumn = last.column + dc / 2;
                            // A middle dot that is already picked is not added again; otherwise
                            // the order becomes last dot, middle dot, new dot.
                            if (!selected[midRow][midColumn]) {
                                addDot(midRow, midColumn);
                            }
                        }
                    }
                    addDot(r, c);
                    invalidate();
                    return;
                }
            }
        }
    }

    private void addDot(int row, int column) {
        // Checked before the add, so started fires once per drawing, ahead of the first progress
        // event.
        boolean first = pattern.isEmpty();
        selected[row][column] = true;
        pattern.add(new Dot(row, column));
        if (first) {
            notifyListeners(PatternLockCompoundEvent.EVENT_PATTERN_STARTED);
        }
        notifyListeners(PatternLockCompoundEvent.EVENT_PATTERN_PROGRESS);
    }
}
