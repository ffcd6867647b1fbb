/*
 * Builds a styled dialog from dialog_save_draft with a single confirm button whose click handler
 * the caller supplies.
 */
package com.sollerio.PileSmartMi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sollerio.PileSmartMi.R;

/**
 * 保存草稿对话框
 */

public class SaveDraftDialog extends Dialog {
    private Button confirm_btn;


    @SuppressLint("InflateParams")
    public SaveDraftDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_save_draft, null);
        confirm_btn = v.findViewById(R.id.confirm_btn);
        setContentView(v);
    }

    /**
     * The listener is attached as is, so the dialog stays open after the tap unless the listener
     * dismisses it.
     */
    public void setOnConfirmClick(android.view.View.OnClickListener listener){
        confirm_btn.setOnClickListener(listener);



    }

}
