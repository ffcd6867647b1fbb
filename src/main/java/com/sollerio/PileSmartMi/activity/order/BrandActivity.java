/*
 * Lists the brands fetched from the server and returns the tapped brand's name and id to the
 * caller as an OK result. The add button opens a brand creation screen, and an OK result from it
 * triggers a new fetch so the new brand appears. The adapter and the activity share one list,
 * which the fetch updates in place before notifying the adapter.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.BrandBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择品牌页面
 */
public class BrandActivity extends BaseActivitySimpleHeader {
    /**
     * Request code for the brand creation screen, matched in onActivityResult.
     */
    private static final int CREAT_BRAND_REQUEST = 1001;

    @ViewInject(R.id.add_brand_btn)
    Button addBrandButton;

    @ViewInject(R.id.brand_listview)
    ListView brandListview;

    private BrandAdapter brandAdapter;
    /**
     * The same instance is handed to the adapter, so it is refreshed with clear and addAll instead
     * of being reassigned.
     */
    private List<BrandBean.DataBean.ParamBean> brandList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_brand;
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
        brandAdapter = new BrandAdapter(this,R.layout.item_brand,brandList);
        brandListview.setAdapter(brandAdapter);
        // Fetching after the adapter is attached means the callback's notifyDataSetChanged always
        // has an adapter to refresh.
        getBrand();

        brandListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes brandList directly, which is valid because the list only
                // changes just before the adapter is notified.
                BrandBean.DataBean.ParamBean paramBean = brandList.get(position);
                Intent intent = new Intent();
                intent.putExtra("brand_name",paramBean.getBrandName());
                intent.putExtra("brand_id",paramBean.getBrandId());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Event({R.id.back,R.id.add_brand_btn})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.add_brand_btn:
                goForResult(CreatBrandActivity.class, CREAT_BRAND_REQUEST);
                break;

        }
    }

    private void getBrand(){
        HttpX.get("Equipment/getBrandInfo")
                .execute(new SimpleCommonCallback<BrandBean>(this){

                    @Override
                    public void onSuccess(BrandBean brandBean, Call call, Response response) {
                        // Any status other than 1 leaves the current list as it is and shows no
                        // message.
                        if(brandBean.getStatus() == 1){
                            brandList.clear();
                            brandList.addAll(brandBean.getData().getParam());
                            brandAdapter.notifyDataSetChanged();
                        }
                    }

                }.setShowProgress(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled creation does not cause a refetch.
        if(resultCode == RESULT_OK && requestCode == CREAT_BRAND_REQUEST){
            getBrand();
        }
    }

    /**
     * 品牌列表适配器
     */
    private class BrandAdapter extends MyBaseAdapter<BrandBean.DataBean.ParamBean> {

        public BrandAdapter(Context context, int layoutId, List<BrandBean.DataBean.ParamBean> data) {
            super(context, layoutId, data);
        }

        /**
         * Fills only the row's title view with the brand name.
         */
        @Override
        public void setConvert(BaseViewHolder holder, BrandBean.DataBean.ParamBean item) {
            holder.setTextView(R.id.title,item.getBrandName());
        }
    }
}
