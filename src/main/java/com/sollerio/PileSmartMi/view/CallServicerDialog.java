/*
 * Asks the user to confirm a phone call. setPhone writes the number into the description line, and
 * setOnConfirmClick attaches the call action. Cancel is wired in the constructor to dismiss, while
 * confirm does nothing until a listener is set.
 */
package com.sollerio.PileSmartMi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;

public class CallServicerDialog extends Dialog {

    private TextView confirm_tv;
    private TextView desc_tv;

    @SuppressLint("InflateParams")
    public CallServicerDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_call_servicer, null);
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
     * Only the displayed text changes: the number goes after a fixed label and is not stored. It
     * returns this so a call can chain into setOnConfirmClick.
     */
    public CallServicerDialog setPhone(String phone) {
        desc_tv.setText("拨打电话:" + phone);
        return this;
    }

    /**
     * A confirm click does not dismiss the dialog. The listener must close it if needed.
     */
    public void setOnConfirmClick(View.OnClickListener listener) {
        confirm_tv.setOnClickListener(listener);
    }

}
