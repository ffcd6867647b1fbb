/*
 * Variant of SummaryEditText with a gray rounded stroke background, a 120 character limit and a
 * certificate description hint.
 */
package com.sollerio.PileSmartMi.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sollerio.PileSmartMi.R;

public class SummaryEditTextChild extends SummaryEditText {
    public SummaryEditTextChild(Context context) {
        super(context);
    }

    public SummaryEditTextChild(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryEditTextChild(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps the parent's initView: the background and MaxLength are set before it runs, and the
     * hint on editText after it.
     */
    @Override
    protected void initView() {
        LinearLayout llt = findViewById(R.id.llt);
        llt.setBackgroundResource(R.drawable.stroke_round_gray_line);
        MaxLength=120;
        super.initView();
        editText.setHint(R.string.please_input_certificate_descripe);
    }
}
