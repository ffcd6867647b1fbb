/*
 * Compound view that inflates its layout into itself and caps the length of the EditText it holds.
 * All constructors end in the three-argument one, which inflates the layout and then calls
 * initView, so the EditText exists only once construction has finished.
 */
package com.sollerio.PileSmartMi.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sollerio.PileSmartMi.R;

/**
 * Multi-line text box (its layout holds the frame R.id.llt and the EditText). The text is
 * limited to MaxLength characters; subclasses may change MaxLength in initView before calling
 * super.initView().
 */
public class SummaryEditText extends LinearLayout {

    /**
     * Read once in initView; changing it later does not change the filter already installed.
     */
    protected int MaxLength = 200;
    protected EditText editText;

    public SummaryEditText(Context context) {
        this(context, null);
    }

    public SummaryEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.summary_edit_text, this);
        initView();
    }

    protected void initView() {
        editText = findViewById(R.id.summary_edit_text_et);
        // setFilters replaces any filters the layout gave the field, so this length filter is the
        // only one.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MaxLength)});
    }

    /**
     * Returns the EditText itself, not its text.
     */
    public EditText getText() {
        return editText;
    }
}
