/*
 * Builds and sends a work order from a form: the user picks order type, sub-type, site, times,
 * description, assignee, materials and, for one order type, fault photos. Most picks open a child
 * activity, and onActivityResult writes the returned values into fields and views. Four knowledge
 * pickers share one request code, and the condition field records which one was opened.
 * submitOrder checks the form, then either uploads photos on a worker thread through doUploadImg
 * or calls doCommit directly, and doCommit posts every value to Index/saveOrder. The order type
 * and sub-type choices decide which rows are visible and reset the values that depend on them, and
 * the host learns of a sent order through OrderFrgmentListener.
 */
package com.sollerio.PileSmartMi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.KnowledgeConditionActivity;
import com.sollerio.PileSmartMi.activity.order.AssignMapActivity;
import com.sollerio.PileSmartMi.activity.order.DescribeActivity;
import com.sollerio.PileSmartMi.activity.order.DraftActivity;
import com.sollerio.PileSmartMi.activity.order.EqInfoActivity;
import com.sollerio.PileSmartMi.activity.order.OrderMaterialsActivity;
import com.sollerio.PileSmartMi.activity.order.SiteActivity;
import com.sollerio.PileSmartMi.bean.AssignOrderBean;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.OrderMaterialsBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.DateUtil;
import com.sollerio.PileSmartMi.view.AssignStartDialog;
import com.sollerio.PileSmartMi.view.SaveDraftDialog;
import com.sollerio.PileSmartMi.view.datePicker.CustomDatePicker;
import com.sollerio.PileSmartMi.view.pickimage.PickImageItemDecoration;
import com.sollerio.PileSmartMi.view.pickimage.PickImageQuickAdapter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.nate.customlibrary.baseui.BaseFragment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderFrgment extends BaseFragment {
    @ViewInject(R.id.order_type_text)
    TextView orderTypeText;
    @ViewInject(R.id.suborder_type_text)
    TextView subOrderTypeText;
    @ViewInject(R.id.fault_judge_text)
    TextView faultText;
    @ViewInject(R.id.site_text)
    TextView siteText;
    @ViewInject(R.id.door_time_text)
    TextView doorTimeText;
    @ViewInject(R.id.complete_time_text)
    TextView completeTimeText;
    @ViewInject(R.id.describe_text)
    TextView describeText;
    @ViewInject(R.id.scene_text)
    private TextView sceneText;
    @ViewInject(R.id.power_supply_text)
    private TextView powerSupplyText;
    @ViewInject(R.id.pay_price_edit)
    EditText payPriceEdit;
    @ViewInject(R.id.pay_price_edit)
    private EditText payPriceText;
    @ViewInject(R.id.referen_price_text)
    private TextView priceText;
    @ViewInject(R.id.tel_edit)
    TextView telEdit;
    @ViewInject(R.id.contact_people_edit)
    TextView contactPeopleEdit;
    @ViewInject(R.id.contact_telephone_edit)
    TextView contactTelEdit;
    @ViewInject(R.id.referen_price_linear)
    private LinearLayout priceLinear;
    @ViewInject(R.id.pay_price_linear)
    private LinearLayout payPriceLinear;
    @ViewInject(R.id.power_supply_linear)
    private LinearLayout powerSupplyLinear;
    @ViewInject(R.id.scene_linear)
    private LinearLayout sceneLinear;
    /**
     * Holds the photos from the latest multi-image event. It stays null until the first event, and
     * submitOrder treats null as "no photos picked".
     */
    private List<MediaBean> resultList;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.materials_text)
    TextView materialsText;
    //订单类型
    private String orderTypeId;
    //子订单类型
    private String subOrderTypeId;
    //是否故障
    private String faultJudge;
    //设备材料
    private String equipment;
    //选择的时间类型：1上门时间，2完成时间
    private int timeType;
    //保存草稿还是提交订单
    private String submitEvent;
    //站点id
    private String siteId;
    //指派企业id
    private String corpId;
    //电源id
    private String powerSupplyId;
    //场景id
    private String sceneId;
    //小修id
    private String subRepair;
    private String draft;
    /**
     * True when the site picker should offer equipment and doCommit should send the equipment
     * value as "parts" instead of "equipmentId". It is set by order type "1" or by answering the
     * first option ("否") of the fault question.
     */
    private boolean isShowEquip;
    /**
     * Each request code tells onActivityResult which screen returned. CONDITION_REQUEST is shared
     * by the order-type, sub-type, power-supply and scene pickers.
     */
    private static final int CONDITION_REQUEST = 1001;
    private static final int DESCRIBE_REQUEST = 1002;
    private static final int SITE_REQUEST = 1003;
    private static final int ASSIGN_MAP_REQUEST = 1004;
    private static final int MATERIALS_REQUEST = 1005;
    /**
     * Created in initViewsAndEvents and reused for both time fields. timeType decides which field
     * the result fills.
     */
    private CustomDatePicker customDatePicker;
    /**
     * Records which knowledge list was opened last ("1", "sub_order_type", "power_supply" or
     * "scene"), so that a CONDITION_REQUEST result is applied to the right field.
     */
    private String condition;
    /**
     * Created lazily on the first showDialog call and reused after that.
     */
    private SaveDraftDialog saveDraftDialog;

    @ViewInject(R.id.assign_linear)
    LinearLayout assignLinear;
    @ViewInject(R.id.fault_judge_linear)
    LinearLayout faultLinear;
    /**
     * Coordinates of the selected site, filled from the site screen. A null lat blocks map
     * assignment in showAssignPop.
     */
    private String lat;
    private String lng;
    @ViewInject(R.id.fault_img_linear)
    LinearLayout faultImgLinear;
    @ViewInject(R.id.materials_linear)
    LinearLayout materialsLinear;
    /**
     * mobi and corpId describe mutually exclusive assignees: each assignment path sets one and
     * nulls the other.
     */
    private String mobi;
    /**
     * Set only when an engineer is chosen from the member list. The company and map assignment
     * paths clear it.
     */
    private String assignUserId;
    /**
     * Optional host callback. doCommit calls it only after a successful final submission, not
     * after a draft save.
     */
    private OrderFrgmentListener orderFrgmentListener;
    /**
     * Sent to the materials screen and replaced by that screen's result. getJsonStr serialises it
     * and the order-type or sub-type choices clear it.
     */
    private List<OrderMaterialsBean> orderMaterialsList = new ArrayList<>();
    public void setOrderFrgmentListener(OrderFrgmentListener orderFrgmentListener) {
        this.orderFrgmentListener = orderFrgmentListener;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_send_order;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void ontUserFirsVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        // Photo grid of at most four images in four columns, with an upload placeholder image.
        PickImageQuickAdapter adapter = new PickImageQuickAdapter(getActivity());
        adapter.setMaxSize(4).setPickDrawRes(R.mipmap.icon_upload_image);
        rv.addItemDecoration(new PickImageItemDecoration(getActivity()));
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv.setAdapter(adapter);
        //订阅多图返回
        RxBus.getDefault().toObservable(ImageMultipleResultEvent.class).subscribe(new RxBusDisposable<ImageMultipleResultEvent>() {
            @Override
            protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                // Each multi-image event replaces the whole list rather than adding to it.
                resultList = baseResultEvent.getResult();
            }
        });
        // The picker returns minute precision, so ":00" is appended to give "yyyy-MM-dd HH:mm:ss".
        // For example, a pick of 09:30 is stored as "09:30:00". The last two arguments are the
        // fixed lower and upper bounds of the picker.
        customDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (timeType == 1) {
                    doorTimeText.setText(time + ":00");
                } else {
                    completeTimeText.setText(time + ":00");
                }
            }
        }, "1950-01-01 00:00", "2100-01-01 00:00");
        customDatePicker.showSpecificTime(true);
        customDatePicker.setIsLoop(false);
    }

    /**
     * xUtils binds taps on every listed id to this method. An id without a matching case does
     * nothing.
     */
    @Event({R.id.send_order_unused_click_1, R.id.order_type_linear, R.id.suborder_type_linear,
            R.id.fault_judge_linear, R.id.draft_button, R.id.site_linear, R.id.door_time_linear,
            R.id.complete_time_linear, R.id.describe_linear, R.id.save_draft_button, R.id.submit_audit_button,
            R.id.referen_price_linear, R.id.materials_linear, R.id.assign_linear, R.id.power_supply_linear,
            R.id.scene_linear})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.site_linear:
                // The site screen needs the order type name, its id and isShowEquip, so a site can
                // only be chosen after an order type.
                if (orderTypeText.getText().length() == 0) {
                    showToast("请选择工单类型");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderOperatorType", orderTypeText.getText().toString());
                    bundle.putString("order_type", orderTypeId);
                    bundle.putBoolean("isShowEquip", isShowEquip);
                    goForResult(SiteActivity.class, SITE_REQUEST, bundle);
                }
                break;
            case R.id.order_type_linear:
                Bundle bundle = new Bundle();
                // Every knowledge picker goes through CONDITION_REQUEST. Only the condition value
                // passed here, and kept in the field, separates the results.
                condition = "1";
                bundle.putString("condition", condition);
                goForResult(KnowledgeConditionActivity.class, CONDITION_REQUEST, bundle);
                break;
            case R.id.suborder_type_linear:
                bundle = new Bundle();
                condition = "sub_order_type";
                bundle.putString("condition", condition);
                goForResult(KnowledgeConditionActivity.class, CONDITION_REQUEST, bundle);
                break;
            case R.id.fault_judge_linear:
                showIsFaultPop();
                break;
            case R.id.door_time_linear:
                // timeType must be set before the picker opens, because the picker's handler reads
                // it when the user confirms.
                timeType = 1;
                chooseDate();
                break;
            case R.id.complete_time_linear:
                timeType = 2;
                chooseDate();
                break;
            case R.id.describe_linear:
                bundle = new Bundle();
                bundle.putString("title", "描述");
                goForResult(DescribeActivity.class, DESCRIBE_REQUEST, bundle);
                break;
            case R.id.submit_audit_button:
                // "2" means a final submission and "1" means a draft. doCommit sends it as
                // orderStatus and its callback uses it to choose the follow-up.
                submitEvent = "2";
                submitOrder();
                break;
            case R.id.save_draft_button:
                submitEvent = "1";
                submitOrder();
                break;
            case R.id.materials_linear:
                bundle = new Bundle();
                // The current list is passed so the materials screen can edit the existing
                // entries. The cast relies on the list being Serializable.
                bundle.putSerializable("lists", (Serializable) orderMaterialsList);
                goForResult(OrderMaterialsActivity.class, MATERIALS_REQUEST, bundle);
                break;
            case R.id.draft_button:
                go(DraftActivity.class);
                break;
            case R.id.referen_price_linear:
                // The reference price is calculated from the materials list and cannot be edited
                // directly, so tapping it only prompts the user to add materials.
                showToast("请添加材料清单");
                break;
            case R.id.assign_linear:
                showAssignPop();
                break;
            case R.id.power_supply_linear:
                bundle = new Bundle();
                condition = "power_supply";
                bundle.putString("condition", condition);
                goForResult(KnowledgeConditionActivity.class, CONDITION_REQUEST, bundle);
                break;
            case R.id.scene_linear:
                bundle = new Bundle();
                condition = "scene";
                bundle.putString("condition", condition);
                goForResult(KnowledgeConditionActivity.class, CONDITION_REQUEST, bundle);
                break;
        }
    }

    /**
     * Runs on the worker thread started by submitOrder. It submits one upload task per non-empty
     * original path, then blocks on each future in submission order, so the URLs keep the order in
     * which the photos were picked.
     */
    private void doUploadImg() {
        List<Future<String>> futures = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            String pathname = resultList.get(i).getOriginalPath();
            // Items with an empty path are skipped. If every path is empty, no upload runs and the
            // order is committed with an empty array "[]".
            if (!TextUtils.isEmpty(pathname)) {
                Future<String> future = Executors.newCachedThreadPool()
                        .submit(new EqInfoActivity.UpFileCallBack(pathname));
                futures.add(future);
            }
        }
        JSONArray urlArray = new JSONArray();
        for (int j = 0, l = futures.size(); j < l; j++) {
            try {
                // A task that throws is logged and skipped, so its URL is missing from urlArray
                // instead of taking its place.
                String url = futures.get(j).get();
                urlArray.add(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A failure shows up either as a shorter array or as a null URL. For example, with three
        // uploads where the second throws, urlArray has 2 entries against 3 futures, so the order
        // is not sent.
        if (urlArray.size() < futures.size() || urlArray.contains(null)) {
            // A failed upload leaves the order unsent: the dialog closes and the user is told.
            rv.post(new Runnable() {
                @Override
                public void run() {
                    dissmissLoadingDialog();
                    showToast("图片上传失败");
                }
            });
            return;
        }
        // The URLs go to doCommit as one JSON array string, for example ["u1","u2"], and are sent
        // as fault_img.
        doCommit(urlArray.toJSONString());
    }

    private void showDialog() {
        // Only one dialog instance is ever built, and its confirm button simply dismisses it.
        if (saveDraftDialog == null) {
            saveDraftDialog = new SaveDraftDialog(getActivity());
            saveDraftDialog.setOnConfirmClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDraftDialog.dismiss();
                }
            });
        }
        saveDraftDialog.show();
    }

    /**
     * The list index becomes faultJudge, so the first option gives "0" and the second gives "1".
     */
    private void showIsFaultPop() {
        final String[] data = {"否", "是"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), data, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                faultJudge = String.valueOf(position);
                faultText.setText(data[position]);
                // Changing the fault answer changes isShowEquip, and the site screen depends on
                // that flag, so the selected site and equipment are cleared and must be picked
                // again.
                equipment = null;
                siteId = null;
                siteText.setText("");
                if (position == 0) {
                    isShowEquip = true;
                } else {
                    isShowEquip = false;
                }
            }
        });
    }

    private void chooseDate() {
        // The current time is formatted in the picker's minute-precision format so the picker
        // opens at the present moment.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        customDatePicker.show(now);
    }

    /**
     * Checks run in a fixed order, and the first missing or invalid field shows its toast and
     * stops. Only when every check passes does a loading dialog appear and the order get sent.
     */
    private void submitOrder() {
        if (orderTypeText.getText().length() == 0) {
            showToast("订单类型不能为空");
        } else if (siteText.getText().length() == 0) {
            showToast("站点设备不能为空");
        } else if (doorTimeText.getText().length() == 0) {
            showToast("期望上门时间不能空");
        } else if (completeTimeText.getText().length() == 0) {
            showToast("期望完成时间不能为空");
        } else if (DateUtil.compareDate(doorTimeText.getText().toString(), completeTimeText.getText().toString()) > 0) {
            showToast("完成时间不能早于上门时间");
        } else if (describeText.getText().length() == 0) {
            showToast("描述不能为空");
        } else if ("10".equals(orderTypeId)) {
            if (resultList == null) {
                showToast("故障照片不能为空");
            } else {
                showLoadingDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doUploadImg();
                    }
                }).start();
            }
        } else {
            showLoadingDialog();
            // Other order types are committed at once with a null image value.
            doCommit(null);
        }
    }

    private void showAssignPop() {
        // The first two options fetch the assignee lists from the server, the third picks an
        // engineer on a map around the site, and the last clears the assignment.
        final String[] data = {"指派给企业", "指派给运维工程师", "地图指派给运维工程师", "清空指派信息"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), data, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dialog.dismiss();
                if (position == 0 || position == 1) {
                    // Both list options make the same request (type 5). The final position is
                    // captured so that the callback shows either the company list or the engineer
                    // list.
                    HttpX.get("Index/initOrder").params("type", 5).execute(new SimpleCommonCallback<AssignOrderBean>(getActivity()) {
                        @Override
                        public void onSuccess(AssignOrderBean assignOrderBean, Call call, Response response) {
                            // A null response is ignored without any message. Status 1 opens the
                            // chooser, and any other status shows the server's info text.
                            if (assignOrderBean != null) {
                                if (assignOrderBean.getStatus() == 1) {
                                    showAssignStartDialog(assignOrderBean, position);
                                } else {
                                    showToast(assignOrderBean.getInfo());
                                }
                            }
                        }
                    }.setShowProgress(true));
                } else if (position == 2) {
                    // The map is centred on the site's coordinates, so it cannot open until a site
                    // has been chosen.
                    if (lat == null) {
                        showToast("请先选择站点");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("lat", lat);
                        bundle.putString("lng", lng);
                        bundle.putBoolean("is_assgin", false);
                        goForResult(AssignMapActivity.class, ASSIGN_MAP_REQUEST, bundle);
                    }
                } else {
                    // Clears the company, phone and engineer assignment and the shown text.
                    mobi = null;
                    corpId = null;
                    assignUserId = null;
                    telEdit.setText("");
                }
            }
        });
    }

    /**
     * Position 0 shows the operator (company) list and any other position shows the member
     * (engineer) list. If the data, the list wrapper or the chosen list is null or empty, the
     * method returns without showing anything.
     */
    private void showAssignStartDialog(AssignOrderBean assignOrderBean, int position) {
        AssignStartDialog assignStartDialog;
        if (position == 0) {
            AssignOrderBean.DataBean dataBean = assignOrderBean.getData();
            if (dataBean == null) {
                return;
            }
            AssignOrderBean.DataBean.ParamBean paramBean = dataBean.getList();
            if (paramBean == null) {
                return;
            }
            final List<AssignOrderBean.DataBean.ParamBean.AssignOrderOperatorBean> operatorBeans = paramBean.getOperator();
            if (operatorBeans == null || operatorBeans.size() == 0) {
                return;
            }
            assignStartDialog = new AssignStartDialog(getActivity(), operatorBeans, "operators");
            assignStartDialog.setAssignStartListener(new AssignStartDialog.AssignStartListener() {
                @Override
                public void assign(int position) {
                    // This position is the index chosen in the dialog and hides the menu position
                    // passed to the outer method.
                    AssignOrderBean.DataBean.ParamBean.AssignOrderOperatorBean assignOrderOperatorBean = operatorBeans.get(position);
                    mobi = null;
                    assignUserId = null;
                    // A company choice keeps only the operator id and shows the operator's name in
                    // the assignee field.
                    corpId = assignOrderOperatorBean.getOperatorId();
                    telEdit.setText(assignOrderOperatorBean.getOperatorName());
                }
            });
        } else {
            AssignOrderBean.DataBean dataBean = assignOrderBean.getData();
            if (dataBean == null) {
                return;
            }
            AssignOrderBean.DataBean.ParamBean paramBean = dataBean.getList();
            if (paramBean == null) {
                return;
            }
            final List<AssignOrderBean.DataBean.ParamBean.AssignOrderMemberBean> memberBeans = paramBean.getMember();
            if (memberBeans == null || memberBeans.size() == 0) {
                return;
            }
            assignStartDialog = new AssignStartDialog(getActivity(), memberBeans, "member");
            assignStartDialog.setAssignStartListener(new AssignStartDialog.AssignStartListener() {
                @Override
                public void assign(int position) {
                    AssignOrderBean.DataBean.ParamBean.AssignOrderMemberBean assignOrderMemberBean = memberBeans.get(position);
                    // An engineer choice keeps both the phone number and the user id, and shows
                    // the phone number.
                    mobi = assignOrderMemberBean.getPhoneNum();
                    assignUserId = assignOrderMemberBean.getUserId();
                    corpId = null;
                    telEdit.setText(assignOrderMemberBean.getPhoneNum());
                }
            });
        }
        assignStartDialog.show();
    }

    private void doCommit(String images) {
        // The same equipment value is sent under "parts" in equipment mode and under "equipmentId"
        // otherwise.
        String equipmentParams;
        if (isShowEquip) {
            equipmentParams = "parts";
        } else {
            equipmentParams = "equipmentId";
        }
        // Every form value is posted in one request, and orderStatus carries submitEvent to tell a
        // draft from a submission. doCommit can be called from the main thread or from
        // doUploadImg's worker thread.
        HttpX.post("Index/saveOrder")
                .params("orderType", orderTypeId)
                .params("sub_order_type", subOrderTypeId)
                .params("sub_repair", subRepair)
                .params("power_supply", powerSupplyId)
                .params("scene", sceneId)
                .params("isFault", faultJudge)
                .params("siteId", siteId)
                .params("userId", assignUserId)
                .params("corp_id", corpId)
                .params("phone", mobi)
                .params(equipmentParams, equipment)
                .params("visitTime", doorTimeText.getText().toString())
                .params("finishTime", completeTimeText.getText().toString())
                .params("desc", describeText.getText().toString())
                .params("workoutPrice", payPriceEdit.getText().toString())
                .params("fault_img", images)
                .params("linkman", contactPeopleEdit.getText().toString())
                .params("contactWay", contactTelEdit.getText().toString())
                .params("materials", getJsonStr())
                .params("orderStatus", submitEvent)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        // The loading dialog opened by submitOrder is closed here once a response
                        // is parsed.
                        dissmissLoadingDialog();
                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 1) {
                                // A submitted order notifies the host, while a saved draft opens
                                // the draft list.
                                if (submitEvent.equals("2")) {
                                    showToast("发单成功");
                                    if (orderFrgmentListener != null) {
                                        orderFrgmentListener.sendOrder();
                                    }
                                } else if (submitEvent.equals("1")) {
                                    showToast("保存草稿成功");
                                    go(DraftActivity.class);
                                }
                            } else {
                                showToast(grabOrderBean.getInfo());}
                        }
                    }
                });
    }

    /**
     * Builds one JSON object per material with "type" always set to "1". An empty list gives "[]".
     * For example, one entry with id 7, number 2 and total 10 becomes
     * [{"materials_id":7,...,"number":2,...,"total_price":10,"type":"1"}].
     */
    private String getJsonStr() {
        JSONArray jsonArray = new JSONArray();
        for (OrderMaterialsBean orderMaterials : orderMaterialsList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("materials_id", orderMaterials.getmId());
            jsonObject.put("name", orderMaterials.getmName());
            jsonObject.put("number", orderMaterials.getNumber());
            jsonObject.put("unit", orderMaterials.getUnit());
            jsonObject.put("price", orderMaterials.getPrice());
            jsonObject.put("total_price", orderMaterials.getTotal());
            jsonObject.put("type",  "1");
            jsonArray.add(jsonObject);
        }
        return jsonArray.toJSONString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and data is then read without a null check, so every
        // child screen must return an Intent with its extras.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CONDITION_REQUEST) {
                // Every knowledge picker returns its choice as the "id" and "name" extras.
                String conditionId = data.getStringExtra("id");
                String conditionName = data.getStringExtra("name");
                // A new order type resets everything that depends on it: the fault answer goes
                // back to "否"/"0", and the site, power supply, scene, sub-type text, materials and
                // prices are cleared and their optional rows hidden.
                if (condition.equals("1")) {
                    orderTypeId = conditionId;
                    orderTypeText.setText(conditionName);
                    faultText.setText("否");
                    faultJudge = "0";
                    siteText.setText("");
                    siteId = null;
                    powerSupplyId = null;
                    sceneId = null;
                    subOrderTypeText.setText("");
                    isShowEquip = false;
                    materialsLinear.setVisibility(View.GONE);
                    materialsText.setText("");
                    orderMaterialsList.clear();
                    priceLinear.setVisibility(View.GONE);
                    payPriceLinear.setVisibility(View.GONE);
                    powerSupplyLinear.setVisibility(View.GONE);
                    sceneLinear.setVisibility(View.GONE);
                    priceText.setText("");
                    payPriceEdit.setText("");
                    powerSupplyText.setText("");
                    sceneText.setText("");
                    // Order type "1" fixes the sub-type to "1010", turns on equipment mode and
                    // shows the fault question; other types hide the fault row, and the photo row
                    // unless the type is "10", whose order needs photos.
                    if (orderTypeId.equals("1")) {
                        isShowEquip = true;
                        subOrderTypeId = "1010";
                        faultLinear.setVisibility(View.VISIBLE);
                    } else {
                        subOrderTypeId = null;
                        subRepair = "0";
                        faultLinear.setVisibility(View.GONE);
                        faultImgLinear.setVisibility("10".equals(orderTypeId) ? View.VISIBLE : View.GONE);
                    }
                } else if (condition.equals("sub_order_type")) {
                    // For order type "10" the sub-type picker's id is stored as subRepair instead.
                    // subOrderTypeId then stays null from the order-type reset, so the check below
                    // hides the extra rows.
                    if ("10".equals(orderTypeId)) {
                        subRepair = conditionId;
                    } else {
                        subOrderTypeId = conditionId;
                    }
                    // Only sub-types "4" and "6" show the materials, price, payment, power supply
                    // and scene rows. Any other sub-type hides them and clears their values so
                    // they are not posted.
                    if ("4".equals(subOrderTypeId) || "6".equals(subOrderTypeId)) {
                        materialsLinear.setVisibility(View.VISIBLE);
                        priceLinear.setVisibility(View.VISIBLE);
                        payPriceLinear.setVisibility(View.VISIBLE);
                        powerSupplyLinear.setVisibility(View.VISIBLE);
                        sceneLinear.setVisibility(View.VISIBLE);
                    } else {
                        materialsLinear.setVisibility(View.GONE);
                        priceLinear.setVisibility(View.GONE);
                        payPriceLinear.setVisibility(View.GONE);
                        powerSupplyLinear.setVisibility(View.GONE);
                        sceneLinear.setVisibility(View.GONE);
                        powerSupplyId = null;
                        sceneId = null;
                        priceText.setText("");
                        payPriceEdit.setText("");
                        materialsText.setText("");
                        powerSupplyText.setText("");
                        sceneText.setText("");
                        orderMaterialsList.clear();
                    }
                    subOrderTypeText.setText(conditionName);
                } else if (condition.equals("power_supply")) {
                    powerSupplyId = conditionId;
                    powerSupplyText.setText(conditionName);
                } else if (condition.equals("scene")) {
                    sceneId = conditionId;
                    sceneText.setText(conditionName);
                }
            } else if (requestCode == DESCRIBE_REQUEST) {
                describeText.setText(data.getStringExtra("describe"));
            } else if (requestCode == SITE_REQUEST) {
                // The site screen returns the site id, the equipment, the display name and the
                // coordinates that map assignment needs.
                siteId = data.getStringExtra("site_id");
                equipment = data.getStringExtra("equipment");
                siteText.setText(data.getStringExtra("site_name"));
                lat = data.getStringExtra("lat");
                lng = data.getStringExtra("lng");
            } else if (requestCode == ASSIGN_MAP_REQUEST) {
                // A map assignment is always an engineer phone, so the company id and the listed
                // engineer's id are cleared.
                corpId = null;
                assignUserId = null;
                mobi = data.getStringExtra("mobi");
                telEdit.setText(data.getStringExtra("mobi"));
            } else if (requestCode == MATERIALS_REQUEST) {
                // The materials screen's list replaces the local one, so later edits and
                // getJsonStr use the returned entries.
                orderMaterialsList = (List<OrderMaterialsBean>) data.getSerializableExtra("lists");
                StringBuilder stringBuilder = new StringBuilder();
                BigDecimal materialsTotal = BigDecimal.ZERO;
                for (OrderMaterialsBean orderMaterials : orderMaterialsList) {
                    // Totals are added in decimal, so a non-numeric total throws
                    // NumberFormatException. Totals "12.5" and "7.5" show as "20.0".
                    materialsTotal = materialsTotal.add(new BigDecimal(orderMaterials.getTotal()));
                    // Names are joined with commas and no leading separator, for example "A,B".
                    if (stringBuilder.length() == 0) {
                        stringBuilder.append(orderMaterials.getmName());
                    } else {
                        stringBuilder.append("," + orderMaterials.getmName());
                    }
                }
                materialsText.setText(stringBuilder.toString());
                priceText.setText(String.valueOf(materialsTotal.doubleValue()));
            }
        }
    }


    /**
     * Implemented by the host to react after an order has been submitted successfully.
     */
    public interface OrderFrgmentListener {
        void sendOrder();
    }
}
