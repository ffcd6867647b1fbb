/*
 * Callers pass "content" through setArguments and the confirm action through
 * setOnSubmitClickListener before showing it. The listener is held only in a field and not in the
 * arguments, so a fragment that the system re-creates has no listener, and confirm then only
 * closes the dialog.
 */
package com.sollerio.PileSmartMi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;

/**
 * Confirm dialog: shows the "content" argument with cancel and confirm buttons. Confirm calls
 * the submit listener, then closes.
 */
public class DialogCommonFragment extends DialogFragment {

    /**
     * Stays null until set, which is why the confirm handler checks it before calling.
     */
    private View.OnClickListener onSubmitClickListener;

    public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Skipped when the fragment is used without a dialog, since getDialog is then null. It
            // must run before the dialog's content is set.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_common_fragment, container, false);
        TextView content = view.findViewById(R.id.dialog_common_fragment_content);
        if (getArguments() != null) {
            content.setText(getArguments().getString("content"));
        }
        view.findViewById(R.id.dialog_common_fragment_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_common_fragment_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it gets the confirm button view while the
                // dialog is still showing.
                if (onSubmitClickListener != null) {
                    onSubmitClickListener.onClick(v);
                }
                dismiss();
            }
        });
        return view;
    }
}
