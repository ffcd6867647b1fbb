/*
 * Callers pass "title" and "content" through setArguments before showing it. Without arguments,
 * the texts from the layout stay as they are.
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
 * Information dialog: shows the "title" and "content" arguments and a button that closes it.
 */
public class DialogAlertFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown embedded rather than as a dialog. The title
        // feature has to be requested before the dialog gets its content view, which happens after
        // this method returns.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // attachToRoot is false because the DialogFragment adds the returned view itself.
        View view = inflater.inflate(R.layout.dialog_alert_fragment, container, false);
        TextView title = view.findViewById(R.id.dialog_alert_fragment_title);
        TextView content = view.findViewById(R.id.dialog_alert_fragment_content);
        if (getArguments() != null) {
            // A missing key gives null, which the TextView shows as empty text.
            title.setText(getArguments().getString("title"));
            content.setText(getArguments().getString("content"));
        }
        view.findViewById(R.id.dialog_alert_fragment_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
