/*
 * Offers form groups to choose from and returns the chosen group's title and id to the caller.
 * When the screen opens the list is filled locally with four fixed entries; getFormGroup can
 * append server-supplied groups to that same list. formGroupList is the list the adapter renders,
 * so every change goes through it, followed by a notify call.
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
import com.sollerio.PileSmartMi.bean.FormGroupBean;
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

public class FormGroupActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.form_group_listview)
    ListView formGroupListview;

    /**
     * Shared by the adapter and the click handler; entries are appended to this instance, which is
     * never replaced.
     */
    private List<FormGroupBean.DataBean.ParamBean> formGroupList = new ArrayList<>();
    private FormGroupAdapter formGroupAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_form_group;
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
        formGroupAdapter = new FormGroupAdapter(FormGroupActivity.this,R.layout.item_brand,formGroupList);
        formGroupListview.setAdapter(formGroupAdapter);
        // Runs after setAdapter because initData ends by notifying formGroupAdapter, which must
        // already exist.
        initData();
        formGroupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into formGroupList since the adapter draws that list
                // in order.
                FormGroupBean.DataBean.ParamBean data = formGroupList.get(position);
                Intent intent = new Intent();
                // The result carries the title as form_name and the id string as form_id.
                intent.putExtra("form_name",data.getTitle());
                intent.putExtra("form_id",data.getId());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void initData() {
        FormGroupBean.DataBean.ParamBean paramBean1 = new FormGroupBean.DataBean.ParamBean();
        FormGroupBean.DataBean.ParamBean paramBean2 = new FormGroupBean.DataBean.ParamBean();
        FormGroupBean.DataBean.ParamBean paramBean3 = new FormGroupBean.DataBean.ParamBean();
        FormGroupBean.DataBean.ParamBean paramBean4 = new FormGroupBean.DataBean.ParamBean();
        // Ids run from "1" to "4" in display order, and each is what the caller receives as
        // form_id when its row is tapped.
        paramBean1.setId("1");
        paramBean1.setTitle("支流分体式桩(堆)默认表单");
        paramBean2.setId("2");
        paramBean2.setTitle("交直流默认表单");
        paramBean3.setId("3");
        paramBean3.setTitle("直流默认表单");
        paramBean4.setId("4");
        paramBean4.setTitle("交流默认表单");
        formGroupList.add(paramBean1);
        formGroupList.add(paramBean2);
        formGroupList.add(paramBean3);
        formGroupList.add(paramBean4);
        formGroupAdapter.notifyDataSetChanged();
    }

    @Event({R.id.back,R.id.add_brand_btn})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.add_brand_btn:
                // Opens the create-brand screen with go rather than for a result, so nothing on
                // this screen reloads when it closes.
                go(CreatBrandActivity.class);
                break;
        }
    }

    private class FormGroupAdapter extends MyBaseAdapter<FormGroupBean.DataBean.ParamBean>{

        public FormGroupAdapter(Context context, int resId, List<FormGroupBean.DataBean.ParamBean> datas) {
            super(context, resId, datas);
        }

        @Override
        public void setConvert(BaseViewHolder holder, FormGroupBean.DataBean.ParamBean data) {
            // Each row shows only the title, using the same item_brand row layout as the model
            // picker.
            holder.setTextView(R.id.title,data.getTitle());
        }
    }

    private void getFormGroup() {
        // POSTs for the groups while the progress indicator is shown; on status 1 the returned
        // groups are added after the entries already listed, without clearing them first.
        HttpX.post("OperatorsOrder/getFormGroup").execute(new SimpleCommonCallback<FormGroupBean>(this) {
            @Override
            public void onSuccess(FormGroupBean formGroupBean, Call call, Response response) {
                if (formGroupBean.getStatus() == 1) {
                    formGroupList.addAll(formGroupBean.getData().getParam());
                    formGroupAdapter.notifyDataSetChanged();
                }
            }
        }.setShowProgress(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; no request code is handled here.
        super.onActivityResult(requestCode,resultCode,data);
    }
}
