/*
 * Shows the progress entries of one order and opens a detail screen for the entry that is tapped.
 * The entries are fetched by order id from the "order_id" extra. They fill orderFeedbackList in
 * place, and the adapter draws from that same list. A tap copies the entry's fields into a Bundle
 * for ProgressDetailActivity.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.OrderFeedbackBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.PostRequest;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class CheckProgressActivity extends BaseActivitySimpleHeader {


    @ViewInject(R.id.check_progress_listview)
    ListView checkProgressListview;

    private CheckOrderAdapter checkOrderAdapter;
    private String orderId;

    /**
     * Shared with the adapter and the click handler, so row positions line up with list indexes.
     */
    private List<OrderFeedbackBean.DataBean.ParamBean> orderFeedbackList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_check_progress;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

        orderId = extras.getString("order_id");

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

        setTitle("查看订单进程");



        checkOrderAdapter = new CheckOrderAdapter(this, R.layout.item_check_progress, orderFeedbackList);
        checkProgressListview.setAdapter(checkOrderAdapter);



        // The request runs before the click listener is set, but any reply is delivered later, so
        // the listener is in place before rows appear.
        checkOrderProgress();

        checkProgressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OrderFeedbackBean.DataBean.ParamBean progressBean = orderFeedbackList.get(i);
                Bundle bundle = new Bundle();

                bundle.putString("title",progressBean.getTitle());
                bundle.putString("user_name",progressBean.getName());
                bundle.putString("progress",progressBean.getProgress());
                bundle.putString("time",progressBean.getCreate_time());
                bundle.putString("describe",progressBean.getDescribe());
                // The cast succeeds only when getImgs returns an ArrayList, as Gson produces for a
                // List field.
                bundle.putStringArrayList("imgs", (ArrayList<String>) progressBean.getImgs());

                go(ProgressDetailActivity.class,bundle);

            }
        });




    }

    private void checkOrderProgress() {
        PostRequest post = HttpX.post("OperatorsOrder/checkOrderProgress");

        post.params("order_id",orderId)
                .execute(new SimpleCommonCallback<OrderFeedbackBean>(this) {
                    @Override
                    public void onSuccess(OrderFeedbackBean orderFeedbackBean, Call call, Response response) {
                        // Only a status of 1 updates the list. Any other status leaves the list
                        // unchanged and shows no message.
                        if (orderFeedbackBean.getStatus() == 1) {
                            orderFeedbackList.clear();
                            // Old entries are cleared first, so a repeated fetch replaces the rows
                            // instead of adding to them.
                            orderFeedbackList.addAll(orderFeedbackBean.getData().getParam());
                            checkOrderAdapter.notifyDataSetChanged();

                        }
                    }
                }.setShowProgress(true));
    }

    private class CheckOrderAdapter extends MyBaseAdapter<OrderFeedbackBean.DataBean.ParamBean> {

        public CheckOrderAdapter(Context context, int layoutResId, List<OrderFeedbackBean.DataBean.ParamBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        public void setConvert(BaseViewHolder holder, OrderFeedbackBean.DataBean.ParamBean item) {
            holder.setTextView(R.id.title_text,item.getTitle());
            holder.setTextView(R.id.user_text,item.getName());
            holder.setTextView(R.id.time_text,item.getCreate_time());
            // The progress value is shown with a percent sign after it; for example, "60" is shown
            // as "60%".
            holder.setTextView(R.id.progress_text,item.getProgress()+"%");

        }
    }
}
