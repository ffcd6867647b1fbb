/*
 * Loads an order's equipment list and takes each item through its form screen. For repair and
 * maintenance orders each row first collects gallery photos into the item's picture list. Going to
 * the form then uploads those photos one at a time, saves the returned URLs for the item, and only
 * after that opens EqInfoActivity. Every return from the form reloads the list. When that return
 * was RESULT_OK and every row now reports status true, the closing screen opens with the order
 * number, site and phone. The shared state is datas, which the adapter draws and each reload
 * refills, plus each item's picture and upload lists.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.adapter.EquipmentsAdapter;
import com.sollerio.PileSmartMi.adapter.EquipmentsSecAdapter;
import com.sollerio.PileSmartMi.bean.EquipmentBean;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.ImgUploadBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The equipment of an order being worked on; each unfinished one opens EqInfoActivity for its
 * form. Repair (type "1") and maintenance (type "3") orders first take the power-off photos of
 * each equipment (EquipmentsAdapter). is_show_apply shows the way to a chase order. Once the last
 * form is submitted the order's closing screen (FinishOrderActivity) follows.
 */
public class SelectEquipmentActivity extends BaseActivitySimpleHeader {
    /**
     * Matched in onActivityResult; the value only has to differ from any other request code used
     * by this screen.
     */
    private static final int EQ_INFO_REQUEST = 1001;

    @ViewInject(R.id.equipment_listview)
    private ListView equipment_listview;
    @ViewInject(R.id.apply_btn)
    private Button apply_btn;

    private String order_no;
    private String site_id;
    private String phone;
    private String type;
    private boolean is_show_apply;
    /** A form was just submitted: when no equipment is left the order's closing screen follows. */
    private boolean submitted;

    /**
     * Held by whichever adapter is chosen, and cleared and refilled in place so that adapter
     * always reads the same list.
     */
    private List<EquipmentBean.DataBean.ParamBean> datas = new ArrayList<>();
    /**
     * Typed as the base adapter so the reload and photo code work with either variant.
     */
    private MyBaseAdapter<EquipmentBean.DataBean.ParamBean> adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_equipment;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        order_no = extras.getString("order_no");
        site_id = extras.getString("site_id");
        phone = extras.getString("phone");
        type = extras.getString("type");
        is_show_apply = extras.getBoolean("is_show_apply");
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
        setTitle("选择设备");
        apply_btn.setVisibility(is_show_apply ? View.VISIBLE : View.GONE);
        // Only these two types get the photo adapter and its listener. Any other value, including
        // a missing type, gets the plain adapter with row clicks.
        if ("1".equals(type) || "3".equals(type)) {
            EquipmentsAdapter equipmentsAdapter = new EquipmentsAdapter(this, R.layout.item_select_equipment_photo, datas, type);
            equipmentsAdapter.setEquipmentsAdapterListener(new EquipmentsAdapter.EquipmentsAdapterListener() {
                @Override
                public void delete() {

                }

                @Override
                public void takePhotho(ImageView imageView, EquipmentBean.DataBean.ParamBean paramBean, BaseViewHolder viewHolder) {
                    // A submitted item takes no more photos. Each pick appends one path, so
                    // repeated taps build up the list.
                    if (!paramBean.isStatus()) {
                        choosePhoto(paramBean);
                    }
                }

                @Override
                public void goForm(EquipmentBean.DataBean.ParamBean paramBean) {
                    // The order of checks matters. A submitted item is refused first. An item
                    // whose power-off photos are already stored skips uploading. Otherwise at
                    // least one picked photo is needed before anything is sent.
                    if (paramBean.isStatus()) {
                        showToast("该设备已提交");
                    } else if (paramBean.getNopowerpictures().size() > 0) {
                        // the photos are already on the server
                        goEqInfo(paramBean);
                    } else if (paramBean.getPictureList().isEmpty()) {
                        showToast("请先上传照片");
                    } else {
                        // uploadPictures takes the size of uploadList as the next index, so
                        // clearing it makes every picked photo upload again. That includes photos
                        // already sent by an earlier attempt that stopped on a failure.
                        paramBean.getUploadList().clear();
                        uploadPictures(paramBean);
                    }
                }
            });
            adapter = equipmentsAdapter;
        } else {
            adapter = new EquipmentsSecAdapter(this, R.layout.item_select_equipment, datas);
            equipment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // No header views are added to this list, so position indexes datas directly.
                    EquipmentBean.DataBean.ParamBean item = datas.get(position);
                    if (item.isStatus()) {
                        showToast("该设备已提交");
                    } else {
                        goEqInfo(item);
                    }
                }
            });
        }
        // The adapter is attached before the first load; rows appear when getEquipments notifies
        // it.
        equipment_listview.setAdapter(adapter);
        getEquipments();
    }

    private void getEquipments() {
        HttpX.post("order/equipment")
                .params("order_no", order_no)
                .execute(new SimpleCommonCallback<EquipmentBean>(this) {
                    @Override
                    public void onSuccess(EquipmentBean equipmentBean, Call call, Response response) {
                        // A null list is handled like a failure: info is shown, and the rows
                        // already shown stay in place.
                        if (equipmentBean.getStatus() == 1 && equipmentBean.getData().getList() != null) {
                            datas.clear();
                            datas.addAll(equipmentBean.getData().getList());
                            adapter.notifyDataSetChanged();
                            // Requiring submitted means the first load never jumps ahead, even if
                            // every item is already done. For example, with three items, after the
                            // third form returns RESULT_OK the reload shows all three with status
                            // true, and the closing screen opens.
                            if (submitted && allDone()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("site_id", site_id);
                                bundle.putString("phone", phone);
                                bundle.putString("order_no", order_no);
                                goThenKill(FinishOrderActivity.class, bundle);
                            }
                        } else {
                            showToast(equipmentBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * An empty list counts as all done, so a successful return followed by an empty reload also
     * leads to the closing screen.
     */
    private boolean allDone() {
        for (EquipmentBean.DataBean.ParamBean item : datas) {
            if (!item.isStatus()) {
                return false;
            }
        }
        return true;
    }

    private void goEqInfo(EquipmentBean.DataBean.ParamBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", order_no);
        bundle.putString("modelId", item.getModelid());
        bundle.putString("name", item.getModelname());
        bundle.putString("eq_id", item.getEquipmentid());
        bundle.putString("type", type);
        bundle.putString("oe_id", item.getOeid());
        // Started for a result so that onActivityResult can reload the list when the form closes.
        goForResult(EqInfoActivity.class, EQ_INFO_REQUEST, bundle);
    }

    private void choosePhoto(final EquipmentBean.DataBean.ParamBean paramBean) {
        // Opens the gallery in single-pick mode with Picasso as the loader; each selection adds
        // one path.
        RxGalleryFinal
                .with(this)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.PICASSO)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        String path = imageRadioResultEvent.getResult().getOriginalPath();
                        // An empty path from the picker is ignored, so it never reaches the
                        // upload.
                        if (!TextUtils.isEmpty(path)) {
                            paramBean.getPictureList().add(path);
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .openGallery();
    }

    /**
     * Uploads the picked photos one after another into uploadList, then stores them for the
     * equipment and opens its form.
     */
    private void uploadPictures(final EquipmentBean.DataBean.ParamBean paramBean) {
        // The next index is the number of photos already uploaded. With pictures [a, b, c] and an
        // empty upload list, a is sent. Each success appends a URL and calls this method again,
        // which moves on to b and then c. At index 3 the URLs are saved.
        int index = paramBean.getUploadList().size();
        if (index >= paramBean.getPictureList().size()) {
            saveNopowerPictures(paramBean);
            return;
        }
        HttpX.post("Equipment/upload")
                .params("attach", new File(paramBean.getPictureList().get(index)))
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HttpBaseBean<ImgUploadBean> baseBean = new Gson().fromJson(s, new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                        }.getType());
                        if (baseBean.status == 1) {
                            // A non-1 status stops the chain here and leaves the URLs gathered so
                            // far in uploadList.
                            paramBean.getUploadList().add(baseBean.data.getUrl());
                            uploadPictures(paramBean);
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                }.setShowProgress(true));
    }

    private void saveNopowerPictures(final EquipmentBean.DataBean.ParamBean paramBean) {
        // All URLs go in one field as a JSON array string, for example ["u1","u2"] for two
        // uploads.
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(paramBean.getUploadList());
        HttpX.post("Equipment/saveNopowerPicture")
                .params("oeId", paramBean.getOeid())
                .params("nopowerpictures", jsonArray.toJSONString())
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HttpBaseBean baseBean = new Gson().fromJson(s, new TypeToken<HttpBaseBean>() {
                        }.getType());
                        if (baseBean.status == 1) {
                            // The item's own nopowerpictures stays as it was loaded; it changes
                            // only when the list is reloaded after the form returns.
                            goEqInfo(paramBean);
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * apply_btn is visible only when is_show_apply was passed as true; the chase-order screen gets
     * the order number and phone.
     */
    @Event({R.id.apply_btn})
    private void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", order_no);
        bundle.putString("phone", phone);
        go(ApplyChaseOrderActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the list is read again: a submitted form or stored photos change the rows on the server
        if (requestCode == EQ_INFO_REQUEST) {
            // Every return from the form sets the flag afresh, so a cancelled form clears a true
            // value left by an earlier one.
            submitted = resultCode == RESULT_OK;
            getEquipments();
        }
    }
}
