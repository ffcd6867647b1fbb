/*
 * Shows an order summary with one detail button, built from the dialog_assign_order layout. The
 * constructor only binds the four text views. setData fills them from an AsignOrderBean, and
 * setOnConfirmClick attaches the button action. The text can be set before or after show(), since
 * the views are created up front.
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
import com.sollerio.PileSmartMi.bean.AsignOrderBean;

public class AssignOrderDialog extends Dialog {

    private Button detail_btn;
    private TextView site_name_tv;
    private TextView amount_tv;
    private TextView address_tv;
    private TextView equipment_num_tv;

    @SuppressLint("InflateParams")
    public AssignOrderDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_assign_order, null);
        detail_btn = view.findViewById(R.id.detail_btn);
        site_name_tv = view.findViewById(R.id.site_name_tv);
        amount_tv = view.findViewById(R.id.amount_tv);
        address_tv = view.findViewById(R.id.address_tv);
        equipment_num_tv = view.findViewById(R.id.equipment_num_tv);
        setContentView(view);
    }

    /**
     * The listener goes on the detail button. A click does not dismiss the dialog unless the
     * listener does so.
     */
    public void setOnConfirmClick(View.OnClickListener listener) {
        detail_btn.setOnClickListener(listener);
    }

    /**
     * Copies the site name, amount, address and equipment count straight into their views, with no
     * formatting. The bean must be non-null.
     */
    public void setData(AsignOrderBean asignOrderBean) {
        site_name_tv.setText(asignOrderBean.getSiteName());
        amount_tv.setText(asignOrderBean.getAmount());
        address_tv.setText(asignOrderBean.getAddress());
        equipment_num_tv.setText(asignOrderBean.getEquipmentNum());
    }

}
