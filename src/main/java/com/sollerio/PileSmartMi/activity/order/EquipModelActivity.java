/*
 * Lets the user pick an equipment model from a list fetched from the server and hands the chosen
 * model back to the caller as an activity result. modelList is the one list the adapter renders,
 * so the fetch callback refills it in place and then notifies the adapter. Tapping a row ends the
 * activity with that model's name and id. The add button opens the create-model screen, and a
 * successful return from it triggers a fresh fetch so the new model appears.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.EquipModelBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EquipModelActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.model_listview)
    ListView modelListview;

    /**
     * Request code that ties the create-model screen's result back to onActivityResult; results
     * with any other code are ignored there.
     */
    private static final int CREAT_MODEL_REQUEST = 1001;
    /**
     * Handed to the adapter once, so it is only cleared and refilled, never reassigned; a new list
     * would leave the view showing the old one.
     */
    private List<EquipModelBean.DataBean.ParamBean> modelList = new ArrayList<>();
    private ModelAdapter modelAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_equip_model;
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
        //初始化Adapter
        modelAdapter = new ModelAdapter(EquipModelActivity.this,R.layout.item_brand,modelList);
        // The adapter is attached before getModel runs so the callback always has a modelAdapter
        // to notify.
        modelListview.setAdapter(modelAdapter);
        getModel();
        modelListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes modelList directly, which holds because the adapter draws
                // exactly this list in order.
                EquipModelBean.DataBean.ParamBean data = modelList.get(position);
                Intent intent = new Intent();
                intent.putExtra("model_name",data.getModelName());
                intent.putExtra("model_id",data.getModelId());
                // The caller gets the pick under the extra keys model_name and model_id, and
                // finishing right away makes selection a single tap.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Event({R.id.back,R.id.add_model_btn})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.add_model_btn:
                goForResult(CreatModelActivity.class,CREAT_MODEL_REQUEST);
                break;
        }
    }

    private class ModelAdapter extends MyBaseAdapter<EquipModelBean.DataBean.ParamBean>{

        public ModelAdapter(Context context, int resId, List<EquipModelBean.DataBean.ParamBean> datas) {
            super(context, resId, datas);
        }

        @Override
        public void setConvert(BaseViewHolder holder, EquipModelBean.DataBean.ParamBean data) {
            holder.setTextView(R.id.title,data.getModelName());
        }
    }

    private void getModel(){
        // Loads every model with a GET, showing the progress indicator while the request runs.
        HttpX.get("Equipment/getModelInfo").execute(new SimpleCommonCallback<EquipModelBean>(this) {

            @Override
            public void onSuccess(EquipModelBean modelBean, Call call, Response response) {
                // Rows are replaced only for status 1 with a non-empty param list; a null body,
                // another status, null data or an empty list leaves the current rows, so an empty
                // refresh does not blank the screen.
                if (modelBean != null && modelBean.getStatus() == 1){
                    EquipModelBean.DataBean data = modelBean.getData();
                    if (data != null) {
                        List<EquipModelBean.DataBean.ParamBean> param = data.getParam();
                        if (param != null && param.size() > 0) {
                            modelList.clear();
                            modelList.addAll(modelBean.getData().getParam());
                            modelAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.setShowProgress(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // Both the code and RESULT_OK must match, so backing out of the create screen does not
        // refetch.
        if (resultCode == RESULT_OK && requestCode == CREAT_MODEL_REQUEST){
            //重新走一次接口刷新列表
            getModel();
        }
    }
}
