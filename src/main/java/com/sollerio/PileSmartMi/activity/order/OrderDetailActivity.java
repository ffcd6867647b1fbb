/*
 * Shows one work order, fetched by its id, and changes the order's status from this screen.
 * doGetOrderInfo loads the order into infoBean and order_no, then updateView hides each bottom
 * button panel and re-shows the one that fits the status and the current user. updateView also
 * rebuilds the equipment gallery, the timeline, the sub-order list and the price fields. Action
 * buttons post to Index/changeOrderStatus. On success they reload through initViewsAndEvents or
 * doGetOrderInfo, or leave the screen. Many handlers read infoBean or order_no, so they depend on
 * a detail request having succeeded first.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.IntentUtils;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.WireManApp;
import com.sollerio.PileSmartMi.activity.MapActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.mine.electricianauth.ElectricianAuditFailedActivity;
import com.sollerio.PileSmartMi.activity.mine.electricianauth.ElectricianAuthActivity;
import com.sollerio.PileSmartMi.adapter.order.ChildAdapter;
import com.sollerio.PileSmartMi.bean.GetScoreBean;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.bean.OrderInfoBean;
import com.sollerio.PileSmartMi.bean.OrderMaterialsBean;
import com.sollerio.PileSmartMi.bean.TheOrderMaterialsBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.event.LocationSuccessEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.DistanceUtils;
import com.sollerio.PileSmartMi.utils.MapUtil;
import com.sollerio.PileSmartMi.view.CallServicerDialog;
import com.sollerio.PileSmartMi.view.CancelOrderDialog;
import com.sollerio.PileSmartMi.view.StartFixDialog;
import com.sollerio.PileSmartMi.view.gallery.GalleryTransformer;
import com.sollerio.PileSmartMi.view.gallery.ImagePagerAdapter;
import com.sollerio.PileSmartMi.view.gallery.infiniteViewPager.InfinitePagerAdapter;
import com.sollerio.PileSmartMi.view.gallery.infiniteViewPager.InfiniteViewPager;
import com.sollerio.PileSmartMi.view.timeline.OrderStatus;
import com.sollerio.PileSmartMi.view.timeline.Orientation;
import com.sollerio.PileSmartMi.view.timeline.TimeLineAdapter;
import com.sollerio.PileSmartMi.view.timeline.TimeLineModel;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderDetailActivity extends BaseActivitySimpleHeader {

    /**
     * Request code for both the cancel-reason screen and the equipment-record screen. A RESULT_OK
     * from either one closes this screen in onActivityResult.
     */
    private static final int GO_TO_CANCEL_ORDER = 0;
    /**
     * A RESULT_OK for this code reruns initViewsAndEvents, so the edited order is fetched again
     * and redrawn.
     */
    private static final int EDIT_ORDER_REQUEST = 1001;
    /**
     * A RESULT_OK for this code sets changePrice and reloads the order. The next type 3 materials
     * load then pushes its total as the order price.
     */
    private static final int MATERIALS_REQUEST = 1002;

    @ViewInject(R.id.order_num)
    private TextView order_num;


    @ViewInject(R.id.text_brand)
    private TextView text_brand;

    @ViewInject(R.id.text_info_brand)
    private TextView text_info_brand;

    @ViewInject(R.id.text_info_mode)
    private TextView text_info_mode;

    @ViewInject(R.id.text_info_num)
    private TextView text_info_num;

    @ViewInject(R.id.text_info_type)
    private TextView text_info_type;

    @ViewInject(R.id.text_info_name)
    private TextView text_info_name;

    @ViewInject(R.id.text_remark)
    private TextView text_remark;

    @ViewInject(R.id.text_address)
    private TextView text_address;

    @ViewInject(R.id.text_distance)
    private TextView text_distance;

    @ViewInject(R.id.text_price)
    private TextView text_price;

    @ViewInject(R.id.text_site_name)
    private TextView text_site_name;

    @ViewInject(R.id.order_status)
    private TextView orderStatus;

    @ViewInject(R.id.order_txt)
    private TextView order_txt;

    @ViewInject(R.id.order_cancel_txt)
    private TextView order_cancel_txt;

    @ViewInject(R.id.btn_start)
    private Button btn_start;

    @ViewInject(R.id.action_time)
    private TextView action_time;

    @ViewInject(R.id.record_text)
    private TextView recordText;

    @ViewInject(R.id.text_score)
    private TextView text_score;

    @ViewInject(R.id.id_viewpager)
    private InfiniteViewPager viewpager;

    @ViewInject(R.id.order_child_layout)
    private LinearLayout order_child_layout;

    @ViewInject(R.id.order_child_list)
    private RecyclerView recyclerView;

    @ViewInject(R.id.child_line)
    private View child_line;

    @ViewInject(R.id.child_money)
    private TextView child_money;

    @ViewInject(R.id.text_bottom_price)
    private TextView text_bottom_price;

    @ViewInject(R.id.order_service_bottom_btn_layout)
    private LinearLayout order_service_bottom_btn_layout;

    @ViewInject(R.id.order_cancel_bottom_btn_layout)
    private LinearLayout order_cancel_bottom_btn_layout;

    @ViewInject(R.id.order_service_bottom_btn_layout_aduit)
    private LinearLayout order_service_bottom_btn_layout_aduit;

    @ViewInject(R.id.order_service_bottom_btn_layout_aduit_faile)
    private LinearLayout order_service_bottom_btn_layout_aduit_faile;

    @ViewInject(R.id.order_service_bottom_btn_layout_accept)
    private LinearLayout order_service_bottom_btn_layout_accept;

    @ViewInject(R.id.order_complete_bottom_btn_layout)
    private LinearLayout order_complete_bottom_btn_layout;

    @ViewInject(R.id.materials_relative)
    private RelativeLayout materialsRelative;

    @ViewInject(R.id.order_service_bottom_btn_layout_asign)
    private LinearLayout order_service_bottom_btn_layout_asign;

    @ViewInject(R.id.grab_btn) //抢单按钮
    private Button grab_btn;

    /**
     * Comes from the launching intent and is sent as orderId to Index/orderDetails. It is the only
     * key used to fetch the order.
     */
    private String order_id;
    /**
     * Null until the first successful detail request, and replaced by each reload. Star taps write
     * their scores into this object, and checkOrder reads them back from here, so unsent scores
     * are lost on reload.
     */
    private OrderInfoBean.DataBean.InfoBean infoBean;
    private ChildAdapter childAdapter;
    /**
     * Taken from the loaded order. It stays null until then, which is why adjustOrder, refuseOrder
     * and startFix check it before posting.
     */
    private String order_no;

    @ViewInject(R.id.evaluation_linear)
    private LinearLayout evaluationLinear;
    @ViewInject(R.id.skill_linear)
    private LinearLayout skillLinear;
    @ViewInject(R.id.attitude_linear)
    private LinearLayout attitudeLinear;
    @ViewInject(R.id.timeliness_linear)
    private LinearLayout timelinessLinear;
    @ViewInject(R.id.evaluation_edit)
    private EditText evaluationEdit;

    @ViewInject(R.id.equips_linear)
    private LinearLayout equipsLinear;

    @ViewInject(R.id.first_materials_linear)
    private LinearLayout firstMaterialsLinear;
    @ViewInject(R.id.first_total_text)
    private TextView firstTotalText;
    @ViewInject(R.id.first_materials_listview)
    private ListView firstMaterialsListview;

    @ViewInject(R.id.second_materials_linear)
    private LinearLayout secondMaterialsLinear;
    @ViewInject(R.id.second_total_text)
    private TextView secondTotalText;
    @ViewInject(R.id.second_materials_listview)
    private ListView secondMaterialsListview;

    @ViewInject(R.id.thirld_materials_linear)
    private LinearLayout thirldMaterialsLinear;
    @ViewInject(R.id.thirld_total_text)
    private TextView thirldTotalText;
    @ViewInject(R.id.thirld_materials_listview)
    private ListView thirldMaterialsListview;

    @ViewInject(R.id.price_linear)
    private LinearLayout priceLinear;

    /**
     * These three lists are the backing lists of the three materials adapters. getMaterials must
     * clear and refill them in place; a new list object would leave its adapter showing the old
     * rows.
     */
    private List<OrderMaterialsBean> firstMaterialsList = new ArrayList<>();
    private List<OrderMaterialsBean> secondMaterialsList = new ArrayList<>();
    private List<OrderMaterialsBean> thirldMaterialsList = new ArrayList<>();

    private MaterialsAdapter firstMaterialsAdapter, secondMaterialsAdapter, thirldMaterialsAdapter;

    @ViewInject(R.id.record_layout)
    private LinearLayout record_layout;
    @ViewInject(R.id.time_line_recycler)
    private RecyclerView time_line_recycler;
    private TimeLineAdapter timeLineaAdapter;

    /**
     * Backing list of timeLineaAdapter. updateLog fills it in place and then notifies the adapter.
     */
    private List<TimeLineModel> models = new ArrayList<>();

    /**
     * The equipment whose log the timeline shows. The timeline click handler reads it, so it has
     * to be updated every time the gallery page or the data changes.
     */
    private OrderInfoBean.DataBean.InfoBean.EquipmentBean currentEquipment;
    /**
     * Replaced on every updateView. The gallery click handler reads its equipment list to build
     * the picture array.
     */
    private ImagePagerAdapter adapter;
    private boolean isStart;
    private StartFixDialog mStartFixDialog;
    private CancelOrderDialog mCancelOrderDialog;
    /**
     * Set only by a materials-screen result. getMaterials consumes it on the next successful type
     * 3 load and then sends the price once.
     */
    private boolean changePrice;
    private CallServicerDialog mCallServicerDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.order_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // order_id is the only extra read here. It keys the detail request.
        order_id = extras.getString("order_id");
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
        // Also called again after status changes and edits. Each call rebuilds the adapters and
        // sends a new detail request.
        setTitle("订单详情");

        initView();
        initAdapter();
        initEvent();

        doGetOrderInfo();
    }

    private void initView() {
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.tell_phone_icon);
        // Keeps up to 8 pages on each side of the gallery alive, so the GalleryTransformer can
        // draw neighbouring pictures while a page is in view.
        viewpager.setOffscreenPageLimit(8);
        viewpager.setPageTransformer(true, new GalleryTransformer());
    }

    private void initAdapter() {
        childAdapter = new ChildAdapter(R.layout.order_child_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(childAdapter);

        timeLineaAdapter = new TimeLineAdapter(models, Orientation.VERTICAL, false);
        // Turns off the timeline's own vertical scrolling, so its rows move only with the
        // surrounding layout.
        time_line_recycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        time_line_recycler.setAdapter(timeLineaAdapter);

        firstMaterialsAdapter = new MaterialsAdapter(this, R.layout.item_order_materials, firstMaterialsList);
        firstMaterialsListview.setAdapter(firstMaterialsAdapter);

        secondMaterialsAdapter = new MaterialsAdapter(this, R.layout.item_order_materials, secondMaterialsList);
        secondMaterialsListview.setAdapter(secondMaterialsAdapter);

        thirldMaterialsAdapter = new MaterialsAdapter(this, R.layout.item_order_materials, thirldMaterialsList);
        thirldMaterialsListview.setAdapter(thirldMaterialsAdapter);

    }

    private void initEvent() {
        viewpager.setOnItemClickListener(new InfiniteViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Collects every equipment picture URL in gallery order and passes the whole
                // array, not only the tapped page. With no equipment nothing opens.
                List<OrderInfoBean.DataBean.InfoBean.EquipmentBean> equipment = adapter.getEquipment();
                if (equipment != null && equipment.size() > 0) {
                    String[] urls = new String[equipment.size()];
                    for (int i = 0; i < equipment.size(); i++) {
                        urls[i] = equipment.get(i).getPicture();
                    }

                    Intent intent = new Intent(OrderDetailActivity.this, ImageDetailActivity.class);
                    intent.putExtra("urls", urls);
                    startActivity(intent);
                }
            }
        });

        timeLineaAdapter.setOnItemClickListener(new TimeLineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                int position = time_line_recycler.getChildAdapterPosition(view);
                // Example of the index mapping: with 3 logs, tapping row 0 (the newest) opens log
                // 2, and row 2 opens log 0. For an order awaiting acceptance, doGetOrderInfo has
                // trimmed each list to one log, so row 0 maps to index 0.
                int size = currentEquipment.getOrders().size();

                // the timeline is shown newest first, the log list is oldest first
                OrderInfoBean.DataBean.InfoBean.EquipmentBean.OrderLogBean orderLogBean = currentEquipment.getOrders().get(size - 1 - position);

                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderLogBean.getOrderNo());
                bundle.putString("modelId", currentEquipment.getModelId());
                bundle.putString("name", currentEquipment.getModelName());
                bundle.putString("eq_id", currentEquipment.getEquipmentId());
                bundle.putString("type", orderLogBean.getOrderType());
                bundle.putString("form_text", orderLogBean.getSubmitform());
                bundle.putString("form_img", orderLogBean.getImgsform());
                bundle.putBoolean("isRecord", true);
                // isRecord marks the equipment screen as opened from the history. It shares
                // GO_TO_CANCEL_ORDER, so a RESULT_OK from it also finishes this screen.
                goForResult(EqInfoActivity.class, GO_TO_CANCEL_ORDER, bundle);
            }
        });
    }

    @Event({R.id.order_detail_map_btn, R.id.btn_cancel, R.id.btn_adjust, R.id.grab_btn, R.id.materials_relative,
            R.id.image_right, R.id.copy_first_materials_btn, R.id.copy_second_materials_btn, R.id.btn_start,
            R.id.aduit_cancel_btn, R.id.aduit_start_btn, R.id.aduit_faile_edit_btn,
            R.id.accept_cancel_btn, R.id.accept_start_btn, R.id.btn_refuse
    })
    private void onClick(View view) {
        switch (view.getId()) {
            // The two audit buttons set the status directly with no evaluation: cancel sends
            // NOT_PASS_ORDER and start sends TO_RECEIVE_ORDER.
            case R.id.aduit_cancel_btn:
                checkOrderShow(Config.NOT_PASS_ORDER);
                break;
            case R.id.aduit_start_btn:
                checkOrderShow(Config.TO_RECEIVE_ORDER);
                break;
            case R.id.aduit_faile_edit_btn: //编辑
                aduitFaileEdit();
                break;

            // Both acceptance buttons go through checkOrder, which refuses to post until the
            // evaluation box holds text.
            case R.id.accept_cancel_btn: //维修还未完成
                checkOrder(Config.IN_PROGRESS_ORDER);
                break;
            case R.id.accept_start_btn: //维修完成
                checkOrder(Config.APPROVED_ORDER);
                break;

            case R.id.order_detail_map_btn:
                // infoBean is put into the bundle as a Parcelable. The try/catch keeps a failure
                // while building or launching from crashing the click.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("info", infoBean);
                    go(MapActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_cancel:
                // Ignored before the order has loaded, because the cancel screen needs the order
                // number.
                if (infoBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_no", infoBean.getOrderNo());
                    bundle.putString("phone", "");
                    goForResult(CancelOrderReasonActivity.class, GO_TO_CANCEL_ORDER, bundle);
                }
                break;
            case R.id.btn_refuse: //拒单
                refuseOrder();
                break;
            case R.id.btn_adjust: //接单
                adjustOrder();
                break;
            case R.id.grab_btn:   //抢单
                grabOrder();
                break;
            case R.id.materials_relative:
                if (infoBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", order_no);
                    // Type "3" is the same materials type that getJsonStr stamps on copied rows
                    // and that getMaterials("3") reads back.
                    bundle.putString("type", "3");
                    goForResult(OrderMaterialsActivity.class, MATERIALS_REQUEST, bundle);
                }
                break;
            case R.id.image_right:
                // The dialog is built once and reused on later taps. onDestroy dismisses it.
                if (mCallServicerDialog == null) {
                    mCallServicerDialog = new CallServicerDialog(this).setPhone("12345678900");
                    mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallServicerDialog.dismiss();
                            if (!TextUtils.isEmpty("12345678900")) {
                                startActivity(IntentUtils.getDialIntent("12345678900"));
                            }
                        }
                    });
                }
                mCallServicerDialog.show();
                break;
            // Copies the first or second list as new type 3 rows. The lists must already hold data
            // from getMaterials, or an empty array is sent.
            case R.id.copy_first_materials_btn:
                addMaterials(firstMaterialsList);
                break;
            case R.id.copy_second_materials_btn:
                addMaterials(secondMaterialsList);
                break;
            case R.id.btn_start:
                startLocation();
                break;
        }
    }

    /**
     * Posts the rows as a JSON string under the order's id. On status 1, updateView redraws from
     * the cached infoBean. The materials sections are fetched again only when the order status and
     * type reach the getMaterials branch.
     */
    private void addMaterials(List<OrderMaterialsBean> materialsList) {
        HttpX.<GrabOrderBean>post("OperatorsOrder/addOrderMaterials")
                .params("order_id", infoBean.getOrderId())
                .params("type", "3")
                .params("materials", getJsonStr(materialsList))
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        if (grabOrderBean.getStatus() == 1) {
                            showToast("复制材料清单成功");
                            updateView();
                        } else {
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * Builds a flat JSON array with one object per row, in list order; an empty list gives "[]".
     * Each object carries type "3" whatever list it came from, so copying list 1 or 2 always adds
     * them as type 3.
     */
    private String getJsonStr(List<OrderMaterialsBean> materialsList) {
        JSONArray jsonArray = new JSONArray();
        for (OrderMaterialsBean orderMaterials : materialsList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("materials_id", orderMaterials.getmId());
            jsonObject.put("name", orderMaterials.getmName());
            jsonObject.put("number", orderMaterials.getNumber());
            jsonObject.put("unit", orderMaterials.getUnit());
            jsonObject.put("price", orderMaterials.getPrice());
            jsonObject.put("total_price", orderMaterials.getTotal());
            jsonObject.put("type", "3");
            jsonArray.add(jsonObject);
        }
        LogUtil.i(jsonArray.toJSONString());
        return jsonArray.toJSONString();
    }

    /**
     * Takes a single high-accuracy fix with a client that is destroyed once the fix arrives. On
     * success the position is saved to LoginUserBean, where the next detail request reads it. Then
     * status 6 asks for confirmation before starting work, status 8 goes straight to equipment
     * selection, and other statuses only save the position. On failure the error is logged, and
     * only code 12 shows a toast. A null result is ignored.
     */
    private void startLocation() {
        // Declared final so the listener can destroy this same client. A new client is created on
        // every tap.
        final AMapLocationClient locationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = getDefaultOption();
        locationClient.setLocationOption(option);

        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The client is destroyed before the result is handled. Together with
                // setOnceLocation(true), each tap produces at most one callback.
                locationClient.onDestroy();
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        LoginUserBean instance = LoginUserBean.getInstance();
                        // Stored as strings built by concatenation. doGetOrderInfo sends them back
                        // as lat and lng, so the next reload reflects the new position.
                        instance.setLat(aMapLocation.getLatitude() + "");
                        instance.setLng(aMapLocation.getLongitude() + "");
                        instance.save();
                        MapUtil.getDistance(aMapLocation.getLatitude(), aMapLocation.getLongitude(), infoBean.getLat(), infoBean.getLng());
                        if (infoBean.getOrderStatus().equals(Config.ACCEPTED_ORDER1)) {
                            showStartFixDialog();
                        } else if (infoBean.getOrderStatus().equals(Config.IN_PROGRESS_ORDER)) {
                            goSelectEquipActivity();
                        }
                    } else {
                        String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                        Log.e("AmapErr", errText);

                        // Other failure codes are only logged; the user sees nothing.
                        if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                            showToast(R.string.location_toast);
                        }
                    }
                }
            }
        });
        locationClient.startLocation();
    }

    private AMapLocationClientOption getDefaultOption() {
        // Options for a single fresh reading. Caching is disabled, so a stale last-known position
        // is not returned as the result.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setNeedAddress(false);//不返回逆地理地址信息
        mOption.setOnceLocation(true);//单次定位
        // Called on the class rather than on mOption, so the protocol is not part of this option
        // object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); //设置网络请求的协议
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(false); //不使用缓存定位
        return mOption;
    }

    /**
     * Copies the editable fields of the loaded order into the edit screen. A RESULT_OK comes back
     * through EDIT_ORDER_REQUEST and reloads everything.
     */
    private void aduitFaileEdit() {
        Bundle bundle = new Bundle();
        bundle.putString("order_no", infoBean.getOrderNo());
        bundle.putString("order_type", infoBean.getOrderType());
        bundle.putString("order_type_name", infoBean.getOrderTypeName());
        bundle.putBoolean("check_fault", infoBean.isFault());
        bundle.putString("site_name", infoBean.getSiteName());
        bundle.putString("site_id", infoBean.getSiteId());
        bundle.putString("action_time", infoBean.getVisitTime());
        bundle.putString("expect_time", infoBean.getFinishTime());
        bundle.putString("remark", infoBean.getDesc());
        bundle.putString("mobile", infoBean.getPhone());
        goForResult(EditOrderActivity.class, EDIT_ORDER_REQUEST, bundle);
    }

    /**
     * Passes the order identity and the service telephone from Config to the equipment selection
     * screen. The event lets EventBus subscribers elsewhere refresh before the screen changes.
     */
    private void goSelectEquipActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("order_no", infoBean.getOrderNo());
        bundle.putString("site_id", infoBean.getSiteId());
        bundle.putString("phone", Config.CONSUMER_TELEPHONE);
        bundle.putString("type", infoBean.getOrderType());
        bundle.putString("order_id", infoBean.getOrderId());

        EventBus.getDefault().post(new LocationSuccessEvent());

        // Both branches put true, so is_show_apply is true for every order type.
        if (!TextUtils.equals("维修", infoBean.getOrderType())) {
            bundle.putBoolean("is_show_apply", true);
        } else {
            bundle.putBoolean("is_show_apply", true);
        }
        goThenKill(SelectEquipmentActivity.class, bundle);
    }

    /**
     * Status change without scores or text. On success it shows a toast, reruns the full
     * initialisation (which refetches the order), and then posts the refresh event.
     */
    private void checkOrderShow(String status) {
        HttpX.<GrabOrderBean>post("Index/changeOrderStatus")
                .params("orderNo", order_no)
                .params("orderStatus", status)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 1) {
                                showToast("操作成功");
                                initViewsAndEvents();
                                EventBus.getDefault().post(new LocationSuccessEvent());
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * The evaluation text is required; an empty box only shows a toast. The three scores are read
     * from infoBean, where the star taps set them. For example, tapping the third skill star sends
     * skillScore "3".
     */
    private void checkOrder(String status) {
        if (TextUtils.isEmpty(evaluationEdit.getText().toString())) {
            showToast("请输入订单评价内容");
        } else {
            HttpX.<GrabOrderBean>post("Index/changeOrderStatus")
                    .params("orderNo", order_no)
                    .params("orderStatus", status)
                    .params("skillScore", String.valueOf(infoBean.getSkillScore()))
                    .params("attitudeScore", String.valueOf(infoBean.getAttitudeScore()))
                    .params("timeScore", String.valueOf(infoBean.getTimeScore()))
                    .params("content", evaluationEdit.getText().toString())
                    .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                        @Override
                        public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                            if (grabOrderBean != null) {
                                if (grabOrderBean.getStatus() == 1) {
                                    showToast("操作成功");
                                    EventBus.getDefault().post(new LocationSuccessEvent());
                                    initViewsAndEvents();
                                } else {
                                    showToast(grabOrderBean.getInfo());
                                }
                            }
                        }
                    }.setShowProgress(true));
        }
    }

    // 接单
    private void adjustOrder() {
        // Accepting sends ACCEPTED_ORDER1, the same target status that grabOrder sends.
        if (!TextUtils.isEmpty(order_no)) {
            HttpX.<GrabOrderBean>post("Index/changeOrderStatus")
                    .params("orderNo", order_no)
                    .params("orderStatus", Config.ACCEPTED_ORDER1)
                    .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                        @Override
                        public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                            if (grabOrderBean != null) {
                                if (grabOrderBean.getStatus() == 1) {
                                    showToast("接单成功");
                                    EventBus.getDefault().post(new LocationSuccessEvent());
                                    initViewsAndEvents();
                                } else {
                                    showToast(grabOrderBean.getInfo());
                                }
                            }
                        }
                    }.setShowProgress(true));
        }


    }

    // 拒单
    private void refuseOrder() {
        // Refusing sends the order back to TO_RECEIVE_ORDER. On success this screen closes instead
        // of reloading.
        if (!TextUtils.isEmpty(order_no)) {
            HttpX.<GrabOrderBean>post("Index/changeOrderStatus")
                    .params("orderNo", order_no)
                    .params("orderStatus", Config.TO_RECEIVE_ORDER)
                    .execute(new SimpleCommonCallback<GrabOrderBean>(this) {

                        @Override
                        public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                            if (grabOrderBean != null) {
                                if (grabOrderBean.getStatus() == 1) {
                                    showToast("拒单成功");
                                    EventBus.getDefault().post(new LocationSuccessEvent());
                                    finish();
                                } else {
                                    showToast(grabOrderBean.getInfo());
                                }
                            }
                        }
                    }.setShowProgress(true));
        }
    }

    private void startFix() {
        // Reached only from the start dialog's confirm button. After the status moves to
        // IN_PROGRESS_ORDER, the flow continues to equipment selection without reloading.
        if (!TextUtils.isEmpty(order_no)) {
            HttpX.<GrabOrderBean>post("Index/changeOrderStatus")
                    .params("orderNo", order_no)
                    .params("orderStatus", Config.IN_PROGRESS_ORDER)
                    .execute(new SimpleCommonCallback<GrabOrderBean>(this) {

                        @Override
                        public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                            if (grabOrderBean != null) {
                                if (grabOrderBean.getStatus() == 1) {
                                    goSelectEquipActivity();
                                } else {
                                    showToast(grabOrderBean.getInfo());
                                }
                            }
                        }
                    }.setShowProgress(true));
        }
    }

    /**
     * Asks the server for the cancel-penalty settings and then shows the cancel confirmation.
     * Confirming opens the cancel-reason screen with GO_TO_CANCEL_ORDER.
     */
    private void requestGetScore() {
        HttpX.<GetScoreBean>post("Order/getScore")
                .params("act", "cancel")
                .execute(new SimpleCommonCallback<GetScoreBean>(this) {

                    @Override
                    public void onSuccess(GetScoreBean data, Call call, Response response) {
                        if (data != null) {
                            if (data.getStatus() == 1) {

                                // The dialog and its listener are built once. Later calls only
                                // change its text, so a reply without param keeps the previous
                                // text.
                                if (mCancelOrderDialog == null) {
                                    mCancelOrderDialog = new CancelOrderDialog(OrderDetailActivity.this);
                                    mCancelOrderDialog.setOnConfirmClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mCancelOrderDialog.dismiss();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("order_no", infoBean.getOrderNo());
                                            bundle.putString("phone", "");
                                            goForResult(CancelOrderReasonActivity.class, GO_TO_CANCEL_ORDER, bundle);
                                        }
                                    });
                                }

                                GetScoreBean.DataBean dataBean = data.getData();
                                if (dataBean != null) {
                                    GetScoreBean.DataBean.ParamBean paramBean = dataBean.getParam();
                                    if (paramBean != null) {
                                        // While the member's cancel count is below the limit, the
                                        // button shows the remaining count. For example,
                                        // max_cancel 3 and member_cancel 1 give a count of 2. At
                                        // or above the limit, the text shows the score deduction
                                        // instead.
                                        if (paramBean.getMember_cancel() < paramBean.getMax_cancel()) {
                                            mCancelOrderDialog.setText("取消工单" + paramBean.getMax_cancel() + "次后，将被扣除你的动态评分；确认取消此工单？"
                                                    , "确定(" + (paramBean.getMax_cancel() - paramBean.getMember_cancel()) + ")");
                                        } else {
                                            mCancelOrderDialog.setText("取消工单，将被扣除你的动态评分-" + paramBean.getScore() + "分；确认取消此工单？"
                                                    , "确定");
                                        }

                                    }
                                }
                                mCancelOrderDialog.show();
                            } else {
                                showToast(data.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    private void grabOrder() {
        // Grabbing posts the same status as accepting. On success only doGetOrderInfo runs, not
        // the full initialisation.
        HttpX.<GrabOrderBean>post("Index/changeOrderStatus")
                .params("orderNo", order_no)
                .params("orderStatus", Config.ACCEPTED_ORDER1)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        if (grabOrderBean.getStatus() == 1) {
                            showToast("抢单成功");
                            EventBus.getDefault().post(new LocationSuccessEvent());
                            doGetOrderInfo();
                        } else {
                            showToast(grabOrderBean.getInfo());

                            // Status 2 and status 5 send the user to the electrician verification
                            // flow after the server message has been shown.
                            if (grabOrderBean.getStatus() == 2) {
                                //未验证跳转界面
                                go(ElectricianAuthActivity.class);
                            } else if (grabOrderBean.getStatus() == 5) {
                                //审核未通过界面
                                go(ElectricianAuditFailedActivity.class);
                            }
                        }
                    }
                }.setShowProgress(true));
    }


    /**
     * Dismisses any dialog that exists, so none stays attached to the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mStartFixDialog != null) {
            mStartFixDialog.dismiss();
        }

        if (mCallServicerDialog != null) {
            mCallServicerDialog.dismiss();
        }

        if (mCancelOrderDialog != null) {
            mCancelOrderDialog.dismiss();
        }
    }

    /**
     * Draws the whole screen from infoBean. It is called after each load and after each star tap,
     * so it starts by hiding every optional section and then re-enables only what the current
     * status allows.
     */
    private void updateView() {
        order_num.setText("工单编号:" + infoBean.getOrderNo());

        LoginUserBean instance = LoginUserBean.getInstance();
        recordText.setText("维护记录");
        orderStatus.setVisibility(View.VISIBLE);
        text_site_name.setText(infoBean.getSiteName());
        order_txt.setText(infoBean.getOrderStatusName());
        order_cancel_txt.setText(infoBean.getOrderStatusName());
        action_time.setText(infoBean.getVisitTime());

        firstMaterialsLinear.setVisibility(View.GONE);
        secondMaterialsLinear.setVisibility(View.GONE);
        thirldMaterialsLinear.setVisibility(View.GONE);

        materialsRelative.setVisibility(View.GONE);
        order_complete_bottom_btn_layout.setVisibility(View.GONE);

        order_service_bottom_btn_layout_asign.setVisibility(View.GONE);
        order_service_bottom_btn_layout.setVisibility(View.GONE);
        order_cancel_bottom_btn_layout.setVisibility(View.GONE);
        order_service_bottom_btn_layout_aduit.setVisibility(View.GONE);
        order_service_bottom_btn_layout_aduit_faile.setVisibility(View.GONE);
        order_service_bottom_btn_layout_accept.setVisibility(View.GONE);
        evaluationLinear.setVisibility(View.GONE);
        grab_btn.setVisibility(View.GONE);

        priceLinear.setVisibility(View.GONE);

        if (infoBean.getEquips().size() == 0) {
            equipsLinear.setVisibility(View.GONE);
        } else {
            equipsLinear.setVisibility(View.VISIBLE);
        }
        // Only one branch matches a status. Statuses with no matching branch keep everything
        // hidden and leave the title unchanged.
        String status = infoBean.getOrderStatus();
        if (Config.DRAFT_ORDER.equals(status)) { //草稿
            setTitle("草稿");
            orderStatus.setText("草稿");
        } else if (Config.CHECK_PENDING_ORDER.equals(status)) {    //审核中
            setTitle("审核中");
            orderStatus.setText("审核中");
            // Electrician users never get the audit buttons; other users see them while the order
            // is in review.
            if (WireManApp.isElectricianUser) { //电工来看
                order_service_bottom_btn_layout_aduit.setVisibility(View.GONE);
            } else {
                order_service_bottom_btn_layout_aduit.setVisibility(View.VISIBLE);
            }
        } else if (Config.NOT_PASS_ORDER.equals(status)) {   //审核不通过
            setTitle("审核不通过");
            orderStatus.setText("审核不通过");
            order_service_bottom_btn_layout_aduit_faile.setVisibility(View.VISIBLE);
        } else if (Config.TO_RECEIVE_ORDER.equals(status)) {  //待抢单
            setTitle("待抢单");
            orderStatus.setText("待抢单");
            grab_btn.setVisibility(View.VISIBLE);
        } else if (Config.TO_STAY_RECEIVE.equals(status)) {    //待接收
            setTitle("待接收");
            orderStatus.setText("待接收");
            // The assign, service and completion titles depend on the logged-in member id equaling
            // the order's userId. Another viewer sees the status text without those buttons.
            if (instance.getMid().equals(infoBean.getUserId())) {
                order_service_bottom_btn_layout_asign.setVisibility(View.VISIBLE);
            }
        } else if (Config.ACCEPTED_ORDER1.equals(status)) {  //已接收
            setTitle("工单" + infoBean.getOrderTypeName() + "中");
            orderStatus.setText("已接收");
            if (instance.getMid().equals(infoBean.getUserId())) {
                order_service_bottom_btn_layout.setVisibility(View.VISIBLE);
            }
        } else if (Config.IN_PROGRESS_ORDER.equals(status)) {  //处理中
            setTitle("工单" + infoBean.getOrderTypeName() + "中");
            orderStatus.setText("处理中");
            if (instance.getMid().equals(infoBean.getUserId())) {
                order_service_bottom_btn_layout.setVisibility(View.VISIBLE);
            }
        } else if (Config.REVOCATIOLN_ORDER.equals(status)) {   //撤销
            setTitle("撤销");
            orderStatus.setText("撤销");
        } else if (Config.FOR_ACCEPTANCE_ORDER.equals(status) || Config.APPROVED_ORDER.equals(status)) {

            // Both acceptance statuses load the three material lists for order types "4" and "6".
            // The three requests run in parallel and each fills its own section when it returns.
            if (infoBean.getOrderType().equals("4") || infoBean.getOrderType().equals("6")) { //安装和安装出图需要显示材料
                getMaterials("1");
                getMaterials("2");
                getMaterials("3"); // 实际使用耗材

                firstMaterialsLinear.setVisibility(View.VISIBLE);
                secondMaterialsLinear.setVisibility(View.VISIBLE);
                thirldMaterialsLinear.setVisibility(View.VISIBLE);

                priceLinear.setVisibility(View.VISIBLE);
            }

            // Only an order awaiting acceptance shows the materials entry and the acceptance
            // buttons. An approved order instead shows the stored evaluation as read-only text.
            if (Config.FOR_ACCEPTANCE_ORDER.equals(status)) {
                if (infoBean.getOrderType().equals("4") || infoBean.getOrderType().equals("6")) {
                    materialsRelative.setVisibility(View.VISIBLE);
                }

                setTitle("待验收");
                orderStatus.setText("待验收");
                recordText.setText("验收表单");
                if (WireManApp.isElectricianUser) {
                    order_service_bottom_btn_layout_accept.setVisibility(View.GONE);
                } else {
                    order_service_bottom_btn_layout_accept.setVisibility(View.VISIBLE);
                }
            } else {
                order_complete_bottom_btn_layout.setVisibility(View.VISIBLE);
                orderStatus.setText("已验收");
                if (instance.getMid().equals(infoBean.getUserId())) {
                    setTitle("完成工单");
                } else {
                    setTitle("已验收");
                }

                // These three calls make the box display-only for an approved order, so the stored
                // evaluation can't be edited.
                evaluationEdit.setCursorVisible(false);
                evaluationEdit.setFocusable(false);
                evaluationEdit.setFocusableInTouchMode(false);
                evaluationEdit.setText(infoBean.getEvaluate());
            }

            // Electricians never see the star section. For other users addEvaluationView rebuilds
            // the stars on every redraw.
            if (WireManApp.isElectricianUser) {
                evaluationLinear.setVisibility(View.GONE);
            } else {
                evaluationLinear.setVisibility(View.VISIBLE);
                addEvaluationView();
            }
        }


        text_address.setText(infoBean.getSiteLocation());
        text_distance.setText(DistanceUtils.formatShowStr(String.valueOf(infoBean.getDistance())));

        // Duplicates are removed as judged by EquipmentBean's equals and hashCode. The order
        // follows the HashSet's iteration, not the server order. Three items with two equal give
        // "共 2 台".
        List<OrderInfoBean.DataBean.InfoBean.EquipmentBean> tempEquipment = new ArrayList<>();
        Set<OrderInfoBean.DataBean.InfoBean.EquipmentBean> set = new HashSet<>();
        set.addAll(infoBean.getEquips());
        tempEquipment.addAll(set);

        String statusText;
        if (tempEquipment.size() > 1) {
            statusText = "多种类 " + infoBean.getOrderStatusName();
        } else {
            statusText = infoBean.getOrderStatusName();
        }
        text_brand.setText("共 " + tempEquipment.size() + " 台 " + statusText);
        adapter = new ImagePagerAdapter(tempEquipment);
        viewpager.setAdapter(new InfinitePagerAdapter(adapter));

        // The selected page's equipment drives both the info block and the timeline.
        // currentEquipment is updated with them, so timeline taps stay in step with the gallery.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentEquipment = tempEquipment.get(position);

                updateBandInfo(tempEquipment.get(position));
                updateLog(tempEquipment.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With sub-orders present, only the first sub-order's equipment is listed. The amount sum
        // below still adds up all sub-orders.
        if (infoBean.getSubOrder().isEmpty()) {
            child_line.setVisibility(View.GONE);
            order_child_layout.setVisibility(View.GONE);
        } else {
            // 显示第一个子单的配件信息
            childAdapter.setNewData(infoBean.getSubOrder().get(0).getEquipment());
        }

        // Example: payPrice "150" with sub-order amounts 20.5 and 9.5 gives child_money "30.00"
        // and text_price "120.00". With no sub-orders the sum is 0, and text_price is the full pay
        // price rounded to two places.
        double price = 0;
        for (OrderInfoBean.DataBean.InfoBean.SubOrder order : infoBean.getSubOrder()) {
            price += order.getAmount();
        }

        // new BigDecimal(double) keeps the exact binary value; setScale(2, HALF_UP) then cleans it
        // up. A double sum such as 0.30000000000000004 prints as "0.30".
        BigDecimal priceDecimal = new BigDecimal(price);

        child_money.setText(priceDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        text_remark.setText(infoBean.getDesc());

        // payPrice must parse as a double, otherwise Double.valueOf throws NumberFormatException.
        // The bottom label shows the raw string unrounded.
        double total = Double.valueOf(infoBean.getPayPrice()) - price;
        BigDecimal totalDecimal = new BigDecimal(total);

        text_bottom_price.setText("¥" + infoBean.getPayPrice());
        text_price.setText(totalDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

        // Shows the first equipment until the user swipes. With no equipment, currentEquipment
        // keeps whatever value it had before.
        if (!tempEquipment.isEmpty()) {
            updateBandInfo(tempEquipment.get(0));
            updateLog(tempEquipment.get(0));
            currentEquipment = tempEquipment.get(0);
        }

        btn_start.setText(infoBean.getOrderTypeName());
    }

    /**
     * Rebuilds three rows of five stars. A star at index i is lit when i is at most the score, so
     * a score of 3 lights stars 1 to 3 and leaves 4 and 5 dark. A score of 0 leaves all five dark.
     */
    private void addEvaluationView() {
        skillLinear.removeAllViews();
        attitudeLinear.removeAllViews();
        timelinessLinear.removeAllViews();

        for (int i = 1; i <= 5; i++) {
            ImageView skillImageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.evaluation_height),
                    getResources().getDimensionPixelSize(R.dimen.evaluation_height));
            layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.evaluation_space), 0);

            if (i <= infoBean.getSkillScore()) {
                skillImageView.setImageResource(R.mipmap.evaluation_light);
            } else {
                skillImageView.setImageResource(R.mipmap.evaluation_dark);
            }
            // The 1-based index is stored as a String tag and parsed back on tap. The tap sets the
            // score and calls updateView, which runs this method again to repaint.
            skillImageView.setTag(String.valueOf(i));
            skillImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoBean.setSkillScore(Integer.valueOf((String) view.getTag()));
                    updateView();
                }
            });
            skillLinear.addView(skillImageView, layoutParams);

            ImageView attitudeImageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.evaluation_height),
                    getResources().getDimensionPixelSize(R.dimen.evaluation_height));
            layoutParams1.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.evaluation_space), 0);

            if (i <= infoBean.getAttitudeScore()) {
                attitudeImageView.setImageResource(R.mipmap.evaluation_light);
            } else {
                attitudeImageView.setImageResource(R.mipmap.evaluation_dark);
            }
            attitudeImageView.setTag(String.valueOf(i));
            attitudeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoBean.setAttitudeScore(Integer.valueOf((String) view.getTag()));
                    updateView();
                }
            });
            attitudeLinear.addView(attitudeImageView, layoutParams1);

            ImageView timelinessImageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.evaluation_height),
                    getResources().getDimensionPixelSize(R.dimen.evaluation_height));
            layoutParams2.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.evaluation_space), 0);

            if (i <= infoBean.getTimeScore()) {
                timelinessImageView.setImageResource(R.mipmap.evaluation_light);
            } else {
                timelinessImageView.setImageResource(R.mipmap.evaluation_dark);
            }
            timelinessImageView.setTag(String.valueOf(i));
            timelinessImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoBean.setTimeScore(Integer.valueOf((String) view.getTag()));
                    updateView();
                }
            });
            timelinessLinear.addView(timelinessImageView, layoutParams2);

            // setOnClickListener makes a view clickable, so setClickable must come after it to
            // take effect. Stars change only while the order awaits acceptance; for an approved
            // order they only display the scores.
            if (infoBean.getOrderStatus().equals(Config.FOR_ACCEPTANCE_ORDER)) {
                skillImageView.setClickable(true);
                attitudeImageView.setClickable(true);
                timelinessImageView.setClickable(true);
            } else {
                skillImageView.setClickable(false);
                attitudeImageView.setClickable(false);
                timelinessImageView.setClickable(false);
            }
        }
    }

    /**
     * Fills models newest first. With logs [a, b, c] the rows are c, b, a. Only a, the oldest, is
     * INACTIVE; the rest are COMPLETED. An empty log list hides the record section and a non-empty
     * one shows it; a null equipment leaves models untouched.
     */
    private void updateLog(OrderInfoBean.DataBean.InfoBean.EquipmentBean equipmentBean) {
        if (equipmentBean == null)
            return;
        // Cleared before refilling, so switching equipment never mixes the old log rows with the
        // new ones.
        models.clear();
        List<OrderInfoBean.DataBean.InfoBean.EquipmentBean.OrderLogBean> logs = equipmentBean.getOrders();
        if (logs != null) {
            int size = logs.size();

            if (size == 0) {
                record_layout.setVisibility(View.GONE);
            } else {
                record_layout.setVisibility(View.VISIBLE);
                for (int i = size - 1; i >= 0; i--) {
                    OrderInfoBean.DataBean.InfoBean.EquipmentBean.OrderLogBean log = logs.get(i);
                    boolean isLast;
                    if (i == 0) {
                        isLast = true;
                    } else {
                        isLast = false;
                    }

                    String url = log.getHead_pic();

                    String orderType = log.getOrderType();
                    String showType = "";
                    // Codes "1" to "6" map to fixed labels. Any other code, or an empty one,
                    // leaves the label empty.
                    if (!TextUtils.isEmpty(orderType)) {
                        switch (orderType) {
                            case "1":
                                showType = "维修";
                                break;
                            case "2":
                                showType = "巡检";
                                break;
                            case "3":
                                showType = "保养";
                                break;
                            case "4":
                                showType = "安装";
                                break;
                            case "5":
                                showType = "出图";
                                break;
                            case "6":
                                showType = "安装出图";
                                break;
                        }
                    }
                    models.add(new TimeLineModel(showType, log.getFinishTime(),
                            log.getUsername(), url,
                            isLast ? OrderStatus.INACTIVE : OrderStatus.COMPLETED));
                }
                timeLineaAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fills the five equipment text fields from one EquipmentBean. The equipment must not be null.
     */
    private void updateBandInfo(OrderInfoBean.DataBean.InfoBean.EquipmentBean equipment) {
        text_info_brand.setText(equipment.getBrandName());
        text_info_mode.setText(equipment.getModelName());
        text_info_num.setText(equipment.getEquipmentNum());
        text_info_type.setText(equipment.getTypeName());
        text_info_name.setText(equipment.getEquipmentName());
    }

    /**
     * The type selects the list: "1" and "2" fill the first two sections and "3" the actual-use
     * section. Replies with a status other than 1 are ignored silently, and this request shows no
     * progress dialog.
     */
    private void getMaterials(final String type) {
        HttpX.<TheOrderMaterialsBean>post("Index/getOrderMaterials")
                .params("orderNo", order_no)
                .params("type", type)
                .execute(new SimpleCommonCallback<TheOrderMaterialsBean>(this) {


                    @Override
                    public void onSuccess(TheOrderMaterialsBean materialsBean, Call call, Response response) {
                        if (materialsBean.getStatus() == 1) {
                            if ("1".equals(type)) { //申请材料
                                firstMaterialsList.clear();
                                firstMaterialsList.addAll(materialsBean.getData());
                                // The ListView is given an exact height of row count times the
                                // item height. For example, 4 rows at 40 px each give 160 px, so
                                // every row shows without the list scrolling on its own. Zero rows
                                // give height 0.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, firstMaterialsList.size() * getResources().getDimensionPixelSize(R.dimen.materials_item_height));
                                firstMaterialsListview.setLayoutParams(layoutParams);
                                firstMaterialsAdapter.notifyDataSetChanged();

                                if (firstMaterialsList.size() > 0) {
                                    firstTotalText.setVisibility(View.VISIBLE);
                                    firstTotalText.setText("合计：￥" + getTotal(firstMaterialsList));
                                } else {
                                    firstTotalText.setVisibility(View.GONE);
                                }
                            } else if ("2".equals(type)) { //退库
                                secondMaterialsList.clear();
                                secondMaterialsList.addAll(materialsBean.getData());
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, secondMaterialsList.size() * getResources().getDimensionPixelSize(R.dimen.materials_item_height));
                                secondMaterialsListview.setLayoutParams(layoutParams);
                                secondMaterialsAdapter.notifyDataSetChanged();
                                if (secondMaterialsList.size() > 0) {
                                    secondTotalText.setVisibility(View.VISIBLE);
                                    secondTotalText.setText("合计：￥" + getTotal(secondMaterialsList));
                                } else {
                                    secondTotalText.setVisibility(View.GONE);
                                }
                            } else if ("3".equals(type)) { //实际
                                thirldMaterialsList.clear();
                                thirldMaterialsList.addAll(materialsBean.getData());
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thirldMaterialsList.size() * getResources().getDimensionPixelSize(R.dimen.materials_item_height));
                                thirldMaterialsListview.setLayoutParams(layoutParams);
                                thirldMaterialsAdapter.notifyDataSetChanged();

                                if (thirldMaterialsList.size() > 0) {
                                    String totalPrice = getTotal(thirldMaterialsList);
                                    thirldTotalText.setVisibility(View.VISIBLE);
                                    thirldTotalText.setText("合计：￥" + totalPrice);

                                    // Runs once per return from the materials screen. The flag is
                                    // cleared before the request is sent, so a second type 3 load
                                    // does not post the price again.
                                    if (changePrice) {
                                        text_price.setText(totalPrice);
                                        changePrice = false;
                                        changePrice(totalPrice);
                                    }

                                } else {
                                    thirldTotalText.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sums the row totals in decimal, e.g. "12.5" and "3" give "15.5", and "0.1" and "0.2" give
     * "0.3". Every row total must parse as a number.
     */
    private String getTotal(List<OrderMaterialsBean> mList) {
        BigDecimal mPrice = BigDecimal.ZERO;
        for (OrderMaterialsBean orderMaterialsBean : mList) {
            mPrice = mPrice.add(new BigDecimal(orderMaterialsBean.getTotal()));
        }

        // The result goes through doubleValue, so the text has no fixed scale: "15" and "0" give
        // "15.0", and "12.5" plus "3" gives "15.5".
        return String.valueOf(mPrice.doubleValue());
    }

    /**
     * Sends the last position that startLocation saved. text_distance shows the distance the
     * server returns for that position.
     */
    private void doGetOrderInfo() {
        LoginUserBean instance = LoginUserBean.getInstance();
        HttpX.<OrderInfoBean>post("Index/orderDetails")
                .params("orderId", order_id)
                .params("lng", instance.getLng())
                .params("lat", instance.getLat())
                .execute(new SimpleCommonCallback<OrderInfoBean>(this) {

                    @Override
                    public void onSuccess(OrderInfoBean bean, Call call, Response response) {
                        if (bean.getStatus() == 1) {
                            infoBean = bean.getData().getInfo();

                            // Awaiting acceptance, each equipment keeps only its last log. For
                            // example, [a, b, c] becomes [c], so the timeline shows one entry that
                            // maps to index 0.
                            if (infoBean.getOrderStatus().equals(Config.FOR_ACCEPTANCE_ORDER)) { // 维护记录只显示最后一条
                                for (OrderInfoBean.DataBean.InfoBean.EquipmentBean equipmentBean : infoBean.getEquips()) {
                                    if (equipmentBean.getOrders() != null && equipmentBean.getOrders().size() > 0) {
                                        List<OrderInfoBean.DataBean.InfoBean.EquipmentBean.OrderLogBean> mList = new ArrayList<>();
                                        mList.add(equipmentBean.getOrders().get(equipmentBean.getOrders().size() - 1));
                                        equipmentBean.setOrders(mList);
                                    }
                                }
                            }

                            // Must be set before updateView, because getMaterials and the status
                            // actions post order_no.
                            order_no = infoBean.getOrderNo();

                            updateView();
                        } else {
                            showToast(bean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    private void showStartFixDialog() {
        // Built once with both listeners; the listeners read infoBean when tapped, so they see the
        // latest loaded order.
        if (mStartFixDialog == null) {
            mStartFixDialog = new StartFixDialog(this);
            mStartFixDialog.setOnConfirmClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartFixDialog.dismiss();
                    startFix();
                }
            });


            mStartFixDialog.setOnCannotFixClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartFixDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("order_no", infoBean.getOrderNo());

                    // The "cannot do" screen title and the button label both use the type name.
                    // Only a name equal to "维修" gets its own fixed wording.
                    if (!TextUtils.equals("维修", infoBean.getOrderTypeName())) {
                        bundle.putString("title", "无法" + infoBean.getOrderTypeName() + "原因");
                    } else {
                        bundle.putString("title", "修不了原因");
                    }
                    goThenKill(CanNotFixActivity.class, bundle);

                }
            });
        }

        // The label is set on every show, so a reload that changes the type name is reflected in
        // the reused dialog.
        if (!TextUtils.equals("维修", infoBean.getOrderTypeName())) {
            mStartFixDialog.setCanNotFixBtnTxt("无法" + infoBean.getOrderTypeName());
        } else {
            mStartFixDialog.setCanNotFixBtnTxt("修不了");
        }
        mStartFixDialog.show();

    }

    /**
     * Returns the order to TO_RECEIVE_ORDER with its own loading dialog shown in onBefore. On
     * success it closes the screen without checking the reply status.
     */
    private void doCancelFix() {
        HttpX.<GrabOrderBean>post("Index/changeOrderStatus")
                .params("orderNo", order_no)
                .params("orderStatus", Config.TO_RECEIVE_ORDER)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        finish();
                    }
                });
    }

    /**
     * Sends the new price with the order's id as "id". The reply is not read.
     */
    private void changePrice(String price) {
        HttpX.<GrabOrderBean>post("Order/changePrice")
                .params("id", infoBean.getOrderId())
                .params("price", price)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled child screen leaves this one unchanged.
        if (resultCode == RESULT_OK) {
            //确认取消了
            if (requestCode == GO_TO_CANCEL_ORDER) {
                finish();
            } else if (requestCode == EDIT_ORDER_REQUEST) {
                initViewsAndEvents();
            } else if (requestCode == MATERIALS_REQUEST) {
                // The flag is set before the reload. getMaterials("3") consumes it only when
                // updateView reaches the materials branch, which needs an acceptance status and
                // order type "4" or "6".
                changePrice = true;
                doGetOrderInfo();
            }
        }
    }

    @Override
    protected void onResumePermissions() {
        super.onResumePermissions();
    }


    /**
     * Binds one materials row: name, quantity and unit as given, and price and total with a "￥"
     * prefix. The same class serves all three sections, each with its own list.
     */
    private class MaterialsAdapter extends MyBaseAdapter<OrderMaterialsBean> {

        public MaterialsAdapter(Context context, int resource, List<OrderMaterialsBean> list) {
            super(context, resource, list);
        }

        @Override
        public void setConvert(BaseViewHolder viewHolder, OrderMaterialsBean paramBean) {
            viewHolder.setTextView(R.id.name_text, paramBean.getmName());
            viewHolder.setTextView(R.id.number_text, paramBean.getNumber());
            viewHolder.setTextView(R.id.unit_text, paramBean.getUnit());
            viewHolder.setTextView(R.id.price_text, "￥" + paramBean.getPrice());
            viewHolder.setTextView(R.id.total_price_text, "￥" + paramBean.getTotal());
        }
    }
}
