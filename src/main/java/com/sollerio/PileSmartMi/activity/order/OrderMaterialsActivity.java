/*
 * Shows and edits the materials list of an order, working either locally for the calling screen or
 * against the server when an order number is passed in. The list comes from the "lists" extra and,
 * if orderNo is set, is replaced by the result of a GET to Index/getOrderMaterials. It is then
 * changed by deleting rows through the item dialog and by adding or editing rows through
 * AddOrderMaterialsActivity results. Every path reads and writes the materialsList field, and each
 * change is followed by notifyDataSetChanged on the adapter. Saving either returns the list to the
 * caller or posts it to the server as JSON.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.OrderMaterialsBean;
import com.sollerio.PileSmartMi.bean.TheOrderMaterialsBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.MaterialsDialog;
import com.lzy.okgo.request.BaseRequest;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderMaterialsActivity extends BaseActivitySimpleHeader {
    /**
     * The request code for both adding a new material and editing a tapped one, so both results go
     * through the same add-or-replace step in onActivityResult.
     */
    private static final int ADD_MATERIALS_REQUEST = 1001;
    private static final int EDIT_MATERIALS_REQUEST = 1002;
    @ViewInject(R.id.materials_listview)
    ListView materialsListview;
    /**
     * Chooses the mode. A null or empty value keeps edits local and hands the list back on save;
     * any other value loads from and saves to the server.
     */
    private String orderNo;
    /**
     * Starts empty so the adapter always has a list, even when no "lists" extra was passed.
     */
    private List<OrderMaterialsBean> materialsList = new ArrayList<>();
    private MaterialsAdapter materialsAdapter;
    //点击条目时弹出的Dialog对象
    private MaterialsDialog materialsDialog;
    private String type;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_materials;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderNo = extras.getString("orderNo");
        type = extras.getString("type");
        // The cast assumes the caller put a List of OrderMaterialsBean under "lists", as the save
        // branch of this class does for its own caller.
        if (extras.getSerializable("lists") != null) {
            materialsList = (List<OrderMaterialsBean>) extras.getSerializable("lists");
        }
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

        // The adapter is built over materialsList, so later changes to that list only reach the
        // screen after notifyDataSetChanged.
        materialsAdapter = new MaterialsAdapter(this, R.layout.item_order_materials, materialsList);
        materialsListview.setAdapter(materialsAdapter);

        // Only an order number triggers the server fetch; without one the screen shows just what
        // the extras supplied.
        if (orderNo != null) {
            getMaterials();
        }

        materialsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {//普通ListView 的点击事件
                LogUtil.i("normal");
                final OrderMaterialsBean orderMaterialsBean = materialsList.get(position);
                // One dialog is created lazily and reused for every tap; its listeners are
                // replaced on each click so they act on the tapped row.
                if (materialsDialog == null) {
                    materialsDialog = new MaterialsDialog(OrderMaterialsActivity.this);
                }
                // 每次点击都重新绑定，使操作作用于当前点击的条目
                materialsDialog.setOnDeleteClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialsDialog.dismiss();
                        // Removes by the position captured at click time, so the row must still be
                        // at that index when delete is pressed.
                        materialsList.remove(position);
                        materialsAdapter.notifyDataSetChanged();
                    }
                });
                materialsDialog.setOnConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialsDialog.dismiss();
                        Bundle bundle = new Bundle();
                        // Passes the tapped bean for editing; the edited result returns under
                        // ADD_MATERIALS_REQUEST and replaces the old entry by matching mId.
                        bundle.putSerializable("materials", orderMaterialsBean);
                        goForResult(AddOrderMaterialsActivity.class, ADD_MATERIALS_REQUEST, bundle);
                    }
                });
                materialsDialog.setTitleText(orderMaterialsBean.getmName());
                materialsDialog.show();


            }
        });

        materialsListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {//普通ListView 的长按事件
                LogUtil.i("long");
                // Returning true consumes the long press, so a long press does not also fire the
                // item click dialog.
                return true;
            }
        });
    }

    @Event({R.id.back, R.id.save_materials_btn, R.id.add_materials_button})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_materials_btn:
                // With no order number the list goes back to the caller in the "lists" extra; it
                // is cast to Serializable because Intent extras need that type.
                if (TextUtils.isEmpty(orderNo)) {
                    Intent intent = new Intent();
                    intent.putExtra("lists", (Serializable) materialsList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // In server mode an empty list is refused before any request is sent.
                    if (materialsList.size() == 0) {
                        showToast("请先添加材料清单");
                        return;
                    }
                    addMaterials();
                }

                break;
            case R.id.add_materials_button:
                goForResult(AddOrderMaterialsActivity.class, ADD_MATERIALS_REQUEST);
                break;
        }
    }

    private String getJsonStr() {
        // Stays empty if building the array throws, so the server then receives an empty "json"
        // parameter.
        String jsonStr = "";
        try {
            JSONArray jsonArr = new JSONArray();

            // Each material becomes one object with six keys, all taken from the bean's getters;
            // two materials give a two-element array.
            for (OrderMaterialsBean orderMaterials : materialsList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mId", orderMaterials.getmId());
                jsonObject.put("mName", orderMaterials.getmName());
                jsonObject.put("number", orderMaterials.getNumber());
                jsonObject.put("unit", orderMaterials.getUnit());
                jsonObject.put("price", orderMaterials.getPrice());
                jsonObject.put("total", orderMaterials.getTotal());
                jsonArr.add(jsonObject);
            }
            LogUtil.i(jsonArr.toJSONString());
            jsonStr = jsonArr.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    private void getMaterials() {
        HttpX.get("Index/getOrderMaterials").params("orderNo", orderNo).params("type", type).execute(new SimpleCommonCallback<TheOrderMaterialsBean>(this) {
            @Override
            public void onSuccess(TheOrderMaterialsBean theOrderMaterialsBean, Call call, Response response) {
                // Only status 1 counts as success; any other status or a null body leaves the
                // current list unchanged.
                if (theOrderMaterialsBean != null && theOrderMaterialsBean.getStatus() == 1) {
                    List<OrderMaterialsBean> list = theOrderMaterialsBean.getData();
                    // An empty or null server list does not clear the rows already passed in
                    // through the extras.
                    if (list != null && list.size() > 0) {
                        materialsList.clear();
                        materialsList.addAll(list);
                        materialsAdapter.notifyDataSetChanged();
                    }
                }
            }

        }.setShowProgress(true));
    }


    private void addMaterials() {
        // Sends orderNo and type together with the whole list serialized by getJsonStr.
        HttpX.post("Index/saveOrderMaterials").params("orderNo", orderNo).params("type", type).params("json", getJsonStr()).execute(new SimpleCommonCallback<GrabOrderBean>(this) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loading dialog opened here is closed at the start of onSuccess.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                dissmissLoadingDialog();
                if (grabOrderBean != null) {
                    if (grabOrderBean.getStatus() == 1) {
                        showToast("提交材料清单成功");
                        // The result carries no data; the caller only learns that the save
                        // succeeded.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On a non-1 status the server's info text is shown, and the screen stays
                        // open so the user can retry.
                        showToast(grabOrderBean.getInfo());
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == ADD_MATERIALS_REQUEST) {
            if (data != null) {
                // Rebuilds the bean from separate string extras rather than from a serialized
                // object, so every field arrives as a string.
                OrderMaterialsBean materialsBean = new OrderMaterialsBean();
                materialsBean.setmId(data.getStringExtra("materials_id"));
                materialsBean.setmName(data.getStringExtra("name"));
                materialsBean.setNumber(data.getStringExtra("number"));
                materialsBean.setPrice(data.getStringExtra("price"));
                materialsBean.setUnit(data.getStringExtra("unit"));
                materialsBean.setTotal(data.getStringExtra("total_price"));

                // 已存在相同材料时先移除旧条目
                for (int i = 0; i < materialsList.size(); i++) {
                    // The first entry with the same non-empty mId is removed. For example, with
                    // A(id 5) and B(id 7) listed, a result with id 5 leaves the list as B, new A.
                    OrderMaterialsBean mBean = materialsList.get(i);
                    if (!TextUtils.isEmpty(mBean.getmId()) && mBean.getmId().equals(materialsBean.getmId())) {
                        materialsList.remove(i);
                        break;
                    }
                }

                // New and edited items are always appended, so an edited item moves to the end; a
                // result with a null mId never matches and is simply added.
                materialsList.add(materialsBean);
                materialsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fills each row's name, number, unit, price and total text views from one OrderMaterialsBean.
     */
    private class MaterialsAdapter extends MyBaseAdapter<OrderMaterialsBean> {


        public MaterialsAdapter(Context context, int layoutResId, List<OrderMaterialsBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        public void setConvert(BaseViewHolder helper, OrderMaterialsBean item) {
            helper.setTextView(R.id.name_text, item.getmName());
            helper.setTextView(R.id.number_text, item.getNumber());
            helper.setTextView(R.id.unit_text, item.getUnit());
            // Price and total are shown as stored strings with a "￥" prefix, without any number
            // formatting.
            helper.setTextView(R.id.price_text, "￥" + item.getPrice());
            helper.setTextView(R.id.total_price_text, "￥" + item.getTotal());
        }
    }
}
