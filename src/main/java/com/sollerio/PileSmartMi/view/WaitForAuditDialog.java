/*
 * Builds a styled dialog from dialog_wait_for_audit whose confirm_tv tap calls clickEvent and then
 * closes the dialog.
 */
package com.sollerio.PileSmartMi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sollerio.PileSmartMi.R;

/**
 * 提交成功，等待审核
 */

public class WaitForAuditDialog extends Dialog {

    @SuppressLint("InflateParams")
    public WaitForAuditDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //先实例化对话框布局，将刚刚建立的布局放进去
        View v = inflater.inflate(R.layout.dialog_wait_for_audit, null);
        v.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEvent();
                dismiss();
            }
        });
        setContentView(v);
    }

    /**
     * Empty hook called before dismiss; override it, for example in an anonymous subclass, to act
     * on the confirm tap.
     */
    public void clickEvent() {

    }
}
