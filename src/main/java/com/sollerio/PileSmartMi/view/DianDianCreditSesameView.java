/*
 * Draws an animated circular gauge. It has a 300-degree arc of tick marks, a fading colour overlay
 * on the leading ticks in proportion to the value, the value and a time line in the centre, and
 * min and max labels at the arc ends. setSesameValues clamps the value into range and starts an
 * animator. Each frame writes currentNumAnima and requests a redraw, and onDraw reads only that
 * animated value. setEdgeValue must come before setSesameValues, because clamping and the
 * animation use the range in force at that call.
 */
package com.sollerio.PileSmartMi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 点点芝麻信用分
 */
public class DianDianCreditSesameView extends View {

    /**
     * Side in pixels used when the parent does not fix the size. init sets it to 60% of the screen
     * width, for example 648 on a 1080-pixel screen.
     */
    private int defaultSize;
    /**
     * Raw pixels, not dp. Each tick starts one pixel inside this distance from the top edge.
     */
    private int defaultPadding = 20;
    private int radius;
    private Paint mTextPaint;
    /**
     * Angle of the first tick, measured from straight up. The ticks run symmetrically to +150,
     * leaving a 60-degree gap at the bottom.
     */
    private float mStartAngle = -150F;
    private int mMinNum = 0;
    private int mMaxNum = 100;
    private Paint mSmallCalibrationPaint;
    private Paint currentPaint;
    /**
     * Clamped target value. Drawing never reads it directly, only through the animator.
     */
    private float currentNum;
    private float currentNumAnima;
    private ValueAnimator mAngleAnim;
    private int tickMarkHeight;
    private DecimalFormat decimalFormat;
    /**
     * Stays empty until setSesameValues receives a non-empty time, so the label can show with
     * nothing after it.
     */
    private String evaluationTime = "";

    public DianDianCreditSesameView(Context context) {
        this(context, null);
    }

    public DianDianCreditSesameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DianDianCreditSesameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The view is square by default, so both dimensions get this same size.
        defaultSize = (int) (dm.widthPixels * 0.6F);
        tickMarkHeight = dp2px(20);
        decimalFormat = new DecimalFormat("0");
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mSmallCalibrationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallCalibrationPaint.setStrokeWidth(2F);
        mSmallCalibrationPaint.setStyle(Paint.Style.STROKE);
        mSmallCalibrationPaint.setColor(Color.WHITE);

        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setStrokeWidth(2F);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setColor(Color.parseColor("#FD811D"));
    }

    /**
     * Both dimensions resolve from one default, so the view is square unless the parent forces a
     * different size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveMeasure(widthMeasureSpec, defaultSize),
                resolveMeasure(heightMeasureSpec, defaultSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width sets the radius and the centre point (radius, radius). Drawing assumes
        // the view is w by w.
        radius = w / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSmallCalibration(canvas);
        drawCenterText(canvas);
    }

    //画分割刻度
    private void drawSmallCalibration(Canvas canvas) {
        // save/restore keeps the per-tick rotations out of drawCenterText, which runs on the same
        // canvas afterwards.
        canvas.save();
        // Every tick is drawn as a vertical line at the top centre. Pre-rotating by -150 puts the
        // first one at the start of the arc.
        canvas.rotate(mStartAngle, radius, radius);
        int startDst = defaultPadding - 1;
        int endDst = startDst + tickMarkHeight;
        //总角度
        int allAngle = (int) (Math.abs(mStartAngle) * 2);
        //个数
        int itemCont = allAngle / 3;
        //间隔角度
        float itemAngle = (allAngle * 1F) / itemCont;
        //计算有颜色显示的个数
        int currentItemCont = (int) (allAngle * (currentNumAnima - mMinNum) * 1F / (mMaxNum - mMinNum) / 3);
        // Ticks are counted from 0 to itemCont inclusive. With 300 degrees that is 101 ticks, 3
        // degrees apart, so the last one lands at +150.
        for (int i = 0; i <= itemCont; i++) {
            //画线
            canvas.drawLine(radius, startDst, radius, endDst, mSmallCalibrationPaint);
            // The coloured line is drawn over the white tick. Only the first currentItemCont ticks
            // get it. For a range of 0..100 and a value of 60, that count is 300*60/100/3 = 60.
            if (i < currentItemCont) {
                //亮的线条透明度
                int alpha = (int) ((i * 1F / currentItemCont) * 255);
                currentPaint.setAlpha(alpha);
                canvas.drawLine(radius, startDst, radius, endDst, currentPaint);
            }
            //旋转角度
            canvas.rotate(itemAngle, radius, radius);
        }
        canvas.restore();
    }

    //中间字
    private void drawCenterText(Canvas canvas) {
        // The text size is set again on every draw. The time line and the edge labels that follow
        // use the 12dp size set later.
        mTextPaint.setTextSize(dp2px(30));
        mTextPaint.setStyle(Paint.Style.STROKE);
        float sesameY = radius;
        // The "0" pattern prints no decimals, so an animated 72.6 shows as 73.
        String currentNumStr = decimalFormat.format(currentNumAnima);
        canvas.drawText(currentNumStr, radius, sesameY, mTextPaint);
        mTextPaint.setTextSize(dp2px(12));
        // bottom minus top is the full line height. It places the time line one line below the
        // value's baseline.
        float textPaintHeight = mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top;
        canvas.drawText("评估于" + evaluationTime, radius, sesameY + textPaintHeight, mTextPaint);

        // With a start angle of -150 this is 60 degrees. The arc's end point then lies at x = r -
        // r*cos60 and y = r + r*sin60, so for radius 300 it is about (150, 560).
        double coordAngle = Math.abs(mStartAngle + 90f);
        double mathRadians =  Math.toRadians(coordAngle);
        double cos = Math.cos(mathRadians);
        double sin = Math.sin(mathRadians);
        double disX = radius*cos;
        double disY = radius*sin;

        float minValueX = (float) (radius - disX) - dp2px(5);
        // The ascent is negative, so subtracting it drops the baseline by one text height, putting
        // the label below the arc end and not across it.
        float minValueY = (float) (radius + disY) - mTextPaint.getFontMetrics().ascent - dp2px(1);

        // Mirrors the min label's x across the vertical centre. For radius 300 and minValueX 135,
        // the max label sits at 465.
        float maxValueX = radius*2- minValueX;

        canvas.drawText(String.valueOf(mMinNum), minValueX, minValueY, mTextPaint);
        canvas.drawText(String.valueOf(mMaxNum), maxValueX, minValueY, mTextPaint);
    }

    public int resolveMeasure(int measureSpec, int defaultSize) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (measureMode) {
            // With wrap_content, the view takes the default unless the parent allows less. For a
            // default of 648 and a limit of 500, the result is 500.
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, defaultSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = defaultSize;
                break;
        }
        return result;
    }

    public DianDianCreditSesameView setEdgeValue(int minValue, int maxValue) {
        this.mMinNum = minValue;
        this.mMaxNum = maxValue;
        return this;
    }

    /**
     * An empty time keeps the earlier one. With a range of 0..100, 120 is drawn as 100 and -5 as
     * 0.
     */
    public void setSesameValues(float currentNum, String evaluationTime) {
        if (!TextUtils.isEmpty(evaluationTime))
            this.evaluationTime = evaluationTime;
        if (currentNum < mMinNum)
            this.currentNum = mMinNum;
        else if (currentNum > mMaxNum)
            this.currentNum = mMaxNum;
        else
            this.currentNum = currentNum;

        startAnim();
    }

    /**
     * Each call cancels a running animator and starts a new 3-second one from mMinNum up to
     * currentNum. The dial redraws on every frame.
     */
    public void startAnim() {
        if (mAngleAnim != null) {
            mAngleAnim.cancel();
        }
        // Each run starts from mMinNum, not from the value shown last, so a second call sweeps up
        // from the bottom again.
        mAngleAnim = ValueAnimator.ofFloat(mMinNum, currentNum);
        mAngleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAngleAnim.setDuration(3000);
        mAngleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentNumAnima = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        mAngleAnim.start();
    }

    public int dp2px(int values) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 3, 20dp gives 60.5,
        // which becomes 60.
        return (int) (values * scale + 0.5F);
    }

    public String getCurrentTime() {
        // Formats the device's current date with colons between year, month and day, using the
        // default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd");
        return simpleDateFormat.format(new Date());
    }
}
