/*
 * Shows the support articles for the model ids passed in, fetched from "OperatorsSupport/index"
 * and filtered by the current keyword. Tapping a row opens CustomWebViewActivity on a page built
 * from that row's id. The search row opens SmartHelperSearchActivity for a result. A returned key
 * is stored and the list is fetched again. The datas list is shared with the adapter, so every
 * refresh changes it in place and then notifies the adapter.
 */
package com.sollerio.PileSmartMi.activity.smarthelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.CustomWebViewActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.adapter.SmartHelperAdapter;
import com.sollerio.PileSmartMi.bean.SmartHelperBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SmartHelperActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.search_rcv)
    RecyclerView search_rcv;
    @ViewInject(R.id.key_tv)
    TextView key_tv;

    /**
     * The same list instance is handed to the adapter, so it must be cleared and refilled rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private List<SmartHelperBean.DataBean.ParamBean.ListBean> datas = new ArrayList<>();
    private String models ;
    /**
     * Null until the search screen first returns a term; every later fetch reuses the latest term.
     */
    private String key ;
    private SmartHelperAdapter mSmartHelperAdapter ;
    /**
     * Request code passed to goForResult and matched again in onActivityResult.
     */
    private static final int GO_TO_KEY_WORD = 0 ;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_smart_helper;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Sent unchanged as the "model_id" parameter on every fetch.
        models = extras.getString("modelIds") ;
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
        setTitle("技术支持");
        mSmartHelperAdapter = new SmartHelperAdapter(R.layout.item_smart_helper,datas) ;
        search_rcv.setLayoutManager(new LinearLayoutManager(this));
        search_rcv.setAdapter(mSmartHelperAdapter);
        mSmartHelperAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle() ;
                // The position indexes datas directly, which is valid only because the adapter
                // renders this same list.
                bundle.putString("title",datas.get(position).getTitle());
                bundle.putString("url","http://esas.example/Service/Support/info/id/"+datas.get(position).getId());
                go(CustomWebViewActivity.class,bundle);
            }
        });
        // Runs after the adapter is attached, because the callback notifies it.
        getDatas() ;
    }

    private void getDatas(){
        PostRequest postRequest = HttpX.post("OperatorsSupport/index").params("model_id",models).params("keyword",key);
        postRequest.execute(new SimpleCommonCallback<SmartHelperBean>(this){
            @Override
            public void onSuccess(SmartHelperBean smartHelperBean, Call call, Response response) {
                // Only status 1 with a non-null param refreshes the list; any other response,
                // including a null param, shows the server's info text instead.
                if(smartHelperBean.getStatus() == 1 && smartHelperBean.getData().getParam() != null){
                    // Clearing first makes a new keyword replace the rows instead of appending to
                    // them. A null or empty list leaves the screen empty but still refreshes it
                    // and the keyword label.
                    datas.clear();
                    if (smartHelperBean.getData().getParam().getList() != null && smartHelperBean.getData().getParam().getList().size() > 0){
                        datas.addAll(smartHelperBean.getData().getParam().getList());
                    }
                        mSmartHelperAdapter.notifyDataSetChanged();
                        // Shows the keyword echoed back by the server, not the local key field.
                        key_tv.setText(smartHelperBean.getData().getParam().getKeyword());
                }else {
                    showToast(smartHelperBean.getInfo());
                }
            }
        }.setShowProgress(true));
    }

    @Event({R.id.search_ll})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.search_ll:
                goForResult(SmartHelperSearchActivity.class,GO_TO_KEY_WORD);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the search screen leaves the list and keyword unchanged.
        if (requestCode == GO_TO_KEY_WORD && resultCode == RESULT_OK){
            // The search screen puts the chosen term under "key".
            key = data.getStringExtra("key") ;
            getDatas();

        }
    }
}
