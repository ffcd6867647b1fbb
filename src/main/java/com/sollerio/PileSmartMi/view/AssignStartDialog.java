/*
 * Shows a tappable list of assignment targets. The type argument picks how each row is drawn.
 * "member" rows show a phone number plus an optional name, and any other type shows operator
 * names. Picking a row first closes the dialog and then reports the row index to the
 * AssignStartListener, if one is set. A touch the dialog receives outside the list also closes it
 * without a callback.
 */
package com.sollerio.PileSmartMi.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.AssignOrderBean;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class AssignStartDialog extends Dialog {

    private ListView assignListView;
    private List mAssignOrderBeanList;
    private AssignStartListener assignStartListener;

    /**
     * The list is used as given. Its elements must match the adapter chosen by type:
     * AssignOrderMemberBean for "member", AssignOrderOperatorBean otherwise.
     */
    public AssignStartDialog(Context context, List assignOrderBeanList, String type) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_assign_start, null);
        assignListView = view.findViewById(R.id.assign_start_listview);
        this.mAssignOrderBeanList = assignOrderBeanList;
        // The comparison is exact and case-sensitive. "Member" or any other string falls through
        // to the operator adapter.
        if (type.equals("member")) {
            AssignOrderMemberAdapter assignOrderAdapter = new AssignOrderMemberAdapter(context, R.layout.item_assign_member_dialog, assignOrderBeanList);
            assignListView.setAdapter(assignOrderAdapter);
        } else {
            AssignOrderOperatorAdapter assignOrderAdapter = new AssignOrderOperatorAdapter(context, R.layout.item_brand, assignOrderBeanList);
            assignListView.setAdapter(assignOrderAdapter);
        }
        assignListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so a listener that opens a new
                // dialog does not stack it on this one.
                dismiss();
                if (assignStartListener != null) {
                    // The position is the row index in the list passed to the constructor. Callers
                    // look up the chosen bean there.
                    assignStartListener.assign(position);
                }
            }
        });
        setContentView(view);
    }

    public void setAssignStartListener(AssignStartListener assignStartListener) {
        this.assignStartListener = assignStartListener;
    }

    /**
     * Binds member rows with item_assign_member_dialog: the phone number goes in the title view
     * and the bracketed real name in the name view.
     */
    private class AssignOrderMemberAdapter extends MyBaseAdapter<AssignOrderBean.DataBean.ParamBean.AssignOrderMemberBean> {

        public AssignOrderMemberAdapter(Context context, int resource, List<AssignOrderBean.DataBean.ParamBean.AssignOrderMemberBean> list) {
            super(context, resource, list);
        }

        @Override
        public void setConvert(BaseViewHolder viewHolder, AssignOrderBean.DataBean.ParamBean.AssignOrderMemberBean paramBean) {
            viewHolder.setTextView(R.id.title, paramBean.getPhoneNum());
            // "(realName)" shows only when getRealName() is non-empty. Otherwise the name line is
            // set blank.
            if (!TextUtils.isEmpty(paramBean.getRealName()) && paramBean.getRealName().length() > 0) {
                viewHolder.setTextView(R.id.name, "(" + paramBean.getRealName() + ")");
            } else {
                viewHolder.setTextView(R.id.name, "");
            }
        }
    }

    /**
     * Binds operator rows with the item_brand layout and sets only the title view, to the operator
     * name.
     */
    private class AssignOrderOperatorAdapter extends MyBaseAdapter<AssignOrderBean.DataBean.ParamBean.AssignOrderOperatorBean> {

        public AssignOrderOperatorAdapter(Context context, int resource, List<AssignOrderBean.DataBean.ParamBean.AssignOrderOperatorBean> list) {
            super(context, resource, list);
        }

        @Override
        public void setConvert(BaseViewHolder viewHolder, AssignOrderBean.DataBean.ParamBean.AssignOrderOperatorBean paramBean) {
            viewHolder.setTextView(R.id.title, paramBean.getOperatorName());
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }

    /**
     * Receives the index of the tapped row after the dialog has closed.
     */
    public interface AssignStartListener {

        void assign(int position);

    }
}
