/*
 * Shows a confirm/cancel prompt from the dialog_cancel_order layout with caller-supplied wording.
 * Cancel dismisses by itself. Confirm runs only the listener given to setOnConfirmClick. setText
 * fills both the message and the confirm button label.
 */
package com.sollerio.PileSmartMi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;

public class CancelOrderDialog extends Dialog {

    /**
     * Although the name suggests a TextView, this field is the confirm Button from the layout.
     */
    private Button confirm_tv;
    private TextView desc_tv;

    @SuppressLint("InflateParams")
    public CancelOrderDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_cancel_order, null);
        confirm_tv = view.findViewById(R.id.confirm_tv);
        desc_tv = view.findViewById(R.id.desc_tv);
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    /**
     * A confirm click leaves the dialog open unless the listener dismisses it.
     */
    public void setOnConfirmClick(View.OnClickListener listener) {
        confirm_tv.setOnClickListener(listener);
    }

    /**
     * Both values replace the layout's text outright. Passing null shows empty text.
     */
    public void setText(String desc, String btnStr) {
        confirm_tv.setText(btnStr);
        desc_tv.setText(desc);
    }

}
