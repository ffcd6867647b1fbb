/*
 * Shows the server's material list and works in two modes chosen by the "select" extra: managing
 * materials (add, edit, delete) or picking one to hand back to the caller. getMaterials clears and
 * refills the shared materialsList and notifies the adapter, which draws each row and wires the
 * edit and delete buttons only for rows with an operator id. Add and edit are done in
 * AddMaterialsActivity under separate request codes, and a RESULT_OK from either, like a
 * successful delete, triggers a fresh fetch from the server.
 */
package com.sollerio.PileSmartMi.activity.mine.materials;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.MaterialsBean;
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

public class MaterialsActivity extends BaseActivitySimpleHeader {

    /**
     * Both request codes lead to the same reload in onActivityResult; they only tell apart which
     * screen mode was opened.
     */
    private static final int CREAT_MATERIALS_REQUEST = 1001;
    private static final int UPDATE_MATERIALS_REQUEST = 1002;

    @ViewInject(R.id.materials_listview)
    ListView materialsListview;
    /**
     * Created once in the constructor and only cleared and refilled afterwards, so the adapter
     * built around it in initViewsAndEvents keeps seeing current data.
     */
    private List<MaterialsBean.DataBean.ParamBean> materialsList;
    private MaterialsAdapter materialsAdapter;
    /**
     * True when the caller opened this screen to pick a material; a missing extra gives false.
     */
    private boolean select;

    public MaterialsActivity() {
        materialsList = new ArrayList<>();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_materials;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        select = extras.getBoolean("select", false);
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
        materialsAdapter = new MaterialsAdapter(MaterialsActivity.this, R.layout.item_materials, materialsList);
        materialsListview.setAdapter(materialsAdapter);
        // The fetch starts after the adapter is attached, so its notifyDataSetChanged reaches the
        // ListView.
        getMaterials();
        materialsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In management mode a row tap does nothing; only the row buttons act.
                if (select) {
                    // The position indexes materialsList directly because that list backs the
                    // adapter.
                    MaterialsBean.DataBean.ParamBean materialsBean = materialsList.get(position);

                    Intent intent = new Intent();
                    // The picked material is returned under the keys id, name, price and unit,
                    // with price and unit as the server gave them.
                    intent.putExtra("id", materialsBean.getMid());
                    intent.putExtra("name", materialsBean.getMname());
                    intent.putExtra("price", materialsBean.getPrice());
                    intent.putExtra("unit", materialsBean.getUnit());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Event(value = {R.id.back, R.id.add_materials_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_materials_btn:
                // No bundle is passed, so AddMaterialsActivity gets no "materials" extra and opens
                // in add mode.
                goForResult(AddMaterialsActivity.class, CREAT_MATERIALS_REQUEST);
                break;
        }
    }

    /**
     * 获取材料
     */
    private void getMaterials() {
        // If the body is null, the status is not 1 or data is null, the list on screen is left as
        // it was.
        HttpX.get("system/findMaterialsInfo")
                .execute(new SimpleCommonCallback<MaterialsBean>(this) {
                    @Override
                    public void onSuccess(MaterialsBean materialsBean, Call call, Response
                            response) {
                        if (materialsBean != null) {
                            if (materialsBean.getStatus() == 1) {
                                MaterialsBean.DataBean dataBean = materialsBean.getData();
                                if (dataBean != null) {
                                    List<MaterialsBean.DataBean.ParamBean> list =
                                            dataBean.getList();
                                    // The rows are replaced by the server's list; a null or empty
                                    // list clears them.
                                    materialsList.clear();
                                    if (list != null && list.size() > 0) {
                                        materialsList.addAll(list);
                                    }
                                    // Needed because the list is changed in place; without it the
                                    // ListView would keep drawing the old rows.
                                    materialsAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * 删除材料
     */
    private void deleteMaterials(String materialsId) {
        HttpX.post("system/delMaterial")
                .params("mId", materialsId)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response
                            response) {
                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 1) {
                                showToast("删除材料成功");
                                // After a delete the list is fetched again rather than removing
                                // the row locally, so the screen matches the server.
                                getMaterials();
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from AddMaterialsActivity cause no reload.
        if (resultCode == RESULT_OK) {
            if (requestCode == CREAT_MATERIALS_REQUEST) {
                getMaterials();
            } else if (requestCode == UPDATE_MATERIALS_REQUEST) {
                getMaterials();
            }
        }
    }

    private class MaterialsAdapter extends MyBaseAdapter<MaterialsBean.DataBean.ParamBean> {

        public MaterialsAdapter(Context context, int resource, List<MaterialsBean.DataBean.ParamBean> list) {
            super(context, resource, list);
        }

        @Override
        public void setConvert(BaseViewHolder viewHolder, MaterialsBean.DataBean.ParamBean paramBean) {
            viewHolder.setTextView(R.id.name_text, paramBean.getMname());
            viewHolder.setTextView(R.id.time_text, paramBean.getCreatetime());
            // The price text is shown as received after a yuan sign; for a price of "12.5" the row
            // reads ￥12.5.
            viewHolder.setTextView(R.id.price_text, "￥" + paramBean.getPrice());
            viewHolder.setTextView(R.id.unit_text, paramBean.getUnit());

            Button editButton = viewHolder.getView(R.id.edit_button);
            Button deleteButton = viewHolder.getView(R.id.delete_button);
            viewHolder.setTextView(R.id.operators_text, paramBean.getOperatorname());

            // TextUtils.isEmpty is true for null or "", so rows without an operator id show no
            // edit or delete buttons.
            if (TextUtils.isEmpty(paramBean.getOperatorid())) {
                editButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                // The current row's mid is stored on the delete button at every bind, so the click
                // handler reads the id from the clicked view.
                deleteButton.setTag(paramBean.getMid());

                // A new listener is set at each bind and captures this row's bean, so tapping edit
                // opens the material shown in that row.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Passing the bean as "materials" puts AddMaterialsActivity into edit
                        // mode, with the form prefilled from it.
                        bundle.putSerializable("materials", paramBean);
                        goForResult(AddMaterialsActivity.class, UPDATE_MATERIALS_REQUEST, bundle);
                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds the getMid value stored when the row was bound.
                        String materialsId = (String) view.getTag();
                        // The delete request is sent at once, with no confirmation step.
                        deleteMaterials(materialsId);
                    }
                });
            }
        }
    }
}
