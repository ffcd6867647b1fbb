/*
 * Builds a styled dialog from dialog_start_fix with a confirm button and a cannot-fix button. The
 * caller wires a handler to each and may relabel the cannot-fix button.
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
 * 开始维修弹出框
 */

public class StartFixDialog extends Dialog {
    private Button can_not_fix_btn, confirm_btn;


    @SuppressLint("InflateParams")
    public StartFixDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //先实例化对话框布局，
        View v = inflater.inflate(R.layout.dialog_start_fix, null);
        can_not_fix_btn = v.findViewById(R.id.can_not_fix_btn);
        confirm_btn = v.findViewById(R.id.confirm_btn);
        setContentView(v);
    }

    /**
     * Neither setter dismisses the dialog; the listeners must do so if it should close.
     */
    public void setOnConfirmClick(android.view.View.OnClickListener listener){
        confirm_btn.setOnClickListener(listener);

    }

    public void setOnCannotFixClick(android.view.View.OnClickListener listener){
        can_not_fix_btn.setOnClickListener(listener);


    }

    /**
     * The null check skips the update if the layout has no can_not_fix_btn.
     */
    public void setCanNotFixBtnTxt(String s) {
        if (can_not_fix_btn != null){
            can_not_fix_btn.setText(s);
        }
    }
}
