/*
 * Shows a map centred on the passed point, fetches assignable members near that point from the
 * server, and draws a marker for each one. Tapping a member marker fills a detail panel with that
 * member's phone, distance and address. The action button then either posts an order assignment to
 * that member or returns the shown phone number to the caller. A list screen can be opened with
 * the same members, and its OK result also closes this screen. A search box requests input tips on
 * each edit and moves the camera to the point of a chosen tip.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.AssignMemberBean;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.event.LocationSuccessEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.DistanceUtils;
import com.nate.customlibrary.baseui.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AssignMapActivity extends BaseActivitySimpleHeader implements
        AMap.OnMarkerClickListener, AMap.OnMapClickListener,
        Inputtips.InputtipsListener, TextWatcher {

    /**
     * Title of the centre marker; onMarkerClick compares titles against it so a tap on the centre
     * marker is ignored.
     */
    private static final String NAVI_MAP_GPS_ICON = "navi_map_gps_icon";
    /**
     * Request code for the member list screen, matched in onActivityResult.
     */
    private static final int ASSIGN_LIST_REQUEST = 1001;

    @ViewInject(R.id.map)
    private MapView mapView;
    @ViewInject(R.id.detail_linear)
    private LinearLayout detailLinear;
    @ViewInject(R.id.telephone)
    private TextView telephoneText;
    @ViewInject(R.id.distance)
    private TextView distanceText;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.assign_button)
    private Button assignButton;

    private AMap aMap;
    private double locLat,locLng;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Members from the last successful getAssignMember, replaced in place; passed to the list
     * screen and searched by id when a marker is tapped.
     */
    private ArrayList<AssignMemberBean.DataBean.ParamBean> assignList = new ArrayList<>();
    /**
     * Set only by onMarkerClick; assignOrder sends its phone as mobi, so a member marker must be
     * tapped before assigning.
     */
    private AssignMemberBean.DataBean.ParamBean assignMember;
    private String orderNo,orderId;
    /**
     * Chooses between assigning the order on the server and returning a phone number, and decides
     * which extras go to the list screen.
     */
    private boolean isAssign;
    @ViewInject(R.id.input_text)
    AutoCompleteTextView mSearchText;
    @ViewInject(R.id.input_list)
    ListView inputListView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_assign_map;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Coordinates arrive as strings; Double.valueOf throws NullPointerException when one is
        // missing and NumberFormatException when it is not numeric.
        locLat = Double.valueOf(extras.getString("lat"));
        locLng = Double.valueOf(extras.getString("lng"));
        isAssign = extras.getBoolean("is_assign");
        if(isAssign){
            // Order id and number are read only when assigning; otherwise they stay null.
            orderId = extras.getString("order_id");
            orderNo = extras.getString("order_no");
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
        if(isAssign){
            assignButton.setText("指派");
        }else{
            assignButton.setText("确认");
        }
        // Registers this activity as the watcher, so every edit in the search box reaches
        // onTextChanged.
        mSearchText.addTextChangedListener(this);// 添加文本输入框监听事件
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must receive onCreate before getMap is used, so this comes before init.
        mapView.onCreate(savedInstanceState);
        init();
    }

    /**
     * The null check means a later call from onResumePermissions does not fetch the map or
     * register listeners a second time.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setOnMapClickListener(this);
        aMap.setMyLocationEnabled(true);
    }

    @Event({R.id.back, R.id.list_button, R.id.assign_button})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.list_button:
                Bundle bundle = new Bundle();
                // Passes the whole current member list, so the list screen shows the same members
                // as the markers.
                bundle.putSerializable("assignList", assignList);
                if(isAssign){
                    bundle.putString("order_id",orderId);
                    bundle.putString("order_no",orderNo);
                }
                bundle.putBoolean("is_assign",isAssign);
                goForResult(AssignListActivity.class, ASSIGN_LIST_REQUEST,bundle);
                break;
            case R.id.assign_button:
                if(isAssign){
                    assignOrder();
                }else{
                    Intent intent = new Intent();
                    // Returns whatever the phone field shows, which is the number of the last
                    // member tapped.
                    intent.putExtra("mobi", telephoneText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears the map, redraws the centre marker, zooms to level 18 on it and
        // fetches the members again, so returning from another screen refreshes the markers.
        aMap.clear();
        LatLng latLng = new LatLng(locLat, locLng);
        addMarker(latLng);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        getAssignMember();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Draws the centre marker; its title is what keeps taps on it from opening the detail panel.
     */
    private void addMarker(LatLng latlng) {
        Bitmap bMap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.bad_unselect_icon);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        options.period(10000);
        options.title(NAVI_MAP_GPS_ICON);
        aMap.addMarker(options);
    }

    /**
     * Sends the centre coordinates. On status 1 the list is replaced and every marker is redrawn.
     * Any other status only shows the server's message and keeps the old list and markers.
     */
    private void getAssignMember(){
        HttpX.post("OperatorsOrder/getAssignMember")
                .params("lng", String.valueOf(locLng))
                .params("lat", String.valueOf(locLat))
                .execute(new SimpleCommonCallback<AssignMemberBean>(this){
                    @Override
                    public void onSuccess(AssignMemberBean assignMemberBean, Call call, Response response) {
                        if(assignMemberBean.getStatus() == 1){
                            assignList.clear();
                            assignList.addAll(assignMemberBean.getData().getParam());
                            reAddMarkers();
                        }else{
                            showToast(assignMemberBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * Sends the order id and number with the selected member's phone and assign_type "1". On
     * status 1 it posts a LocationSuccessEvent on the default EventBus, shows a toast and
     * finishes. Any other status shows the server's message and keeps the screen open.
     */
    private void assignOrder(){
        HttpX.post("OperatorsOrder/updateOrderAssign")
                .params("act","list")
                .params("id", orderId)
                .params("assign_type", "1")
                .params("order_no", orderNo)
                .params("mobi", assignMember.getTel())
                .execute(new SimpleCommonCallback<GrabOrderBean>(this){
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        if (grabOrderBean.getStatus() == 1){
                            EventBus.getDefault().post(new LocationSuccessEvent());
                            showToast("指派成功");
                            finish();
                        }else{
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    private void reAddMarkers() {
        // Clearing removes every marker, the centre one included, so the centre marker is added
        // again before the member markers.
        aMap.clear();
        LatLng location = new LatLng(locLat, locLng);
        addMarker(location);// 添加定位图标
        mapResume();
        addMarkers();// 往地图上添加marker
    }

    private void addMarkers() {
        int size = assignList.size();
        for (int i = 0; i < size; i++) {
            AssignMemberBean.DataBean.ParamBean member = assignList.get(i);
            // Members with an empty latitude or longitude get no marker; for example, mlat "" is
            // skipped and the loop moves on to the next index.
            if ((member.getMlat().length() == 0)
                    || member.getMlng().length() == 0)
                continue;
            double dLat = Double.valueOf(member.getMlat());
            double dLon = Double.valueOf(member.getMlng());
            int iconId = R.mipmap.poi_marker_pressed;

            LatLng latLng = new LatLng(dLat, dLon);
            // The snippet carries the member id, which onMarkerClick uses to find the member
            // again; the title carries the phone, so it never equals the centre marker's title
            // unless a phone has that exact text.
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
                    .period(i).snippet(member.getId()).title(member.getTel())
                    .icon(BitmapDescriptorFactory.fromResource(iconId)));
        }
    }

    @Override
    protected String[] getPERMISSIONS() {
        // Only coarse location permission is requested.
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    protected void onResumePermissions() {
        // Creates the map on first use; otherwise it reapplies the listeners and settings to the
        // existing map before resuming the view.
        if (aMap == null) {
            init();
        } else {
            setUpMap();
        }
        mapResume();
    }

    private void mapResume(){
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true for every marker, consuming the tap, including taps on the centre marker,
        // which change nothing.
        if (!marker.getTitle().equals(NAVI_MAP_GPS_ICON)) {
            // Matches the marker's snippet to a member id. If nothing matches, assignMember keeps
            // its previous value and the panel shows that member.
            for (AssignMemberBean.DataBean.ParamBean member : assignList){
                if(marker.getSnippet().equals(member.getId())){
                    assignMember = member;
                    break;
                }
            }
            detailLinear.setVisibility(View.VISIBLE);
            telephoneText.setText(assignMember.getTel());
            distanceText.setText(DistanceUtils.formatShowStr(assignMember.getDistance()));
            address.setText(assignMember.getCom_address());
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map surface hides the detail panel, but the last selected member is kept.
        detailLinear.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the list screen counts. In confirm mode the list screen's data is
        // passed back unchanged, and in both modes this screen then closes.
        if(resultCode == RESULT_OK ){
            if(requestCode == ASSIGN_LIST_REQUEST){
                if(!isAssign){
                    setResult(RESULT_OK,data);
                }
                finish();
            }
        }
    }

    /**
     * 输入提示 TextWatcher
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text made only of spaces trims to empty, which hides the suggestion list and sends no
        // query.
        String newText = s.toString().trim();
        if (newText.length() == 0) {
            inputListView.setVisibility(View.GONE);
        } else {
            inputListView.setVisibility(View.VISIBLE);
            // Queries by the typed keyword with no city given.
            InputtipsQuery inputquery = new InputtipsQuery(newText, null);
            inputquery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            // Asynchronous; results come back in onGetInputtips, and each edit starts a new
            // request.
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onGetInputtips(final List<Tip> list, int rCode) {
        // For any other code, the previous suggestions stay on screen.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Each tip becomes one row, with its name in the first field and its district in the
            // second.
            List<HashMap<String, String>> tipRows = new ArrayList<HashMap<String, String>>();
            for (int j = 0; j < list.size(); j++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", list.get(j).getName());
                map.put("address", list.get(j).getDistrict());
                tipRows.add(map);
            }
            SimpleAdapter tipAdapter = new SimpleAdapter(getApplicationContext(),
                    tipRows, R.layout.item_map_layout, new String[] {
                    "name", "address" }, new int[] {
                    R.id.poi_field_id, R.id.poi_value_id });
            inputListView.setAdapter(tipAdapter);
            inputListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The row position indexes the same final list the rows were built
                            // from, so a tapped row maps to the tip it shows.
                            Tip tip = list.get(position);
                            inputListView.setVisibility(View.GONE);

                            // Without detaching the watcher, setText would fire onTextChanged,
                            // start a new tip query and show the list again.
                            mSearchText.removeTextChangedListener(AssignMapActivity.this);// 设置中心点前,必须先移除文本输入框监听事件
                            mSearchText.setText(tip.getName());
                            mSearchText.addTextChangedListener(AssignMapActivity.this);// 添加文本输入框监听事件

                            // A tip without a point (a keyword or a bus line) leaves the map where it is.
                            if (tip.getPoint() != null) {
                                LatLng latLng = new LatLng(tip.getPoint().getLatitude(),tip.getPoint().getLongitude());
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                            }
                        }

                    });
            tipAdapter.notifyDataSetChanged();
        }
    }
}
