/*
 * Edits an existing work order, or builds batch orders from a list of alarms, and submits them to
 * the server. getBundleExtras picks the mode from the "type" extra: "alarm_order" loads alarms,
 * otherwise the order's own fields are loaded. initViewsAndEvents then fills the form, the photo
 * grid and the date picker. Taps go through onClick to pickers, to child screens whose answers
 * come back in onActivityResult, or to submitOrder, which validates and then takes one of three
 * paths: photo upload then commit, one batchCommit per site group, or a plain commit. In alarm
 * mode, count tracks accepted batch posts, and once every group has been accepted the selected
 * alarms are deleted.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.KnowledgeConditionActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.AlarmBean;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.event.LocationSuccessEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.SaveDraftDialog;
import com.sollerio.PileSmartMi.view.datePicker.CustomDatePicker;
import com.sollerio.PileSmartMi.view.pickimage.PickImageItemDecoration;
import com.sollerio.PileSmartMi.view.pickimage.PickImageQuickAdapter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.nate.customlibrary.baseui.BaseActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EditOrderActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.order_num_text)
    TextView orderNumText;
    @ViewInject(R.id.order_type_text)
    TextView orderTypeText;
    @ViewInject(R.id.order_type_linear)
    LinearLayout orderTypeLinear;
    @ViewInject(R.id.fault_judge_linear)
    LinearLayout faultLinear;
    @ViewInject(R.id.fault_judge_text)
    TextView faultText;
    @ViewInject(R.id.site_linear)
    LinearLayout siteLinear;
    @ViewInject(R.id.site_text)
    TextView siteText;
    @ViewInject(R.id.door_time_text)
    TextView doorTimeText;
    @ViewInject(R.id.complete_time_text)
    TextView completeTimeText;
    @ViewInject(R.id.describe_text)
    TextView describeText;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.fault_img_linear)
    LinearLayout faultImgLinear;
    @ViewInject(R.id.tel_edit)
    EditText telEdit;
    @ViewInject(R.id.pay_price_edit)
    EditText payPriceEdit;
    @ViewInject(R.id.reference_price_text)
    TextView referencePriceText;
    @ViewInject(R.id.save_draft_button)
    Button saveDraftButton;

    /**
     * Request codes for the three child screens. onActivityResult matches on these to decide which
     * field the returned extras update.
     */
    private static final int CONDITION_REQUEST = 1001;
    private static final int DESCRIBE_REQUEST = 1002;
    private static final int SITE_REQUEST = 1003;

    private CustomDatePicker customDatePicker;
    private List<MediaBean> resultList;
    private RxBusDisposable<ImageMultipleResultEvent> galleryDisposable; // disposed in onDestroy
    private SaveDraftDialog saveDraftDialog;
    /**
     * Request values kept outside the views. faultJudge is "0" or "1". submitEvent is "1" for a
     * draft save and "2" for sending, and is set just before submitOrder. condition is set to "1"
     * when the order-type screen opens.
     */
    private String orderNo, orderTypeId, orderTypeName, faultJudge, siteId, equipment, siteName, actionTime, expectTime, remark, assignUserId, type, condition, parts, submitEvent;
    /**
     * Holds 1 while picking the visit time and 2 for the completion time; the date picker callback
     * reads it to choose which text view to fill.
     */
    private int timeType;
    /**
     * Passed to the site screen as isShowEquip. It is set true for order type "1" on load and by
     * the first fault option, and cleared when the order type changes.
     */
    private boolean isShowEquip;
    private List<AlarmBean.DataBean.ParamBean> alarmList;//告警集合

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_order;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getString("type");
        // Alarm mode takes only the serializable alarm list; every other order field stays null
        // until the user fills or chooses it.
        if (type != null && type.equals("alarm_order")) {
            alarmList = (List<AlarmBean.DataBean.ParamBean>) extras.getSerializable("lists");
        } else {
            orderNo = extras.getString("order_no");
            orderTypeId = extras.getString("order_type");
            orderTypeName = extras.getString("order_type_name");
            // The boolean extra becomes the "1"/"0" string sent as isFault.
            faultJudge = extras.getBoolean("check_fault") ? "1" : "0";
            siteId = extras.getString("site_id");
            equipment = extras.getString("equipmentId");
            siteName = extras.getString("site_name");
            actionTime = extras.getString("action_time");
            expectTime = extras.getString("expect_time");
            remark = extras.getString("remark");
        }
    }

    @Override
    protected void onDestroy() {
        galleryDisposable.dispose();
        super.onDestroy();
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
        // Alarm mode fixes the order type to id "20" and locks the type and site rows, since the
        // sites come from the grouped alarms.
        if ("alarm_order".equals(type)) {
            setTitle("批量发送");
            orderTypeId = "20";
            orderTypeText.setText("巡检保养单");
            orderTypeLinear.setClickable(false);
            siteLinear.setClickable(false);
            // groupBySite fills allList. The loop then comma-joins the first site name of each
            // group, so groups for sites A, B and C show as "A,B,C".
            groupBySite(alarmList);
            StringBuilder stringBuilder = new StringBuilder();
            for (List<AlarmBean.DataBean.ParamBean> paramBeanList : allList) {
                AlarmBean.DataBean.ParamBean paramBean = paramBeanList.get(0);
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(paramBean.getSite_name());
                } else {
                    stringBuilder.append("," + paramBean.getSite_name());
                }
            }
            siteText.setText(stringBuilder.toString());
        } else {
            setTitle("编辑工单");
            orderNumText.setText(orderNo);
            orderTypeText.setText(orderTypeName);
            siteText.setText(siteName);
            doorTimeText.setText(actionTime);
            completeTimeText.setText(expectTime);
            describeText.setText(remark);
            // Only order type "1" shows the fault answer and turns on equipment choice.
            // orderTypeId must be non-null here, or equals throws.
            if (orderTypeId.equals("1")) {
                isShowEquip = true;
                if (faultJudge.equals("0")) {
                    faultText.setText("否");
                } else {
                    faultText.setText("是");
                }
            }
            saveDraftButton.setVisibility(View.VISIBLE);
        }
        // Photo grid of up to four picks in four columns. The picked images arrive through the
        // RxBus event below, not through the adapter.
        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        adapter.setMaxSize(4)
                .setPickDrawRes(R.mipmap.icon_upload_image);
        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);

        //接受图片选择全部结果的事件通知
        galleryDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class)
                .subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                        // Each multiple-pick result replaces the stored list; submitOrder treats a
                        // null list as no photos chosen.
                        resultList = baseResultEvent.getResult();
                    }
                });

        // The last two arguments bound the range of times the picker allows.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (timeType == 1) {
                    // The picker returns "yyyy-MM-dd HH:mm". Its first 13 characters are
                    // "yyyy-MM-dd HH", so the minutes are dropped and ":00:00" is appended, which
                    // always puts the stored time on the hour.
                    doorTimeText.setText(time.substring(0, 13) + ":00:00");
                } else {
                    completeTimeText.setText(time.substring(0, 13) + ":00:00");
                }
            }
        }, "1950-01-01 00:00", "2100-01-01 00:00");
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    @Event({R.id.send_order_unused_click_1, R.id.order_type_linear, R.id.suborder_type_linear, R.id.fault_judge_linear,
            R.id.draft_button, R.id.site_linear, R.id.door_time_linear, R.id.complete_time_linear, R.id.describe_linear,
            R.id.save_draft_button, R.id.submit_audit_button})
    private void onClick(View view) {
        // Ids in the @Event list that have no case here, such as the sub-order row, fall through
        // with no action.
        switch (view.getId()) {
            case R.id.site_linear:
                // The site screen filters by order type, so a type must be chosen first.
                if (orderTypeText.getText().length() == 0) {
                    showToast("请选择工单类型");
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("orderOperatorType", orderTypeText.getText().toString());
                bundle.putString("order_type", orderTypeId);
                bundle.putBoolean("isShowEquip", isShowEquip);
                goForResult(SiteActivity.class, SITE_REQUEST, bundle);
                break;
            case R.id.order_type_linear:
                bundle = new Bundle();
                // condition "1" marks that the next CONDITION_REQUEST result sets the order type.
                condition = "1";
                bundle.putString("condition", condition);
                goForResult(KnowledgeConditionActivity.class, CONDITION_REQUEST, bundle);
                break;
            case R.id.fault_judge_linear:
                showIsFaultPop();
                break;
            case R.id.door_time_linear:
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
                // submitEvent records which button was pressed, so the request and the success
                // toast know whether this is a send ("2") or a draft save ("1").
                submitEvent = "2";
                submitOrder();
                break;
            case R.id.save_draft_button:
                submitEvent = "1";
                submitOrder();
                break;
            case R.id.draft_button:
                go(DraftActivity.class);
                break;
        }
    }

    /**
     * Builds the draft dialog once and reuses it; its confirm button only dismisses it.
     */
    private void showDialog() {
        if (saveDraftDialog == null) {
            saveDraftDialog = new SaveDraftDialog(this);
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
     * The chosen index becomes faultJudge, so the first option gives "0" and the second gives "1";
     * only the first turns equipment choice on.
     */
    private void showIsFaultPop() {
        final String[] data = {"否", "是"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, data, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                faultJudge = String.valueOf(position);
                faultText.setText(data[position]);
                if (position == 0) {
                    isShowEquip = true;
                } else {
                    isShowEquip = false;
                }
            }
        });
    }

    private void chooseDate() {
        // The picker opens at the current time, formatted in the same pattern it returns.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        customDatePicker.show(now);
    }

    /*提交工单*/
    private void submitOrder() {
        // Checks run in form order and stop at the first empty field with a toast; nothing is sent
        // until every check passes.
        if (orderTypeText.getText().length() == 0) {
            showToast("订单类型不能为空");
        } else if (siteText.getText().length() == 0) {
            showToast("站点设备不能为空");
        } else if (doorTimeText.getText().length() == 0) {
            showToast("期望上门时间不能为空");
        } else if (completeTimeText.getText().length() == 0) {
            showToast("期望完成时间不能为空");
        } else if (describeText.getText().length() == 0) {
            showToast("描述不能为空");
        } else if (orderTypeId.equals("10")) {
            if (resultList == null) {
                showToast("故障照片不能为空");
            } else {
                showLoadingDialog();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        doUploadImg(resultList);
                    }
                }).start();
            }
        } else {
            if ("alarm_order".equals(type)) {
                // count restarts at zero so batchCommit's callbacks can tell when every site group
                // has been accepted.
                count = 0;
                for (List<AlarmBean.DataBean.ParamBean> paramBeanList : allList) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Within a group every site id matches, so the last one read stands for the
                    // group. Equipment ids are comma-joined: alarms on e1 and e2 give "e1,e2".
                    String site_id = null, site_name = null;
                    for (AlarmBean.DataBean.ParamBean paramBean : paramBeanList) {
                        site_id = paramBean.getSite_id();
                        site_name = paramBean.getSite_name();
                        if (stringBuilder.length() == 0) {
                            stringBuilder.append(paramBean.getEquip_id());
                        } else {
                            stringBuilder.append("," + paramBean.getEquip_id());
                        }
                    }
                    LogUtil.i("site_id==" + site_id);
                    LogUtil.i("site_name==" + site_name);
                    LogUtil.i("euquipment==" + stringBuilder.toString());
                    // One request is sent per group without waiting for the previous one, so the
                    // replies may come back in any order.
                    batchCommit(site_id, site_name, stringBuilder.toString());
                }
            } else {
                // commit gets null here, as no photos are uploaded on this path.
                commit(null);
            }
        }
    }

    private void doUploadImg(List<MediaBean> mediaList) {
        if (mediaList != null) {
            List<Future<String>> imageFutures = new ArrayList<>();
            for (int i = 0; i < mediaList.size(); i++) {
                String pathname = mediaList.get(i).getOriginalPath();
                // Picks without an original path are skipped, so the array can hold fewer entries
                // than photos picked.
                if (!TextUtils.isEmpty(pathname)) {
                    // Each upload is submitted to a thread pool and returns a Future holding its
                    // result string.
                    Future<String> future = Executors.newCachedThreadPool().submit(new EqInfoActivity.UpFileCallBack(pathname));
                    imageFutures.add(future);
                }
            }
            // Futures are read in pick order, so the JSON array keeps the photos' order. A failed
            // upload leaves the order unsent: the dialog closes and the user is told.
            JSONArray jsonImageArray = new JSONArray();
            for (int i = 0, size = imageFutures.size(); i < size; i++) {
                try {
                    jsonImageArray.add(imageFutures.get(i).get());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // An upload that threw is missing from the array, and one that returned null shows up
            // as a null entry; either case stops the send.
            if (jsonImageArray.size() < imageFutures.size() || jsonImageArray.contains(null)) {
                showUploadFailed("图片上传失败");
                return;
            }
            commit(jsonImageArray.toJSONString());
        }
    }

    /**
     *
     * @param image 故障照片
     */
    private void commit(String image) {
        // Updates the order by its number. Visit time, finish time and description are read from
        // the views at send time; the rest comes from fields set by extras, pickers and child
        // screens.
        HttpX.post("Index/updateOrder")
                .params("ordeNo", orderNo)
                .params("orderType", orderTypeId)
                .params("isFault", faultJudge)
                .params("siteId", siteId)
                .params("userId", assignUserId)
                .params("equipmentId", equipment)
                .params("parts", parts)
                .params("visitTime", doorTimeText.getText().toString())
                .params("finishTime", completeTimeText.getText().toString())
                .params("desc", describeText.getText().toString())
                .params("orderStatus", submitEvent)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        // Closes the loading dialog on every parsed reply, including ones with a
                        // status other than 1.
                        dissmissLoadingDialog();
                        if (grabOrderBean != null) {
                            // Status 1 means the server accepted: the event is posted for other
                            // listeners, the caller gets RESULT_OK and the screen closes. Any
                            // other status shows the server's info text and keeps the form open.
                            if (grabOrderBean.getStatus() == 1) {
                                if (submitEvent.equals("2")) {
                                    showToast("发单成功");
                                } else if (submitEvent.equals("1")) {
                                    showToast("保存草稿成功");
                                }
                                EventBus.getDefault().post(new LocationSuccessEvent());
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                });
    }

    /**
     * Creates one new order for a site group, with fixed price values and check_fault "0". The
     * dates and description are shared by every group.
     */
    private void batchCommit(String siteId, String siteName, String equipmentIds) {
        HttpX.post("OperatorsOrder/addOrder")
                .params("order_type", orderTypeId)
                .params("sub_repair", "0")
                .params("check_fault", "0")
                .params("site_id", siteId)
                .params("site_name", siteName)
                .params("equipment_part", equipmentIds)
                .params("action_time", doorTimeText.getText().toString())
                .params("expect_time", completeTimeText.getText().toString())
                .params("remark", describeText.getText().toString())
                .params("service_price", "450")
                .params("traffice_price", "300")
                .params("submitEvent", submitEvent)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        if (grabOrderBean.getStatus() == 1) {
                            if (submitEvent.equals("2")) {
                                showToast("发单成功");
                                EventBus.getDefault().post(new LocationSuccessEvent());
                            } else {
                                showToast("保存草稿成功");
                            }
                            // Only accepted replies count, so if any group fails, count never
                            // reaches allList.size() and the alarms are not deleted.
                            count++;
                            if (count >= allList.size()) {
                                deleteAlarmList();
                            }
                        } else {
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    private void deleteAlarmList() {
        // Deletes the selected alarms as one comma-joined id list; the screen closes with
        // RESULT_OK only if the server accepts.
        HttpX.post("OperatorsOrder/deleteAlarm")
                .params("id", getAlarmId())
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        if (grabOrderBean.getStatus() == 1) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * Joins the ids of alarms whose select flag is set: selected ids 3 and 7 give "3,7". With none
     * selected, the result is empty.
     */
    private String getAlarmId() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < alarmList.size(); i++) {
            AlarmBean.DataBean.ParamBean paramBean = alarmList.get(i);
            if (paramBean.isSelect()) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(paramBean.getId());
                } else {
                    stringBuilder.append("," + paramBean.getId());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Number of accepted batch posts; reset in submitOrder.
     */
    private int count;
    /**
     * Alarms grouped by site, one inner list per site, in order of first appearance; filled by
     * groupBySite.
     */
    private List<List<AlarmBean.DataBean.ParamBean>> allList = new ArrayList<>();

    /**
     * Splits off every alarm on the first alarm's site, then recurses on the rest. Sites A, B, A,
     * C give [A, A], then [B], then [C]. Each call removes one site, so the recursion depth equals
     * the number of distinct sites, and an empty list adds nothing.
     */
    private void groupBySite(List<AlarmBean.DataBean.ParamBean> alarms) {
        List<AlarmBean.DataBean.ParamBean> sameSiteList = new ArrayList<>();
        List<AlarmBean.DataBean.ParamBean> otherList = new ArrayList<>();
        for (int i = 0; i < alarms.size(); i++) {
            // The first alarm is the pivot for this pass. It also matches itself, so each pass
            // adds at least one alarm.
            AlarmBean.DataBean.ParamBean paramBean = alarms.get(0);
            AlarmBean.DataBean.ParamBean currentBean = alarms.get(i);
            if (paramBean.getSite_id().equals(currentBean.getSite_id())) {
                sameSiteList.add(currentBean);
            } else {
                otherList.add(currentBean);
            }
        }
        if (sameSiteList.size() > 0) {
            allList.add(sameSiteList);
        }
        if (otherList.size() > 0) {
            groupBySite(otherList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen returns another code and changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CONDITION_REQUEST) {
                String conditionId = data.getStringExtra("id");
                String conditionName = data.getStringExtra("name");
                // A new order type clears the fault answer and the site, since the site screen's
                // choices depend on the type.
                if (condition.equals("1")) {
                    orderTypeId = conditionId;
                    orderTypeText.setText(conditionName);
                    faultText.setText("否");
                    faultJudge = "0";
                    siteText.setText("");
                    siteId = null;
                    isShowEquip = false;
                }
            } else if (requestCode == DESCRIBE_REQUEST) {
                String describe = data.getStringExtra("describe");
                describeText.setText(describe);
            } else if (requestCode == SITE_REQUEST) {
                // The site screen returns site id, equipment and display name together, replacing
                // any earlier choice.
                siteId = data.getStringExtra("site_id");
                equipment = data.getStringExtra("equipment");
                siteText.setText(data.getStringExtra("site_name"));
            }
        }
    }
}
