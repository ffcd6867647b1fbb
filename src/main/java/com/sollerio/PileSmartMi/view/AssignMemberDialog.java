/*
 * Shows a two-button dialog from the dialog_assign_member layout. Cancel and confirm both start
 * with no action. Callers wire each through its setter before showing the dialog.
 */
package com.sollerio.PileSmartMi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sollerio.PileSmartMi.R;

public class AssignMemberDialog extends Dialog {

    private Button cancel_btn;
    private Button confirm_btn;

    @SuppressLint("InflateParams")
    public AssignMemberDialog(Context context) {
        // Inflating with a null root drops the layout's own root params. setContentView then sizes
        // the view inside the dialog window.
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_assign_member, null);
        cancel_btn = view.findViewById(R.id.cancel_btn);
        confirm_btn = view.findViewById(R.id.confirm_btn);
        setContentView(view);
    }

    /**
     * Neither button closes the dialog by itself, so each listener must call dismiss() if the
     * dialog should close.
     */
    public void setOnConfirmClick(View.OnClickListener listener) {
        confirm_btn.setOnClickListener(listener);
    }

    public void setOnCancelClick(View.OnClickListener listener) {
        cancel_btn.setOnClickListener(listener);
    }
}
