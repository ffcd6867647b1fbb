/*
 * Shows a one-button dialog built from the dialog_grap_fail layout. Callers attach the confirm
 * action through setOnConfirmClick and then show it.
 */
package com.sollerio.PileSmartMi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sollerio.PileSmartMi.R;

public class GrapFailDialog extends Dialog {

    private Button confirm_btn;

    @SuppressLint("InflateParams")
    public GrapFailDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_grap_fail, null);
        confirm_btn = view.findViewById(R.id.confirm_btn);
        setContentView(view);
    }

    /**
     * The button does nothing until this is called, and a click does not close the dialog, so the
     * listener must call dismiss() itself.
     */
    public void setOnConfirmClick(View.OnClickListener listener) {
        confirm_btn.setOnClickListener(listener);
    }

}
