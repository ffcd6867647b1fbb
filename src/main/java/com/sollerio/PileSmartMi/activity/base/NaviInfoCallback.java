/*
 * Implements every INaviInfoCallback method as a no-op, so an instance can be handed to the AMap
 * navigation page wherever a callback is required. Route, arrival, location and display-mode
 * events are all received and dropped, and no state is kept between calls.
 */
package com.sollerio.PileSmartMi.activity.base;

import android.view.View;

import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * Navigation page callback; the app does not react to any navigation event.
 */
public class NaviInfoCallback implements INaviInfoCallback {

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onArriveDestination(boolean b) {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    @Override
    public void onStopSpeaking() {
    }

    @Override
    public void onReCalculateRoute(int i) {
    }

    @Override
    public void onExitPage(int i) {
    }

    @Override
    public void onStrategyChanged(int i) {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onMapTypeChanged(int i) {
    }

    @Override
    public void onNaviDirectionChanged(int i) {
    }

    @Override
    public void onDayAndNightModeChanged(int i) {
    }

    @Override
    public void onBroadcastModeChanged(int i) {
    }

    @Override
    public void onScaleAutoChanged(boolean b) {
    }

    /**
     * Returning null from the three view hooks supplies no custom middle, navigation or bottom
     * view, so the navigation page keeps its own layout.
     */
    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }
}
