/*
 * Shows a confirmation dialog in the MyDialogStyle theme whose content is inflated from a layout
 * and whose single confirm button only dismisses it.
 */
package com.sollerio.PileSmartMi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sollerio.PileSmartMi.R;

/**
 * 认证成功提示
 */
public class CertificationSuccessDialog extends Dialog {

    @SuppressLint("InflateParams")
    public CertificationSuccessDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        // Inflated with a null parent because setContentView below attaches the view, so the
        // layout root's own layout parameters are not resolved against a parent.
        View v = LayoutInflater.from(context).inflate(R.layout.certification_success_dialog, null);
        v.findViewById(R.id.certification_success_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(v);
    }
}
