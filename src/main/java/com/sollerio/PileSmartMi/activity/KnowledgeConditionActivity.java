/*
 * Shows a single-choice list of condition options and returns the chosen one to the calling
 * screen. The "condition" extra sets both the header texts and where the options come from. For
 * "place" and "case_version" the options are built in code. Any other key fetches them from the
 * server, sending the key as the type. conditionList is the one list that the adapter, the network
 * handler and the click listener all share. Tapping a row returns its value as "id" and its label
 * as "name", then closes the screen.
 */
package com.sollerio.PileSmartMi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.ConditionBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class KnowledgeConditionActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.condition_listview)
    ListView conditionListview;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    private ConditionAdapter conditionAdapter;
    /**
     * The adapter holds this same list object, so rows are only ever added to it. Each change must
     * be followed by notifyDataSetChanged before it appears on screen.
     */
    private List<ConditionBean.DataBean.ParamBean> conditionList = new ArrayList<>();
    /**
     * Set from the "condition" extra. It picks the titles in initView and the data source in
     * initData, and is sent as the type parameter in getCondition.
     */
    private String condition;
    private String conditionSub;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_knowledge_condition;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getString returns null for a missing key. A null condition matches no branch in
        // initView and falls through to getCondition in initData.
        condition = extras.getString("condition");
        conditionSub = extras.getString("condition_sub");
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
        // initAdapter must run before initData, because the local branches call
        // conditionAdapter.notifyDataSetChanged at once and the adapter would still be null
        // otherwise.
        initView();
        initAdapter();
        initEvent();
        initData();
    }

    private void initView() {
        // The literal is on the left of equals, so a null condition is compared without a
        // NullPointerException. Keys not listed here keep the layout's default texts.
        if ("1".equals(condition)) {
            setTitle("订单类型");
            tvTitle.setText("请选择订单类型：");
        } else if ("field".equals(condition)) {
            // The "field" key sets only the header title. tvTitle keeps whatever text the layout
            // gives it.
            setTitle("领域");
        } else if ("model".equals(condition)) {
            setTitle("型号");
            tvTitle.setText("请选择型号：");
        } else if ("order_type".equals(condition)) {
            setTitle("订单类型");
            tvTitle.setText("请选择订单类型：");
        } else if ("sub_order_type".equals(condition)) {
            setTitle("订单子类型");
            tvTitle.setText("请选择订单子类型：");
        } else if ("4".equals(condition)) {
            setTitle("电桩类型");
            tvTitle.setText("请选择电桩类型：");
        } else if ("case_version".equals(condition)) {
            setTitle("解决版本方案");
            tvTitle.setText("请选择解决版本方案：");
        } else if ("place".equals(condition)) {
            setTitle("基设备使用场景");
            tvTitle.setText("请选择设备使用场景：");
        }
    }

    private void initData() {
        // These option sets are fixed in code. For example, "place" yields "室内设备" with value "1"
        // and "室外设备" with value "2", and the click handler returns those values unchanged.
        if ("place".equals(condition)) {
            ConditionBean.DataBean.ParamBean indoor = new ConditionBean.DataBean.ParamBean();
            ConditionBean.DataBean.ParamBean outdoor = new ConditionBean.DataBean.ParamBean();
            indoor.setValue("1");
            indoor.setName("室内设备");
            outdoor.setValue("2");
            outdoor.setName("室外设备");
            conditionList.add(indoor);
            conditionList.add(outdoor);
            conditionAdapter.notifyDataSetChanged();
        } else if ("case_version".equals(condition)) {
            ConditionBean.DataBean.ParamBean version1 = new ConditionBean.DataBean.ParamBean();
            ConditionBean.DataBean.ParamBean version2 = new ConditionBean.DataBean.ParamBean();
            ConditionBean.DataBean.ParamBean version3 = new ConditionBean.DataBean.ParamBean();
            version1.setValue("1");
            version1.setName("第一代解决方案");
            version2.setValue("2");
            version2.setName("第二代解决方案");
            version3.setValue("3");
            version3.setName("第三代解决方案");
            conditionList.add(version1);
            conditionList.add(version2);
            conditionList.add(version3);
            conditionAdapter.notifyDataSetChanged();
        } else {
            // Every other key, including null, loads the options from the server asynchronously.
            // The list stays empty until the reply arrives.
            getCondition();
        }
    }

    private void initAdapter() {
        conditionAdapter = new ConditionAdapter(this, R.layout.item_condition, conditionList);
        conditionListview.setAdapter(conditionAdapter);
    }

    private void initEvent() {
        conditionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes conditionList directly. This holds because the adapter
                // shows exactly that list, with no extra rows.
                ConditionBean.DataBean.ParamBean param = conditionList.get(position);
                // The option value goes under "id" and its label under "name". setResult comes
                // before finish, so the caller gets RESULT_OK together with this intent.
                Intent intent = new Intent();
                intent.putExtra("id", param.getValue());
                intent.putExtra("name", param.getName());
                KnowledgeConditionActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Fills each row's title view with the option name. The value is not shown.
     */
    private class ConditionAdapter extends MyBaseAdapter<ConditionBean.DataBean.ParamBean> {

        public ConditionAdapter(Context context, int layout, List<ConditionBean.DataBean.ParamBean> data) {
            super(context, layout, data);
        }

        @Override
        public void setConvert(BaseViewHolder holder, ConditionBean.DataBean.ParamBean item) {
            holder.setTextView(R.id.title, item.getName());
        }
    }


    /**
     * 获取条件选择列表
     */
    private void getCondition() {
        // Requests Index/initOrder with the condition key as type. Only onSuccess is overridden
        // here, so a failed request adds nothing to the list.
        HttpX.get("Index/initOrder").params("type", condition)
                .execute(new SimpleCommonCallback<ConditionBean>(this) {
            @Override
            public void onSuccess(ConditionBean result, Call call, Response response) {
                handleResult(result);
            }
        }.setShowProgress(true));
    }

    /**
     * 处理结果
     */
    private void handleResult(ConditionBean result) {
        // Rows are added only when the status is 1 and both the data and its list are present and
        // non-empty. Otherwise the list stays as it was.
        if (result.getStatus() == 1 && result.getData() != null) {
            List<ConditionBean.DataBean.ParamBean> list = result.getData().getList();
            if (list != null && list.size() > 0) {
                // This appends rather than replaces. That works because initData calls
                // getCondition only once, when the screen is set up.
                conditionList.addAll(result.getData().getList());
                conditionAdapter.notifyDataSetChanged();
            }
        }
    }
}
