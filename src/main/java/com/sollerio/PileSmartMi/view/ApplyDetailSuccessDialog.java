/*
 * Shows a one-button dialog built from the dialog_apply_detail_success layout. Callers attach the
 * confirm action through onConfirmClick and then show it.
 */
package com.sollerio.PileSmartMi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sollerio.PileSmartMi.R;

public class ApplyDetailSuccessDialog extends Dialog {

    private final Button mConfirm_btn;

    @SuppressLint("InflateParams")
    public ApplyDetailSuccessDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_apply_detail_success, null);
        mConfirm_btn = view.findViewById(R.id.confirm_btn);
        setContentView(view);
    }

    /**
     * The button has no listener until this is called, and a click does not close the dialog, so
     * the listener must call dismiss() itself.
     */
    public void onConfirmClick(View.OnClickListener listener) {
        mConfirm_btn.setOnClickListener(listener);
    }

}
