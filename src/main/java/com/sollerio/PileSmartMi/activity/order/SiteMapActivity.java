/*
 * Lets the user place one marker on a 2D AMap, turns each placement into an address by an
 * asynchronous reverse-geocode lookup, and on confirm returns the point and the address, which the
 * user may have edited. The current point is one field shared by the starting position, map clicks
 * and the confirm path. For the own-location type the server save must succeed before the result
 * goes back. The map view's lifecycle calls are forwarded from the activity's own callbacks.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Picks a point on the map and its address. Type "site_location" returns lat, lng and address to
 * the caller; type "my_location" also stores them as the user's own location.
 */
public class SiteMapActivity extends BaseActivitySimpleHeader implements AMap.OnMapClickListener,
        GeocodeSearch.OnGeocodeSearchListener {

    @ViewInject(R.id.map)
    private MapView mapView;
    @ViewInject(R.id.address_edit)
    private EditText address_edit;

    private String type;
    private AMap aMap;
    /**
     * Created at the first placement and only moved after that, so the map never shows more than
     * one marker.
     */
    private Marker marker;
    /**
     * Null until the first placement; confirm refuses to continue while it is null.
     */
    private LatLng point;
    private GeocodeSearch geocodeSearch;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_site_map;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getString("type");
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
        // Any type other than "my_location", including a missing one, gets the generic title and
        // the plain return path.
        setTitle("my_location".equals(type) ? "我的位置" : "选择位置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the views are injected by super.onCreate; the map needs its own onCreate before use
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);
        // The GeocodeSearch constructor declares AMapException. If it fails, geocodeSearch stays
        // null, setPoint skips the lookup, and the user must type the address.
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // start at the device's last fix, written by MainActivity
        String lat = LoginUserBean.getInstance().getLat();
        String lng = LoginUserBean.getInstance().getLng();
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            // The stored strings must parse as decimal numbers; the camera opens at zoom level 16
            // on that point.
            LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            // The starting position counts as a placement, so confirm works without a tap and the
            // address field is filled by the lookup.
            setPoint(latLng);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        setPoint(latLng);
    }

    private void setPoint(LatLng latLng) {
        // The point is stored before the lookup, so confirm uses the latest position even while
        // the address is still pending or if the lookup fails.
        point = latLng;
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(latLng));
        } else {
            marker.setPosition(latLng);
        }
        if (geocodeSearch != null) {
            // The lookup is asynchronous and its result arrives in onRegeocodeSearched. 200 is the
            // search radius given to the query, and GeocodeSearch.AMAP marks the point as AMap
            // coordinates.
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
                    new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP));
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        // 1000 is the search SDK's success code; otherwise the user types the address
        if (code == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            // Overwrites whatever the user typed, so each new placement replaces the address with
            // the looked-up one.
            address_edit.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {

    }

    @Event({R.id.confirm_btn})
    private void onClick(View view) {
        if (point == null) {
            showToast("请在地图上选择位置");
            return;
        }
        // The returned address is this trimmed field text, which may differ from the looked-up one
        // if the user edited it.
        String address = address_edit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入地址");
            return;
        }
        if ("my_location".equals(type)) {
            saveMyLocation(address);
        } else {
            returnResult(address);
        }
    }

    private void saveMyLocation(final String address) {
        HttpX.post("My/setLocation")
                .params("com_address", address)
                .params("mlat", String.valueOf(point.latitude))
                .params("mlng", String.valueOf(point.longitude))
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HttpBaseBean baseBean = new Gson().fromJson(s, new TypeToken<HttpBaseBean>() {
                        }.getType());
                        if (baseBean.status == 1) {
                            // Only the address goes into the cached record; getLat and getLng,
                            // which set the map's starting point, are not changed here.
                            LoginUserBean.getInstance().setCom_address(address);
                            LoginUserBean.getInstance().save();
                            returnResult(address);
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * The coordinates go back as strings from String.valueOf(double), for example "31.2304", so
     * the caller has to parse them.
     */
    private void returnResult(String address) {
        Intent intent = new Intent();
        intent.putExtra("lat", String.valueOf(point.latitude));
        intent.putExtra("lng", String.valueOf(point.longitude));
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after the activity's own onResume so the map redraws whenever the screen
        // returns.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded so the map view releases its resources together with the activity.
        mapView.onDestroy();
    }
}
