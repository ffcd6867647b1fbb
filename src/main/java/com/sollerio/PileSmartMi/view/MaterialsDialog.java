/*
 * Builds a styled dialog from dialog_materials with a description text and edit and delete buttons
 * whose handlers the caller supplies. Any touch that reaches the dialog's own onTouchEvent closes
 * it.
 */
package com.sollerio.PileSmartMi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;

/**
 * 材料编辑/删除对话框
 */

public class MaterialsDialog extends Dialog {
    private Button editBtn,deleteBtn;
    private TextView title;


    @SuppressLint("InflateParams")
    public MaterialsDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setContentView below attaches it to the window; the
        // views are found on v since the dialog has no content yet.
        View v = inflater.inflate(R.layout.dialog_materials, null);
        title = v.findViewById(R.id.desc_tv);
        deleteBtn = v.findViewById(R.id.delete_btn);
        editBtn = v.findViewById(R.id.edit_btn);
        setContentView(v);
    }

    /**
     * The dialog closes when edit is tapped, before the listener runs.
     */
    public void setOnConfirmClick(final android.view.View.OnClickListener listener){
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }

    /**
     * Unlike edit, the delete listener is attached as is, so the dialog stays open unless the
     * listener dismisses it.
     */
    public void setOnDeleteClick(android.view.View.OnClickListener listener){
        deleteBtn.setOnClickListener(listener);

    }

    /**
     * Dialog.onTouchEvent only receives touches no child view consumed, such as taps outside the
     * window; those dismiss before the default handling runs.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }
    /**
     * The null check makes this a no-op if the layout has no desc_tv view.
     */
    public void setTitleText(String s) {
        if (title != null){
            title.setText(s);
        }
    }
}
