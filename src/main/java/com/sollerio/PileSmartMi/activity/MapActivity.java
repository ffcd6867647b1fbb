/*
 * Shows work orders as markers on a 2D AMap map inside a drop-down filter menu, with a bottom
 * panel for the selected order's details, navigation and a grab button. It runs in one of two
 * modes. When started with an "info" parcelable (detail mode), it converts that single order into
 * a list bean and draws only it, already selected. Otherwise it fetches filter options and the
 * order list, and redraws the markers each time a filter changes. Marker taps find the order by
 * the marker snippet, and grabbing posts a status change before opening the order detail screen.
 */
package com.sollerio.PileSmartMi.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.order.OrderDetailActivity;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.IndexCategoryBean;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.bean.OrderInfoBean;
import com.sollerio.PileSmartMi.bean.OrderListBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.DistanceUtils;
import com.sollerio.PileSmartMi.utils.MapUtil;
import com.sollerio.PileSmartMi.utils.SensorEventHelper;
import com.sollerio.PileSmartMi.view.MapBottomView;
import com.sollerio.PileSmartMi.view.gallery.infiniteViewPager.InfiniteViewPager;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.nate.customlibrary.baseui.BaseActivity;
import com.zxl.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * 地图页面
 */
public class MapActivity extends BaseActivitySimpleHeader implements AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener {


    /**
     * Obtained lazily from mapView in initMap and null until then; initMap and onResumePermissions
     * use that null check to decide whether to create the map or only reapply its settings.
     */
    private AMap aMap;
    private MapView mapView;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Seeded from the stored login coordinates in initData and overwritten on every non-null
     * location change.
     */
    private double locLat, locLng;

    @ViewInject(R.id.dropDownMenu)
    private DropDownMenu dropDownMenu;
    /**
     * Titles of the three menu tabs; initViewData builds one menu entry per title, and detail mode
     * replaces the array with an empty one so no tabs appear.
     */
    private String headers[] = {"全部", "分类", "筛选"};
    /**
     * Values sent as "type_key" in initViewData; only index 2 (value 4, for tab 0) and index 0
     * (value 1, for tabs 1 and 2) are read.
     */
    private int types[] = {1, 2, 4, 3};
    private View contentView;//筛选的view
    private MapBottomView mapBottomView;//脚标底部view
    private InfiniteViewPager viewpager;
    /**
     * Display names built from classType and range when the filter response arrives; they stay
     * null until then or if the server sends no class types.
     */
    private String type[], filter[];
    /**
     * Kept in the same order as the type and filter arrays, so a menu position pos picks the
     * matching bean whose value becomes the request filter.
     */
    private ArrayList<IndexCategoryBean.DataBean.ClassTypeBean> classType = new ArrayList<>();
    private ArrayList<IndexCategoryBean.DataBean.RangeBean> range = new ArrayList<>();

    /**
     * Holds only the order markers drawn by addMarkers, so removeMarkers can clear them without
     * touching the location marker.
     */
    private List<Marker> markerList;
    private View map_detail_layout;

    private ImageView detail_arrow_icon;
    private RelativeLayout detail_layout;
    private LinearLayout detail_text_layout;

    /**
     * Sent as the orderType and range parameters of the order list request; the switch-menu
     * callback resets both to empty, and the range entry "不限" sets filterRange to null.
     */
    private String filterType = "";//检索状态
    private String filterRange = "";//检索距离
    /**
     * Marker title that onMarkerClick uses to tell the location marker apart from order markers.
     */
    private static final String NAVI_MAP_GPS_ICON = "navi_map_gps_icon";
    private Marker mLocMarker;
    private Circle mCircle;
    private SensorEventHelper mSensorHelper;
    /**
     * Makes the camera jump to the user only on the first non-null fix, so later fixes don't pull
     * the view away from where the user has panned.
     */
    private boolean mFirstFix = true;
    private ArrayList<OrderListBean.DataBean.ListBean> orderList = new ArrayList<>();
    /**
     * Order coordinates parsed from the detail-mode "info" bean; format copies them into the
     * synthesized list bean, so they must be set before format runs.
     */
    private String lng = "",lat = "";
    private TextView text_price,text_price_y,text_estimate,text_name,text_pile,text_distance ,text_location;

    private Button btn_grab;
    /**
     * The order shown in the bottom panel, set by a marker tap or, in detail mode, by format; grab
     * and the bottom view click read it.
     */
    private OrderListBean.DataBean.ListBean selectBean;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_map;
    }

    /**
     * True only when getBundleExtras received a non-null "info" bean; it switches menu, marker
     * icon, panel and click behaviour throughout.
     */
    private boolean isDetail = false;
    private OrderInfoBean.DataBean.InfoBean infoBean;

    /**
     * The coordinate is stored as "lng,lat": for example "116.4,39.9" gives lng "116.4" and lat
     * "39.9", and a blank half becomes "0". A value such as "116.4," splits into one part because
     * split drops trailing empty strings, so lat and lng stay "". Detail mode is enabled even when
     * the coordinate is missing.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null && extras.containsKey("info")) {
            infoBean = extras.getParcelable("info");
            if (infoBean != null)
            {
                if (!TextUtils.isEmpty(infoBean.getCoordinate()) && infoBean.getCoordinate().contains(","))
                {
                    String[] coordinate = infoBean.getCoordinate().split(",");
                    if (coordinate.length==2)
                    {
                        lat = !TextUtils.isEmpty(coordinate[1])?coordinate[1].trim():"0";
                        lng = !TextUtils.isEmpty(coordinate[0])?coordinate[0].trim():"0";
                    }
                }
                isDetail = true;
            }
        }

    }

    @Override
    protected boolean isBindEventBus() {
        return false;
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

    }


    /**
     * The views must exist before the map and listeners are set up, and the map view receives
     * onCreate before initMap asks it for its map. In detail mode the menu gets no headers and no
     * data, so it only hosts contentView (which holds the map), and the single converted order is
     * drawn selected. Otherwise contentView is handed to the menu only inside initViewData, which
     * runs after the filter response succeeds; the list request is sent alongside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleByResid(R.string.map_title);
        initData();
        initView();
        mapView.onCreate(savedInstanceState);
        initMap();
        initEvent();
        if (isDetail)
        {
            headers = new String[]{};
            dropDownMenu.setDropDownMenu(Arrays.asList(headers), new ArrayList<HashMap<String, Object>>(), contentView);
            orderList.clear();
            selectBean = format(infoBean);
            if (selectBean!=null)
            {
              orderList.add(0,selectBean);
              addMarkers(true);
            }
        }else {
            doGetOrderFilter();
            doGetOrderList();
        }
    }

    /**
     * Double.valueOf throws on a stored value that is not numeric. markerList is created here so
     * it exists before any marker is added or removed.
     */
    private void initData() {
        LoginUserBean loginUserBean = LoginUserBean.getInstance();
        // The stored login coordinates are null until the first location fix.
        if (loginUserBean.getLat() != null && loginUserBean.getLng() != null) {
            locLat = Double.valueOf(loginUserBean.getLat());
            locLng = Double.valueOf(loginUserBean.getLng());
        }
        markerList = new ArrayList<>();
    }

    /**
     * Every widget, including the map, lives in the inflated contentView rather than the activity
     * layout, so each one is looked up on contentView.
     */
    private void initView() {
        contentView = getLayoutInflater().inflate(R.layout.contentview, null);
        //下面的细节布局控件
        mapBottomView = contentView.findViewById(R.id.bottom_layout);
        viewpager = contentView.findViewById(R.id.id_viewpager);
        map_detail_layout = contentView.findViewById(R.id.map_detail_layout);
        detail_arrow_icon = contentView.findViewById(R.id.detail_arrow_icon);
        detail_layout = contentView.findViewById(R.id.detail_layout);
        detail_text_layout = contentView.findViewById(R.id.detail_text_layout);
        //详情控件
        btn_grab = contentView.findViewById(R.id.btn_grab);
        text_price = contentView.findViewById(R.id.text_price);
        text_price_y = contentView.findViewById(R.id.text_price_y);
        text_estimate = contentView.findViewById(R.id.text_estimate);
        text_name = contentView.findViewById(R.id.text_name);
        text_distance = contentView.findViewById(R.id.text_distance);
        text_location = contentView.findViewById(R.id.text_location);
        text_pile = contentView.findViewById(R.id.text_pile);
        //初始化地图
        mapView = contentView.findViewById(R.id.map);

    }

    private void initEvent() {
        //跳转到导航页面
        mapBottomView.setNavigationClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tmpLat and tmpLng are filled by updateDetail; if no order has been shown yet
                // they are empty, Double.valueOf throws, and the catch turns the tap into a no-op.
                try {
                    double mEndLng = Double.valueOf(tmpLng);
                    double mEndLat = Double.valueOf(tmpLat);
                    LatLng pEnd = new LatLng(mEndLat, mEndLng);
                    MapUtil.startMapNav(mContext, new Poi("终点", pEnd, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // In detail mode tapping the panel only hides it; in list mode it opens the detail screen
        // for the tapped order, and does nothing before any order is selected.
        mapBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDetail)
                {
                        map_detail_layout.setVisibility(View.GONE);
                }else {
                    if (selectBean!=null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id",selectBean.getOrderid());
                        go(OrderDetailActivity.class,bundle);
                    }
                }
            }
        });

        map_detail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map_detail_layout.setVisibility(View.GONE);
            }
        });

        detail_text_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrow shows where the next tap will go: a collapsed section expands with an
                // up arrow, and an expanded one collapses with a down arrow.
                boolean collapsed = detail_layout.getVisibility() == View.GONE;
                detail_arrow_icon.setBackgroundResource(collapsed ? R.mipmap.detail_arrow_up_icon : R.mipmap.detail_arrow_down_icon);
                detail_layout.setVisibility(collapsed ? View.VISIBLE : View.GONE);
            }
        });
        //抢单点击
        btn_grab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                grab();
            }
        });
    }

    /**
     * Tab 0 gets a blank custom view with key 4, and tabs 1 and 2 get the category and distance
     * name arrays with key 1. With empty headers in detail mode the loop adds nothing.
     */
    private void initViewData() {
        List<HashMap<String, Object>> viewDatas = new ArrayList<>();
        if (isDetail) {
            headers = new String[]{};
        }
        for (int i = 0; i < headers.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            switch (i) {
                case 0:
                    item.put("type_key", types[2]);
                    item.put("type_value", getCustomView());
                    break;
                case 1:
                    item.put("type_key", types[0]);
                    item.put("type_value", type);
                    break;
                case 2:
                    item.put("type_key", types[0]);
                    item.put("type_value", filter);
                    break;
                default:
                    break;
            }
            viewDatas.add(item);
        }

        dropDownMenu.setDropDownMenu(Arrays.asList(headers), viewDatas, contentView);
        // The index is the tab and pos is the row, which indexes classType or range directly
        // because those lists were built in the same order as the displayed arrays. Every
        // selection hides the panel and refetches the list.
        dropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int index, int pos, String clickstr) {
                switch (index) {
                    case 0:
                        break;
                    case 1:
                        filterType = classType.get(pos).getValue();
                        break;
                    case 2:
                        filterRange = range.get(pos).getValue();
                        break;
                    default:
                        break;
                }
                map_detail_layout.setVisibility(View.GONE);
                doGetOrderList();
            }
        });
        // Clearing both filters before refetching returns the map to the unfiltered order list.
        dropDownMenu.setSwitchMenu(new DropDownMenu.SwitchMenu() {
            @Override
            public void click(int pos) {
                filterType = "";
                filterRange = "";
                map_detail_layout.setVisibility(View.GONE);
                doGetOrderList();
            }
        });
    }

    private View getCustomView() {
        return new View(this);
    }

    /**
     * An open menu is closed first, so Back only leaves the screen when no menu is showing.
     */
    @Override
    public void onBackPressed() {
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The null guard lets onResumePermissions call this again without replacing the map or
        // registering its listeners twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * @desc : 初始化amap设置
     */
    private void setUpMap() {
        // Registers this activity for marker taps and location updates; onResumePermissions calls
        // it again when the map already exists.
        aMap.setMyLocationStyle(MapUtil.getLocationStyle());
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMyLocationChangeListener(this);
    }

    /*
    * 添加工单的marker
    * */
    private void addMarkers(boolean showDetail) {
        // Each order whose type is empty is skipped, and any order whose coordinates fail to parse
        // is dropped by the catch without stopping the loop.
        if (orderList == null || orderList.size() == 0) return;
        int icon = R.mipmap.normal_icon;
        int size = orderList.size();
        for (int i = 0; i < size; i++) {
            try {


                OrderListBean.DataBean.ListBean bean = orderList.get(i);
                if (TextUtils.isEmpty(bean.getOrdertype())) continue;
                double markerLat = Double.valueOf(bean.getLat());
                double markerLng = Double.valueOf(bean.getLng());

                // Type "1" uses the bad icons and every other type the normal ones; the selected
                // variant appears only when in detail mode and showDetail is true. For example,
                // type "1" in list mode gets bad_unselect_icon.
                icon = R.mipmap.normal_icon;
                String orderType = bean.getOrdertype();
                if (!TextUtils.isEmpty(orderType)) {
                    switch (orderType) {
                        case "1":
                            icon = (isDetail && showDetail) ? R.mipmap.bad_selected_icon : R.mipmap.bad_unselect_icon;
                            break;
                        default:
                            icon = (isDetail && showDetail) ? R.mipmap.normal_check_icon : R.mipmap.normal_icon;
                            break;
                    }
                }


                final com.amap.api.maps2d.model.LatLng latLng = new com.amap.api.maps2d.model.LatLng(markerLat, markerLng);
                // The snippet carries the order id that onMarkerClick matches against orderList,
                // and period stores the list index.
                final Marker marker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(latLng)
                        .period(i)
                        .snippet(bean.getOrderid())
                        .title(orderType)
                        .icon(BitmapDescriptorFactory.fromResource(icon)));
                if (marker != null)
                    markerList.add(marker);

                // Fills and opens the panel, then zooms to level 16 on the order after 1500 ms.
                if (isDetail && showDetail)
                {
                    setView(bean.getOrderstatus());
                    updateDetail();
                    mapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,16));
                        }
                    },1500);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destination used by the navigation button; updateDetail sets it from whichever order the
     * panel shows.
     */
    private String tmpLat = "", tmpLng = "";
    /**
     * Taps on the location marker, and any tap in detail mode, leave selectBean unchanged. If no
     * order id matches, the previous selection stays and the panel still refreshes. Returning true
     * consumes the tap.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!marker.getTitle().equals(NAVI_MAP_GPS_ICON) && !isDetail) {
            Iterator<OrderListBean.DataBean.ListBean> orders = orderList.iterator();
            while (orders.hasNext()) {
                OrderListBean.DataBean.ListBean bean = orders.next();
                if (!TextUtils.isEmpty(marker.getSnippet()) && marker.getSnippet().equals(bean.getOrderid())) {
                    selectBean = bean;
                    break;
                }
            }
        }
        updateDetail();
        if (selectBean != null) {
            // In detail mode the status comes from the original info bean rather than the
            // converted one.
            setView(isDetail?infoBean.getOrderStatus():selectBean.getOrderstatus());
        }

        return true;
    }

    /**
     * @desc : 设置详情界面显示
     */
    private void setView(String status) {
        // An empty status is treated as "0". The panel is always opened, all three price texts are
        // always hidden, and the grab button shows only for orders awaiting a grab in list mode.
        String orderStatus = TextUtils.isEmpty(status) ? "0" : status;
        map_detail_layout.setVisibility(View.VISIBLE);
        text_price.setVisibility(View.GONE);
        text_price_y.setVisibility(View.GONE);
        text_estimate.setVisibility(View.GONE);
        if (orderStatus.equals(Config.TO_RECEIVE_ORDER)&& !isDetail)//待抢单
        {
            btn_grab.setVisibility(View.VISIBLE);
        } else {
            btn_grab.setVisibility(View.GONE);
        }
    }


    /**
     * In detail mode every value comes from infoBean and the method returns early. In list mode
     * selectBean must be set, otherwise nothing changes.
     */
    private void updateDetail() {
        if (isDetail)
        {
            if (infoBean!=null)
            {
                text_name.setText(infoBean.getSiteName());
                text_distance.setText(DistanceUtils.formatShowStr(String.valueOf(infoBean.getDistance())));
                text_location.setText(infoBean.getSiteLocation());
                text_price.setText(infoBean.getPayPrice());
                // Parsed again here because tmpLat and tmpLng, not lat and lng, feed the
                // navigation button; the coordinate order is "lng,lat" as in getBundleExtras.
                if (!TextUtils.isEmpty(infoBean.getCoordinate()) && infoBean.getCoordinate().contains(","))
                {
                    String[] coordinate = infoBean.getCoordinate().split(",");
                    if (coordinate.length==2)
                    {
                        tmpLat = coordinate[1];
                        tmpLng = coordinate[0];
                    }
                }
                // Builds text such as "共 3 台 多种类 " followed by the status name for three devices,
                // or "共 1 台 " plus the status name for one. With no devices the expandable section
                // is hidden.
                if (infoBean.getEquips()==null || infoBean.getEquips().size()==0)
                {
                    text_pile.setText("共 0 台 " + infoBean.getOrderStatusName());
                    detail_layout.setVisibility(View.GONE);
                }else {
                    List<OrderInfoBean.DataBean.InfoBean.EquipmentBean> equipments = infoBean.getEquips();
                    if (equipments!=null)
                    {
                        String suffix = "";
                        if (equipments.size()>1)
                        {
                            suffix = "多种类 " + infoBean.getOrderStatusName();
                        }else {
                            suffix = infoBean.getOrderStatusName();
                        }
                        text_pile.setText("共 " + equipments.size() + " 台 " + suffix);
                    }else {
                        text_pile.setText("共 0 台 " + infoBean.getOrderStatusName());
                    }

                    setAdapter();
                }
            }
            return;
        }
        if (selectBean == null) return;
        text_name.setText(selectBean.getSitename());
        LoginUserBean loginUserBean = LoginUserBean.getInstance();
        // The distance is the straight-line length in metres between the stored login position and
        // the order. A parse failure leaves the previous distance text in place.
        try {
            com.amap.api.maps2d.model.LatLng myPoint = new com.amap.api.maps2d.model.LatLng(Double.valueOf(loginUserBean.getLat()), Double.valueOf(loginUserBean.getLng()));//获取两点坐标
            com.amap.api.maps2d.model.LatLng sitePoint = new com.amap.api.maps2d.model.LatLng(Double.valueOf(selectBean.getLat()), Double.valueOf(selectBean.getLng()));
            float distance = AMapUtils.calculateLineDistance(myPoint, sitePoint);
            text_distance.setText(DistanceUtils.formatShowStr(String.valueOf(distance)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        text_location.setText(selectBean.getSitelocation());
        tmpLat = selectBean.getLat();
        tmpLng = selectBean.getLng();
        //设备数量
        int equiNum = selectBean.getEquiNum();
        // List mode uses the order type name where detail mode uses the status name; zero devices
        // hides the expandable section.
        if (equiNum == 0) {
            text_pile.setText("共 0 台 " + selectBean.getOrdertypeName());
            detail_layout.setVisibility(View.GONE);
        } else {
            String suffix = "";
            if (equiNum > 1) {
                suffix = "多种类 " + selectBean.getOrdertypeName();
            } else {
                suffix = selectBean.getOrdertypeName();
            }
            text_pile.setText("共 " + equiNum + " 台 " + suffix);
        }
    }

    private void setAdapter() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapResume();
    }

    /**
     * The sensor helper is released and nulled here because mapResume creates a fresh one on every
     * resume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper.setCurrentMarker(null);
            mSensorHelper = null;
        }
        mapView.onPause();
    }

    /**
     * Draws a translucent circle of the given radius in metres and keeps it in mCircle.
     */
    private void addCircle(com.amap.api.maps2d.model.LatLng latlng, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(0x55448ff6);
        options.strokeColor(0x55448ff6);
        options.center(latlng);
        options.radius(radius);
        mCircle = aMap.addCircle(options);
    }

    /**
     * Kept out of markerList so reloading the orders does not remove it.
     */
    private void addLocMarker(com.amap.api.maps2d.model.LatLng latlng) {
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.mipmap.navi_map_gps_locked);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);

        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        options.period(10000);
        // This title is what onMarkerClick checks to ignore taps on this marker.
        options.title(NAVI_MAP_GPS_ICON);
        mLocMarker = aMap.addMarker(options);
    }

    /**
     * Location permissions the base activity requests; onResumePermissions runs once they are
     * handled.
     */
    @Override
    protected String[] getPERMISSIONS() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,};
    }

    /**
     * Creates the map if it does not exist yet, otherwise reapplies its style and listeners, then
     * resumes the map and sensors.
     */
    @Override
    protected void onResumePermissions() {
        if (aMap == null) {
            initMap();
        } else {
            setUpMap();
        }
        mapResume();
    }

    /**
     * Builds and registers a new sensor helper on each call; onPause is what releases it.
     */
    private void mapResume() {
        mapView.onResume();
        mSensorHelper = new SensorEventHelper(this);
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
    }

    /**
     * Adapts the detail bean into a list bean so addMarkers and updateDetail can treat it like a
     * fetched order. Latitude and longitude come from the fields parsed in getBundleExtras, not
     * from infoBean.
     */
    private OrderListBean.DataBean.ListBean format(OrderInfoBean.DataBean.InfoBean infoBean)
    {
        OrderListBean.DataBean.ListBean listBean = new OrderListBean.DataBean.ListBean();
        listBean.setCreatetime(infoBean.getCreateTime());
        listBean.setDesc(infoBean.getDesc());
        listBean.setDistance(infoBean.getDistance());
        listBean.setFinishtime(infoBean.getFinishTime());
        listBean.setOrderstatus(infoBean.getOrderStatus());
        listBean.setLat(lat);
        listBean.setLng(lng);
        listBean.setOrderid(infoBean.getOrderId());
        listBean.setOrderno(infoBean.getOrderNo());
        listBean.setOrdertype(infoBean.getOrderType());
        listBean.setOrdertypeName(infoBean.getOrderTypeName());
        listBean.setOrderStatusName(infoBean.getOrderStatusName());
        listBean.setSitelocation(infoBean.getSiteLocation());
        return listBean;
    }
    //获取网络请求的工单列表
    private void doGetOrderList() {
        // Always asks for page 0 with the current filters and the stored login coordinates.
        GetRequest request = HttpX.get("Index/orderList")
                .params("orderType", filterType)
                .params("range", filterRange)
                .params("lat", LoginUserBean.getInstance().getLat())
                .params("lng", LoginUserBean.getInstance().getLng())
                .params("page", 0);
        request.execute(new SimpleCommonCallback<OrderListBean>(this) {
            @Override
            public void onSuccess(OrderListBean orderListBean, Call call, Response response) {
                // Old markers and orders are cleared before the response is checked, so a failed
                // status or an empty list leaves the map without order markers.
                removeMarkers();
                orderList.clear();
                if (orderListBean != null)
                    if (orderListBean.getStatus() == 1) {
                        OrderListBean.DataBean dataBean = orderListBean.getData();
                        if (dataBean != null) {
                            List<OrderListBean.DataBean.ListBean> list = dataBean.getList();
                            if (list != null && !list.isEmpty()) {
                                orderList.addAll(list);
                                addMarkers(false);
                            }
                        }
                    } else {
                        showToast(orderListBean.getInfo());
                    }
            }
        });
    }

    /**
     * @desc : 移除地图标记
     */
    private void removeMarkers() {
        // Removing each marker takes it off the map; clearing the list then drops the references
        // so they are not removed twice.
        if (markerList.size() > 0) {
            for (Marker marker : markerList) {
                marker.remove();
            }
            markerList.clear();
        }
    }

    /**
     * Forwards destruction to the map view and the location client when one exists, then removes
     * any remaining order markers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mapView.onDestroy();

        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        //销毁marker
        if (markerList.size() > 0) {
            for (Marker marker : markerList) {
                marker.remove();
            }
            markerList.clear();
        }
    }

    //获取网络请求分类筛选
    private void doGetOrderFilter() {
        // The menu is built only when the status is 1, even if the data is null, and a progress
        // indicator shows while the request runs.
        HttpX.get("Index/orderFilter").execute(new SimpleCommonCallback<IndexCategoryBean>(this) {
            @Override
            public void onSuccess(IndexCategoryBean categoryBean, Call call, Response response) {
                if (categoryBean != null) {
                    if (categoryBean.getStatus() == 1) {
                        IndexCategoryBean.DataBean dataBean = categoryBean.getData();
                        if (dataBean != null) {
                            classType.clear();
                            range.clear();
                            List<IndexCategoryBean.DataBean.ClassTypeBean> classTypeBeans = dataBean.getClassType();
                            if (classTypeBeans != null && classTypeBeans.size() > 0) {
                                classType.addAll(classTypeBeans);
                                type = new String[classType.size()];
                                for (int j = 0; j < classType.size(); j++) {
                                    type[j] = classType.get(j).getName();
                                }
                            }


                            // The server's range list is replaced by the fixed local one, so the
                            // distance options never depend on the response.
                            dataBean.setRange(addRangeList());
                            List<IndexCategoryBean.DataBean.RangeBean> rangeBeans = dataBean.getRange();
                            if (rangeBeans != null && rangeBeans.size() > 0) {
                                range.addAll(rangeBeans);
                                filter = new String[range.size()];
                                for (int j = 0; j < range.size(); j++) {
                                    filter[j] = range.get(j).getName();
                                }
                            }
                        }
                        initViewData();
                    }
                }
            }
        }.setShowProgress(true));
    }

    /**
     * Five distance options; "不限" carries a null value, so choosing it sends no range value, and
     * the others send "1" to "4".
     */
    private List<IndexCategoryBean.DataBean.RangeBean> addRangeList() {
        List<IndexCategoryBean.DataBean.RangeBean> rangeBeanList = new ArrayList<>();
        String[] name = new String[]{"不限", "1公里-5公里", "5公里-15公里", "15公里-30公里", "30公里以上"};
        String[] values = new String[]{null, "1", "2", "3", "4"};
        for (int i = 0; i < name.length; i++) {
            IndexCategoryBean.DataBean.RangeBean rangeBean = new IndexCategoryBean.DataBean.RangeBean();
            rangeBean.setName(name[i]);
            rangeBean.setValue(values[i]);
            rangeBeanList.add(rangeBean);
        }
        return rangeBeanList;
    }

    /**
     * @desc : 抢单
     */
    private void grab() {
        // Reads selectBean without a null check, so it relies on the grab button being visible
        // only after setView ran for a selected order in list mode.
        PostRequest request = HttpX
                .post("Index/changeOrderStatus")
                .params("orderNo", selectBean.getOrderno())
                .params("orderStatus", Config.ACCEPTED_ORDER1);
        request.execute(new SimpleCommonCallback<HttpBaseBean<Object>>(this) {
            @Override
            public void onSuccess(HttpBaseBean<Object> result, Call call, Response response) {
                if (result != null) {
                    // A status of 1 means the grab succeeded and opens the order detail; any other
                    // status shows the server message.
                    if (result.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", selectBean.getOrderid());
                        go(OrderDetailActivity.class, bundle);
                    } else {
                        showToast(result.info);
                    }
                }
            }
        }.setShowProgress(true));
    }

    /**
     * Null locations are ignored. Only the first fix animates the camera to zoom 15, and later
     * fixes just update locLat and locLng.
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            locLat = location.getLatitude();
            locLng = location.getLongitude();

            if (mFirstFix) {
                mFirstFix = false;
                com.amap.api.maps2d.model.LatLng latLng = new com.amap.api.maps2d.model.LatLng(location.getLatitude(), location.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }
        }
    }
}
