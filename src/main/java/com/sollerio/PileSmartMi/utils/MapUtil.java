/*
 * Map helpers: the great-circle distance between two coordinates, the style of the my-location
 * marker, opening the navigation SDK's driving route page toward a destination, and two checks of
 * whether location is switched on.
 */
package com.sollerio.PileSmartMi.utils;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.sollerio.PileSmartMi.activity.base.NaviInfoCallback;

public class MapUtil {

    /**
     * Earth radius in kilometres; getDistance multiplies the central angle by it and then by 1000
     * to get metres.
     */
    private static double EARTH_RADIUS = 6371.393;

    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

    /**
     * Haversine formula on degree inputs. Two points one degree of latitude apart on the same
     * longitude give an angle of about 0.017453 rad, which is about 111.20 km, returned as roughly
     * 111202.
     */
    public static double getDistance(double lat1, double lng1, double lat2,
                                     double lng2)
    {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Math.round yields a long that is widened back to double, so the result is always a whole
        // number of metres.
        return  Math.round(s * 1000);
    }

    public static MyLocationStyle getLocationStyle(){
        MyLocationStyle style = new MyLocationStyle();//初始化定位蓝点样式类
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);//定位蓝点展现模式
        style.interval(3000);//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        // Alpha 0 makes the border of the accuracy circle invisible, leaving only the translucent
        // fill.
        style.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        style.radiusFillColor(Color.argb(50, 2, 177, 205));// 设置圆形的填充颜色
        return style;
    }

    /**
     * 地图导航
     *  @param context
     * @param desc
     * @param endLat
     * @param endLng
     */
    public static void startMapNav(Context context, String desc, String endLat, String endLng){
        try {
            // A null or unparseable coordinate string throws here and is caught below, so the
            // route page simply does not open.
            Poi end = new Poi(desc, new LatLng( (Double.valueOf(endLat)), (Double.valueOf(endLng))), "");
            AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER);
            AmapNaviPage.getInstance().showRouteActivity(context, params, new NaviInfoCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the string overload, this one lets exceptions reach the caller.
     */
    public static void startMapNav(Context context, Poi end){
        AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER);
        AmapNaviPage.getInstance().showRouteActivity(context, params, new NaviInfoCallback());
    }

    /**
     * gps或网络定位是否可用
     * @param context
     * @return
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either provider being enabled is enough; a missing LocationManager counts as
            // disabled.
            if (gps || network) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        // From KitKat on, the single LOCATION_MODE setting decides, and a missing setting is
        // treated as off. Older versions keep the enabled providers as a string, where empty means
        // none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

}
