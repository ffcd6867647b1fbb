/*
 * Declares a flyco BasePopup subclass whose onCreatePopupView returns null and whose
 * setUiBeforShow does nothing.
 */
package com.sollerio.PileSmartMi.activity.mine.data;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.popup.base.BasePopup;

public class ChooseAddressPopWindow extends BasePopup<ChooseAddressPopWindow> {

    public ChooseAddressPopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreatePopupView() {
        return null;
    }

    @Override
    public void setUiBeforShow() {

    }

}
