/*
 * Draws a CompoundButton itself as a pill-shaped track with a white round thumb. The inherited
 * checked state, click toggling and listeners come from the base class. The track colour is looked
 * up in backColor against the current drawable state on every draw. drawableStateChanged redraws,
 * so a change of checked state repaints at once, with no animation.
 */
package com.sollerio.PileSmartMi.view.switchbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track whose colour comes from the back colour list (checked state
 * picks the colour) and a round white thumb at the left (off) or right (on). A tap toggles it.
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 28;

    private ColorStateList backColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // State lists match in order; the empty state set matches any state, so it must come last
        // as the unchecked colour.
        backColor = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{Color.parseColor("#4484f6"), Color.parseColor("#cccccc")});
        setClickable(true);
        setFocusable(true);
        // With the default background and button drawable removed, only the shapes drawn in onDraw
        // show.
        setBackground(null);
        setButtonDrawable(null);
    }

    public void setBackColor(ColorStateList backColor) {
        this.backColor = backColor;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 50x28dp plus padding; at density 2 with no padding that is 100x56, kept
        // unless the parent asks for an exact size.
        int width = (int) (DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Half the height as the corner radius makes both track ends full semicircles.
        float radius = height / 2;

        // If no state in the list matches, the list's default colour is used.
        paint.setColor(backColor.getColorForState(getDrawableState(), backColor.getDefaultColor()));
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // With a height of 56, the radius is 28 and the inset is 4.48, so the thumb radius is
        // 23.52 and a ring of track shows round it.
        float inset = height * 0.08f;
        float thumbRadius = radius - inset;
        // The thumb's centre sits one track radius in from the chosen end, so it lines up with
        // that end's semicircle.
        float cx = isChecked() ? right - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
