/*
 * Shows a list of material change records fetched from "Message/getMaterialsLog", each with old
 * and new price and unit and a delete button. After each successful fetch it sends a separate
 * "Message/setMaterialsLogRead" request for every entry whose read flag is 0, then replaces the
 * list's contents and refreshes the adapter. Deleting an entry posts its id to
 * "Message/deleteMaterialsLog" and, on status 1, reloads the whole list; otherwise the server's
 * info text is shown as a toast.
 */
package com.sollerio.PileSmartMi.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.MaterialsLogBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class MaterialsLogActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.materials_log_listview)
    ListView materialsLogListview;

    private boolean select;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<MaterialsLogBean.DataBean.ParamBean> materialsLogList = new ArrayList<>();
    private MaterialsLogAdapter materialsAdapter;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_materials_log;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("材料更新提醒");
        // The adapter is created before the first fetch so that the response has an adapter to
        // notify.
        materialsAdapter = new MaterialsLogAdapter(this, R.layout.item_materials_log, materialsLogList);
        materialsLogListview.setAdapter(materialsAdapter);
        getMaterialsLog();
        materialsLogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    private void getMaterialsLog() {
        HttpX
                .post("Message/getMaterialsLog")
                .execute(new SimpleCommonCallback<MaterialsLogBean>(MaterialsLogActivity.this) {
                    @Override
                    public void onSuccess(MaterialsLogBean bean, Call call, Response response) {
                        // A status other than 1 leaves the current list as it is and shows
                        // nothing.
                        if(bean.getStatus() == 1){
                            // Read marks go out as one request per unread entry and their replies
                            // are not awaited, so the rows shown still carry the read values from
                            // this response.
                            for(MaterialsLogBean.DataBean.ParamBean paramBean: bean.getData().getParam()){
                                if(paramBean.getRead() == 0){
                                    setMaterialsLogRead(paramBean.getId());
                                }
                            }
                            // Clear then addAll replaces the contents in place; a response with
                            // three unread entries yields three read requests plus this single
                            // refresh.
                            materialsLogList.clear();
                            materialsLogList.addAll(bean.getData().getParam());
                            materialsAdapter.notifyDataSetChanged();
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * Binds one ParamBean per row; prices get a "￥" prefix, while names, time and units are shown
     * as returned.
     */
    private class MaterialsLogAdapter extends MyBaseAdapter<MaterialsLogBean.DataBean.ParamBean> {

        public MaterialsLogAdapter(Context context, int res, List<MaterialsLogBean.DataBean.ParamBean> list) {
            super(context, res, list);
        }

        @Override
        public void setConvert(BaseViewHolder holder, final MaterialsLogBean.DataBean.ParamBean item) {
            holder.setTextView(R.id.name_text, item.getModify_name());
            holder.setTextView(R.id.time_text, item.getCreate_time());
            holder.setTextView(R.id.original_price_text, "￥" + item.getOriginal_price());
            holder.setTextView(R.id.modify_price_text, "￥" + item.getModify_price());
            holder.setTextView(R.id.original_unit_text, item.getOriginal_unit());
            holder.setTextView(R.id.modify_unit_text, item.getModify_unit());
            holder.setTextView(R.id.operators_text, item.getOperators_name());
            Button deleteButton = holder.getView(R.id.delete_button);
            // Each bind sets a fresh listener that captures that row's item, so a click deletes
            // the entry currently bound to the row.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteMaterialsLog(item.getId());
                }
            });
        }
    }

    /**
     * On success the list is fetched again rather than edited locally, so the screen matches the
     * server after a delete.
     */
    private void deleteMaterialsLog(String id){
        HttpX
                .post("Message/deleteMaterialsLog")
                .params("id",id)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this){

                    @Override
                    public void onSuccess(GrabOrderBean bean, Call call, Response response) {
                        if (bean.getStatus() == 1){
                            getMaterialsLog();
                        }else {
                            showToast(bean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * No progress dialog is shown and the reply is not used, so a failed read mark does not change
     * the list.
     */
    private void setMaterialsLogRead(String id){
        HttpX
                .post("Message/setMaterialsLogRead")
                .params("id",id)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this){

                    @Override
                    public void onSuccess(GrabOrderBean bean, Call call, Response response) {
                    }
                });
    }
}
