// Stand-in for RongCloud IMKit 2.x (not served on Maven Central): only the members this app calls; no chat cloud behind it.
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/** The input row at the bottom of a conversation (ConversationFragment puts the text box and send button in it). */
public class RongExtension extends LinearLayout {

    private InputBar.Style inputBarStyle = InputBar.Style.STYLE_SWITCH_CONTAINER;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setInputBarStyle(InputBar.Style style) {
        this.inputBarStyle = style;
    }

    /** Folds the input away: the soft keyboard is hidden. */
    public void collapseExtension() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
