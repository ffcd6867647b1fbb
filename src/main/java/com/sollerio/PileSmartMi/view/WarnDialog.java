/*
 * Builds a styled dialog from dialog_warn with one button that closes it and then notifies an
 * optional WarnListener through sure(). The listener is read when the click happens, so it may be
 * set any time before the tap.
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
 * 注意对话窗
 */

public class WarnDialog extends Dialog {

    private Button warnButton;
    private WarnListener warnListener;

    @SuppressLint("InflateParams")
    public WarnDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //先实例化对话框布局，将刚刚建立的布局放进去
        View v = inflater.inflate(R.layout.dialog_warn, null);
        //放置按钮
        warnButton = v.findViewById(R.id.warn_button);
        warnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs first, so sure() is called with the dialog already closing; with no
                // listener the tap just closes it.
                dismiss();
                if(warnListener != null){
                    warnListener.sure();
                }
            }
        });
        setContentView(v);
    }

    public void setWarnListener(WarnListener warnListener){
        this.warnListener = warnListener;
    }

    public interface WarnListener{
        void sure();
    }
}
