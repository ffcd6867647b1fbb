// Stand-in for VerticalRollingTextView (not served on Maven Central): only the members this app calls.
package com.xiaosu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app only places this view in a layout; it shows what the layout gives it. */
public class VerticalRollingTextView extends TextView {

    /**
     * Never rolls its text, unlike the library view, which scrolls its lines up in turn.
     */
    public VerticalRollingTextView(Context context) {
        super(context);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
