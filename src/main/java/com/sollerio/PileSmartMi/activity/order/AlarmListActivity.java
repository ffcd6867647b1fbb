/*
 * Inspection reminder list where the user ticks reminders and then either releases them as an
 * order or deletes them on the server. getAlarmList posts to OperatorsOrder/getAlarmList and
 * refills alarmList, which the adapter renders and item clicks toggle. The selection lives in each
 * bean's select flag. getSelectAlarm reads those flags to pass the chosen beans to
 * EditOrderActivity, and getAlarmId reads them to build the comma-separated ids for
 * OperatorsOrder/deleteAlarm. A successful delete or a RESULT_OK return from EditOrderActivity
 * reloads the list, and finishing always reports RESULT_OK to the caller.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.AlarmBean;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AlarmListActivity extends BaseActivitySimpleHeader{

    /**
     * Request code for EditOrderActivity; only this code triggers a reload in onActivityResult.
     */
    private static final int SEND_ORDER_REQUEST=1001;

    @ViewInject(R.id.alarm_listview)
    ListView alarmListview;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<AlarmBean.DataBean.ParamBean> alarmList = new ArrayList<>();
    private AlarmAdapter alarmAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_alarm_list;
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
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("巡检提醒清单");
        alarmAdapter = new AlarmAdapter(this, R.layout.item_alarm,alarmList);
        alarmListview.setAdapter(alarmAdapter);

        // Loads after the adapter is attached, so the response callback can notify it.
        getAlarmList();

        alarmListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlarmBean.DataBean.ParamBean paramBean = alarmList.get(position);
                // Tapping a row only toggles its select flag; the redraw swaps the tick icon in
                // setConvert.
                paramBean.setSelect(!paramBean.isSelect());
                alarmAdapter.notifyDataSetChanged();
            }
        });
    }

    @Event({R.id.release_button,R.id.delete_button})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.release_button:
                // Both buttons need at least one tick: release checks the selected list, and
                // delete checks the id string, which is empty when nothing is ticked.
                if (getSelectAlarm().size() == 0){
                    showToast("请至少选择一个");
                    break;
                }
                Bundle bundle = new Bundle();
                // The selected beans go as one Serializable list with type "alarm_order"; the
                // reply comes back under SEND_ORDER_REQUEST.
                bundle.putSerializable("lists", (Serializable) getSelectAlarm());
                bundle.putString("type","alarm_order");
                goForResult(EditOrderActivity.class,SEND_ORDER_REQUEST,bundle);
                break;
            case R.id.delete_button:
                if (getAlarmId().length() == 0){
                    showToast("请至少选择一个");
                    break;
                }
                deleteAlarmList();
                break;
        }
    }

    @Override
    public void finish() {
        // Overridden so every exit through finish, including back, reports RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * 获取提醒清单
     */
    private void getAlarmList(){
        HttpX.post("OperatorsOrder/getAlarmList")
                .execute(new SimpleCommonCallback<AlarmBean>(this) {
                    @Override
                    public void onSuccess(AlarmBean alarmBean, Call call, Response response) {
                        // Status 1 means success; any other status shows the server's info text
                        // and keeps the current list.
                        if (alarmBean.getStatus() == 1){
                            alarmList.clear();
                            alarmList.addAll(alarmBean.getData().getParam());
                            alarmAdapter.notifyDataSetChanged();
                        }else {
                            showToast(alarmBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * 删除巡检提醒
     */
    private void deleteAlarmList(){
        // Sends all ticked ids in one request; on success the list is fetched again and replaced
        // with the server's rows.
        HttpX.post("OperatorsOrder/deleteAlarm")
                .params("id",getAlarmId())
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        if (grabOrderBean.getStatus() == 1){
                            showToast("删除巡检提醒成功");
                            getAlarmList();
                        }else {
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * 获取选中的提醒清单的id，以逗号分隔
     */
    private String getAlarmId(){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0;i< alarmList.size(); i++){
            AlarmBean.DataBean.ParamBean paramBean = alarmList.get(i);
            if (paramBean.isSelect()){
                // A comma goes before every id but the first, so there is no trailing separator:
                // ticked ids 7 and 9 give "7,9".
                if (stringBuilder.length() == 0){
                    stringBuilder.append(paramBean.getId());
                }else {
                    stringBuilder.append( ","+paramBean.getId());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取选中的提醒
     */
    private List<AlarmBean.DataBean.ParamBean> getSelectAlarm(){
        // New list holding the same bean objects as alarmList, in display order.
        List<AlarmBean.DataBean.ParamBean> myList = new ArrayList<>();
        for (AlarmBean.DataBean.ParamBean paramBean: alarmList){
            if (paramBean.isSelect()){
                myList.add(paramBean);
            }
        }
        return myList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case SEND_ORDER_REQUEST:
                    getAlarmList();
                    break;
            }
        }
    }

    /**
     * 提醒清单
     */
    private class AlarmAdapter extends MyBaseAdapter<AlarmBean.DataBean.ParamBean>{

        public AlarmAdapter(Context mContext, int layoutId, List<AlarmBean.DataBean.ParamBean> datas) {
            super(mContext, layoutId, datas);
        }

        @Override
        public void setConvert(BaseViewHolder viewHolder, AlarmBean.DataBean.ParamBean paramBean) {
            viewHolder.setTextView(R.id.site_text,paramBean.getSite_name());
            viewHolder.setTextView(R.id.equip_text,paramBean.getEquip_name());
            // Only type "1" writes a label here; for any other type type_text is not set.
            if (paramBean.getType().equals("1")){
                viewHolder.setTextView(R.id.type_text,"巡检提醒");
            }
            viewHolder.setTextView(R.id.time_text,paramBean.getAlarm_time());

            ImageView imageView = viewHolder.getView(R.id.selected_img);
            // The icon mirrors the select flag toggled by the item click.
            if (paramBean.isSelect()){
                imageView.setImageResource(R.mipmap.icon_selected);
            }else {
                imageView.setImageResource(R.mipmap.un_select_icon);
            }
        }
    }
}
