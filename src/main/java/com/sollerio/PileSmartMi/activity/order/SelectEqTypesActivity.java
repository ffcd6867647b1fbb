/*
 * Lets the user pick one or more equipment models from a list fetched from the server, then
 * returns the picks to the caller. initViewsAndEvents binds the adapter to mParamBeanList, starts
 * getEquiment, and makes each row tap toggle that bean's checked flag. The confirm button reads
 * those flags through getSelect and getEquip and hands both strings back with RESULT_OK. The
 * adapter and the network callback share the same list object, so the callback refills it in place
 * instead of replacing it.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.adapter.SelectEqTypesAdapter;
import com.sollerio.PileSmartMi.bean.OrderFaultBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SelectEqTypesActivity extends BaseActivitySimpleHeader {



    @ViewInject(R.id.types_lv)
    ListView types_lv;
    @ViewInject(R.id.base_right)
    TextView base_right;
    /**
     * The adapter holds this list by reference, so rows update only when the list is refilled in
     * place and notifyDataSetChanged is called.
     */
    private List<OrderFaultBean.DataBean.ParamBean> mParamBeanList = new ArrayList<>();
    private SelectEqTypesAdapter mSelectEqTypesAdapter;
    private String site_id;
    private String s_eq_id;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_eq_types;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        site_id = bundle.getString("site_id");
        s_eq_id = bundle.getString("s_eq_id");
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
        setTitle("选择设备型号");
        base_right.setVisibility(View.VISIBLE);
        base_right.setText("确认");

        base_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelect returns an empty string when no row is checked, which keeps the user
                // from confirming an empty choice.
                if (TextUtils.isEmpty(getSelect())) {
                    showToast("请选择设备");
                } else {

                    Bundle bundle = new Bundle();
                    // Both strings come from the same checked rows in list order: ids go under
                    // s_eq_id and type names under equip_name, so position n in one matches
                    // position n in the other.
                    bundle.putString("s_eq_id", getSelect());
                    bundle.putString("equip_name", getEquip());

                    Intent intent = new Intent();
                    intent.putExtras(bundle);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The adapter is assigned before getEquiment starts, so the callback finds it set when it
        // calls notifyDataSetChanged.
        mSelectEqTypesAdapter = new SelectEqTypesAdapter(this, R.layout.item_select_eq_types, mParamBeanList);
        types_lv.setAdapter(mSelectEqTypesAdapter);
        getEquiment();
        types_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Toggling leaves the other rows alone, so any number of models can be checked at
                // once, and a second tap unchecks a row.
                mParamBeanList.get(position).setChecked(!mParamBeanList.get(position).isChecked());
                mSelectEqTypesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends the model id of each checked row followed by a comma. For example, checked ids 3 and
     * 7 give "3,7,", and no checked row gives "".
     */
    private String getSelect() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mParamBeanList.size(); i++) {
            if (mParamBeanList.get(i).isChecked()) {
                stringBuilder.append(mParamBeanList.get(i).getModelId() + ",");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Puts commas only between type names. For example, checked names A and B give "A,B", and no
     * checked row gives an empty string.
     */
    private String getEquip() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mParamBeanList.size(); i++) {
            if (mParamBeanList.get(i).isChecked()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(mParamBeanList.get(i).getTypeName());
            }
        }

        return stringBuilder.toString();
    }


    /**
     * Posts to Equipment/getModelInfo with a progress indicator. The rows are replaced only when
     * status is 1 and the param list is non-empty; any other reply leaves the current rows as they
     * are.
     */
    private void getEquiment() {
        HttpX.post("Equipment/getModelInfo")
                .execute(new SimpleCommonCallback<OrderFaultBean>(this) {
                    @Override
                    public void onSuccess(OrderFaultBean orderFaultBean, Call call, Response response) {
                        if (orderFaultBean != null && orderFaultBean.getStatus() == 1) {
                            OrderFaultBean.DataBean dataBean = orderFaultBean.getData();
                            if (dataBean != null) {
                                List<OrderFaultBean.DataBean.ParamBean> paramBeans = dataBean.getParam();
                                if (paramBeans != null && paramBeans.size() > 0) {
                                    mParamBeanList.clear();
                                    mParamBeanList.addAll(dataBean.getParam());
                                    mSelectEqTypesAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    @Event({R.id.base_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_right:
                finish();
                break;
        }
    }
}
