/*
 * Shows the parts of one equipment model, lets the user toggle each part, and returns the whole
 * list with its selection flags to the caller. The model id arrives in the extras and is sent as
 * the query parameter of the fetch, so it has to be read before initViewsAndEvents starts the
 * request. partList is shared by the adapter and both handlers: a tap flips a flag on the bean
 * itself and redraws, and save packs that same list into the result.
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
import com.sollerio.PileSmartMi.bean.ModelPartBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EquipPartActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.site_equip_listview)
    ListView siteEquipListview;

    private EquipPartAdapter equipPartAdapter;
    /**
     * Created once in initViewsAndEvents and given to the adapter; later updates clear and refill
     * it rather than replace it.
     */
    private List<ModelPartBean.DataBean.ParamBean> partList;
    private String modelId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_equip_part;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read from the "modelId" extra and later sent unchanged as the modelId request parameter.
        modelId = extras.getString("modelId");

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
        setTitle("设备零部件");

        partList = new ArrayList<>();
        equipPartAdapter = new EquipPartAdapter(EquipPartActivity.this,R.layout.item_equip_part,partList);
        siteEquipListview.setAdapter(equipPartAdapter);
        siteEquipListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelPartBean.DataBean.ParamBean part = partList.get(position);
                // Selection is stored on the bean, not on the row view, so it survives scrolling
                // and view reuse and is carried into the saved result.
                part.setSelect(!part.isSelect());
                equipPartAdapter.notifyDataSetChanged();
            }
        });
        doGetModelPart();
    }

    @Event({R.id.back,R.id.save_btn})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.save_btn:
                Bundle bundle = new Bundle();
                // The list goes out as it is, selected and unselected parts alike, under "part"
                // inside a Bundle stored as "data", so a reader has to check each part's select
                // flag to find the chosen ones; the cast works because partList is an ArrayList,
                // which is Serializable.
                bundle.putSerializable("part", (Serializable) partList);
                Intent intent = new Intent();
                intent.putExtra("data", bundle);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    private class EquipPartAdapter extends MyBaseAdapter<ModelPartBean.DataBean.ParamBean>{

        public EquipPartAdapter(Context context, int resId, List<ModelPartBean.DataBean.ParamBean> datas) {
            super(context, resId, datas);
        }

        @Override
        public void setConvert(BaseViewHolder holder, ModelPartBean.DataBean.ParamBean data) {
            holder.setTextView(R.id.title,data.getPartname());
            ImageView selectImg = holder.getView(R.id.selected_img);
            // Both branches set an icon because row views are reused; setting only the selected
            // icon would leave a stale tick on a recycled row.
            if (data.isSelect()){
                selectImg.setImageResource(R.mipmap.icon_selected);
            }else {
                selectImg.setImageResource(R.mipmap.un_select_icon);
            }
        }
    }

    /**
     * 获取 零部件列表
     */
    private void doGetModelPart() {
        // Fetches the parts for modelId with a GET while the progress indicator is shown.
        HttpX.get("Equipment/findModelPartInfo")
                .params("modelId",modelId)
                .execute(new SimpleCommonCallback<ModelPartBean>(EquipPartActivity.this) {
                    @Override
                    public void onSuccess(ModelPartBean partBean, Call call, Response response) {
                        if (partBean != null && partBean.getStatus() == 1){
                            ModelPartBean.DataBean data = partBean.getData();
                            if (data != null) {
                                List<ModelPartBean.DataBean.ParamBean> part = data.getList();
                                // Only a status-1 reply with a non-empty list replaces the rows,
                                // and replacing them drops any selections made so far; any other
                                // reply keeps the current list and its flags.
                                if (part != null && part.size() > 0 ) {
                                    partList.clear();
                                    partList.addAll(part);
                                    equipPartAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }.setShowProgress(true));
    }

}
