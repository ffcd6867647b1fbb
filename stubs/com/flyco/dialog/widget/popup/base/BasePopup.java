// Stand-in for FlycoDialog (not served on Maven Central): only the members this app calls.
package com.flyco.dialog.widget.popup.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * A popup dialog whose content comes from onCreatePopupView; setUiBeforShow runs each time before
 * it shows. T is the subclass itself.
 */
public abstract class BasePopup<T extends BasePopup<T>> extends Dialog {

    public BasePopup(Context context) {
        super(context);
    }

    public abstract View onCreatePopupView();

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Content fills a plain dialog here; FlycoDialog's BasePopup places it beside an anchor
        // view.
        View content = onCreatePopupView();
        if (content != null) {
            setContentView(content);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
    }
}
