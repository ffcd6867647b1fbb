/*
 * Lists the equipment at one site and lets the user pick whole pieces of equipment, or, when
 * isShowEquip is set, parts of each piece chosen on EquipPartActivity. The picks are stored on the
 * row beans themselves, either as a select flag or as a parts list. On save, getEquipStr turns
 * them into a comma-joined string, which is returned with the site id, name and coordinates
 * received from SiteActivity. The index field links a row tap to the part result that comes back
 * later, and creating new equipment reloads the list.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.ModelPartBean;
import com.sollerio.PileSmartMi.bean.SiteEquipBean;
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

public class SiteEquipActivity extends BaseActivitySimpleHeader {

    /**
     * Request codes only need to differ from each other for onActivityResult to route the result.
     */
    private static final int CREAT_EQUIP = 1002;
    @ViewInject(R.id.site_equip_listview)
    ListView siteEquipListview;
    private String siteId;
    private String siteName;
    private SiteEquipAdapter siteEquipAdapter;
    private List<SiteEquipBean.DataBean.ParamBean> siteEquipList = new ArrayList<>();
    private boolean isShowEquip;
    private String orderType;
    private String orderNo;
    private String lat;
    private String lng;
    private static final int PART_REQUEST = 1001;

    /**
     * Position of the last tapped row. onActivityResult writes the part picks into the bean at
     * this position.
     */
    private int index;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_site_equip;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        siteId = bundle.getString("site_id");
        orderType = bundle.getString("order_type");
        siteName = bundle.getString("site_name");
        isShowEquip = bundle.getBoolean("isShowEquip");
        lat = bundle.getString("lat");
        lng = bundle.getString("lng");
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
        setTitle("站点设备");

        // The two modes use different row layouts: part mode shows a count and the other mode
        // shows a selected icon, matching the branches in setConvert.
        if (isShowEquip) {
            siteEquipAdapter = new SiteEquipAdapter(this, R.layout.item_site_equip_mainte, siteEquipList);
        } else {
            siteEquipAdapter = new SiteEquipAdapter(this, R.layout.item_site_equip, siteEquipList);
        }
        siteEquipListview.setAdapter(siteEquipAdapter);
        getSiteEquip();
        siteEquipListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the part screen opens so the returned parts can be attached to
                // this row.
                index = position;
                SiteEquipBean.DataBean.ParamBean paramBean = siteEquipList.get(position);
                if (isShowEquip) {
                    Bundle bundle = new Bundle();
                    bundle.putString("modelId", paramBean.getModelId());
                    // Only the model id is sent; the part screen's whole selection comes back in
                    // onActivityResult and replaces this row's parts.
                    goForResult(EquipPartActivity.class, PART_REQUEST, bundle);
                } else {
                    // Toggling lets any number of pieces be picked, and a second tap unpicks one.
                    paramBean.setSelect(!paramBean.isSelect());
                    siteEquipAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Event({R.id.back, R.id.save_btn, R.id.creat_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_btn:
                // Order type "30" may be saved with nothing picked; every other type needs a
                // non-empty getEquipStr. Because equals is called on orderType, the launching
                // extras must contain order_type.
                if (orderType.equals("30") || getEquipStr().length() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("site_id", siteId);
                    intent.putExtra("site_name", siteName);
                    // getEquipStr is rebuilt here from the same beans, so it matches the string
                    // tested above.
                    intent.putExtra("equipment", getEquipStr());
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    showToast("请选择设备");
                }
                break;
            case R.id.creat_btn:  //新建设备
                // The site id and name let the creation screen attach the new equipment to this
                // site.
                Bundle bundle = new Bundle();
                bundle.putString("site_id", siteId);
                bundle.putString("site_name", siteName);
                goForResult(CreatEquipActivity.class, CREAT_EQUIP, bundle);
                break;
        }
    }

    /**
     * In part mode, each selected part becomes equipmentId-partId; for example, equipment 5 with
     * parts 2 and 9 picked gives "5-2,5-9". In the other mode, each selected piece adds its
     * equipment id, such as "5,8". Commas go only between entries, so nothing selected gives an
     * empty string.
     */
    private String getEquipStr() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < siteEquipList.size(); i++) {
            SiteEquipBean.DataBean.ParamBean paramBean = siteEquipList.get(i);
            if (isShowEquip) {
                for (int j = 0; j < paramBean.getParts().size(); j++) {
                    SiteEquipBean.DataBean.ParamBean.Part part = paramBean.getParts().get(j);
                    if (part.isSelect()) {
                        if (buffer.length() == 0) {
                            buffer.append(paramBean.getEquipmentId() + "-" + part.getId());
                        } else {
                            buffer.append("," + paramBean.getEquipmentId() + "-" + part.getId());
                        }
                    }
                }
            } else {
                if (paramBean.isSelect()) {
                    if (buffer.length() == 0) {
                        buffer.append(paramBean.getEquipmentId());
                    } else {
                        buffer.append("," + paramBean.getEquipmentId());
                    }
                }
            }
        }
        Log.i("equipmentStr", buffer.toString());
        return buffer.toString();
    }

    private class SiteEquipAdapter extends MyBaseAdapter<SiteEquipBean.DataBean.ParamBean> {

        public SiteEquipAdapter(Context context, int layoutId, List<SiteEquipBean.DataBean.ParamBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void setConvert(BaseViewHolder baseViewHolder, SiteEquipBean.DataBean.ParamBean paramBean) {
            baseViewHolder.setTextView(R.id.title, paramBean.getEquipmentName());
            // select_count and selected_img belong to different row layouts, so this branch must
            // match the layout chosen in initViewsAndEvents.
            if (isShowEquip) {
                baseViewHolder.setTextView(R.id.select_count, paramBean.getSelectCount() + "个");
            } else {
                ImageView imageView = baseViewHolder.getView(R.id.selected_img);
                if (paramBean.isSelect()) {
                    imageView.setImageResource(R.mipmap.icon_selected);
                } else {
                    imageView.setImageResource(R.mipmap.un_select_icon);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PART_REQUEST) {
                // The part screen returns its picks as a serializable list under "part", inside a
                // bundle stored as the "data" extra.
                Bundle bundle = data.getBundleExtra("data");
                List<ModelPartBean.DataBean.ParamBean> paramBeanList = (List<ModelPartBean.DataBean.ParamBean>) bundle.getSerializable("part");
                if (paramBeanList != null) {
                    SiteEquipBean.DataBean.ParamBean paramBean = siteEquipList.get(index);
                    // Each returned part is copied into this row's own Part type with its id, name
                    // and select flag. The new list replaces any earlier parts instead of merging
                    // with them.
                    List<SiteEquipBean.DataBean.ParamBean.Part> parts = new ArrayList<>();
                    for (ModelPartBean.DataBean.ParamBean bean : paramBeanList) {
                        SiteEquipBean.DataBean.ParamBean.Part part = new SiteEquipBean.DataBean.ParamBean.Part();
                        part.setId(bean.getPartid());
                        part.setName(bean.getPartname());
                        part.setSelect(bean.isSelect());
                        parts.add(part);
                    }
                    paramBean.setParts(parts);
                    // Recomputes the count that setConvert shows for this row.
                    paramBean.calculateSelectCount();
                    siteEquipAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == CREAT_EQUIP) {
                // The reload replaces every row with the beans in the reply, so flags set on the
                // old beans go away with them.
                getSiteEquip();
            }
        }


    }

    /**
     * 获取站点设备
     */
    private void getSiteEquip() {
        // Uses the same endpoint as SiteActivity's list, but with type 2 and the site id. On
        // status 1 the rows are replaced by the reply's list, even when that list is empty.
        HttpX.get("Equipment/initEquipment")
                .params("siteId", siteId)
                .params("type", "2")
                .execute(new SimpleCommonCallback<SiteEquipBean>(this) {
                    @Override
                    public void onSuccess(SiteEquipBean siteEquipBean, Call call, Response response) {
                        if (siteEquipBean.getStatus() == 1) {
                            siteEquipList.clear();
                            siteEquipList.addAll(siteEquipBean.getData().getList());
                            siteEquipAdapter.notifyDataSetChanged();
                        }
                    }
                }.setShowProgress(true));
    }
}
