/*
 * Runs the app's main screen: a ViewPager of four tab fragments under a bottom bar, plus a
 * DragLayout side drawer that shows the logged-in user's name, avatar and a short menu list. On
 * creation it registers the push id with the server and connects the chat client for a logged-in
 * user. It then builds the tabs, fills the drawer, starts a version check and starts continuous
 * location updates that write into the shared LoginUserBean singleton. Tab state lives in
 * currentIndex and changes only through changePage, which both bottom-bar clicks and EventBus
 * events use. The location client started here is stopped and released in onDestroy.
 */
package com.sollerio.PileSmartMi.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.WireManApp;
import com.sollerio.PileSmartMi.activity.base.BaseActivity;
import com.sollerio.PileSmartMi.activity.load.LoadByPhoneActivity;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleCallBack;
import com.sollerio.PileSmartMi.activity.mine.data.MineDataActivity;
import com.sollerio.PileSmartMi.activity.mine.help.HelpHomeActivity;
import com.sollerio.PileSmartMi.activity.mine.score.ScoreActivity;
import com.sollerio.PileSmartMi.activity.mine.set.SetMainActivity;
import com.sollerio.PileSmartMi.activity.order.SiteMapActivity;
import com.sollerio.PileSmartMi.adapter.HomeDragListAdapter;
import com.sollerio.PileSmartMi.adapter.HomeFragmentsAdapter;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.bean.VersionBaseBean;
import com.sollerio.PileSmartMi.bean.VersionBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.event.GrabOrderSuccessEvent;
import com.sollerio.PileSmartMi.event.OkOrderEvent;
import com.sollerio.PileSmartMi.event.RefundSuccessEvent;
import com.sollerio.PileSmartMi.event.StartOrderEvent;
import com.sollerio.PileSmartMi.event.UpdateHeadIcEvent;
import com.sollerio.PileSmartMi.fragment.ForumFragment;
import com.sollerio.PileSmartMi.fragment.HomeFragment;
import com.sollerio.PileSmartMi.fragment.OrderFrgment;
import com.sollerio.PileSmartMi.fragment.SchoolFragment;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.GsonUtils;
import com.sollerio.PileSmartMi.utils.SharePrefUtil;
import com.sollerio.PileSmartMi.utils.XUtils;
import com.sollerio.PileSmartMi.view.CertificationSuccessDialog;
import com.sollerio.PileSmartMi.view.WaitForAuditDialog;
import com.sollerio.PileSmartMi.view.dragview.DragLayout;
import com.google.gson.reflect.TypeToken;
import com.hj.librongcloud.lib.ConnectionUtils;
import com.lzy.okgo.OkGo;
import com.nate.customlibrary.baseui.ActivityCollections;
import com.nate.customlibrary.utils.LogUtils;
import com.nate.customlibrary.view.CircleImageView;
import com.squareup.picasso.Picasso;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Back handling is split in two: onKeyDown implements press-twice-to-exit while the drawer is
 * closed, and onBackPressed closes an open drawer or sends the task to the background.
 */
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.dl)
    private DragLayout dl;

    @ViewInject(R.id.drag_name)
    private TextView drag_name;

    @ViewInject(R.id.drag_image)
    private CircleImageView drag_image;

    @ViewInject(R.id.drag_name_icon)
    private ImageView drag_name_icon;

    @ViewInject(R.id.drad_list)
    private RecyclerView drad_list;
    @ViewInject(R.id.drag_score)
    private TextView drag_score;

    private HomeDragListAdapter homeDragListAdapter;
    /**
     * Kept as a field because handleVersionData, which runs from the request callback, attaches
     * the force-update listener to this same builder.
     */
    DownloadBuilder builder;

    private String is_auth;
    private String is_cert;
    private CertificationSuccessDialog mCertificationSuccessDialog;
    private WaitForAuditDialog waitForAuditDialog;

    @Override
    protected String[] getPERMISSIONS() {
        // Fine and coarse location back the location client started in initLocation.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @ViewInject(R.id.home_tv)
    TextView home_tv;

    @ViewInject(R.id.order_tv)
    TextView order_tv;

    @ViewInject(R.id.forum_tv)
    TextView forum_tv;

    @ViewInject(R.id.school_tv)
    TextView school_tv;

    @ViewInject(R.id.home_iv)
    ImageView home_iv;

    @ViewInject(R.id.order_iv)
    ImageView order_iv;

    @ViewInject(R.id.forum_iv)
    ImageView forum_iv;

    @ViewInject(R.id.school_iv)
    ImageView school_iv;

    @ViewInject(R.id.home_vp)
    ViewPager mViewPager;

    private HomeFragment mHomeFragment;

    private ForumFragment mForumFragment;
    private SchoolFragment mSchoolFragment;

    private ArrayList<Fragment> fragList = new ArrayList<>();
    /**
     * Index of the selected tab, 0 to 3, matching the order in which fragments are added to
     * fragList; it starts at 0 so the home tab is shown first.
     */
    private int currentIndex = 0;

    @Override
    protected void initViewsAndEvents() {
        // Registration runs every time this screen is created, whatever the login state.
        setJpushId(this);
        // connect the logged-in user to the chat cloud
        LoginUserBean user = LoginUserBean.getInstance();
        // Without a login no chat connection is made; an empty avatar URL is passed as null rather
        // than parsed into an empty Uri.
        if (user.isLogin()) {
            new ConnectionUtils(new UserInfo(user.getId(), user.getName(),
                    TextUtils.isEmpty(user.getHead_pic()) ? null : Uri.parse(user.getHead_pic())), false).connect(this);
        }

        // Pages are added in the fixed order home, order, forum, school; changePage and the
        // bottom-bar click cases rely on these positions 0 to 3.
        mHomeFragment = new HomeFragment();
        fragList.add(mHomeFragment);

        OrderFrgment orderFrgment = new OrderFrgment();
        orderFrgment.setOrderFrgmentListener(new OrderFrgment.OrderFrgmentListener() {
            @Override
            public void sendOrder() {
                // 发单成功即切回首页
                changePage(0, false);
                // 刷新首页订单列表
                mHomeFragment.reLoadOrderList();
            }
        });
        fragList.add(orderFrgment);

        mForumFragment = new ForumFragment();
        mSchoolFragment = new SchoolFragment();
        fragList.add(mForumFragment);
        fragList.add(mSchoolFragment);
        HomeFragmentsAdapter homeFragmentsAdapter = new HomeFragmentsAdapter(getSupportFragmentManager(), fragList);
        mViewPager.setAdapter(homeFragmentsAdapter);
        // A limit of 4 exceeds the three other pages, so all four fragments stay alive when
        // switching tabs and keep their state.
        mViewPager.setOffscreenPageLimit(4);
        // isFirstIn forces the highlight even though currentIndex already equals the target,
        // because changePage otherwise skips a tab that is already current.
        changePage(currentIndex, true);

        // The drawer menu list; rows use the home_drag_item layout, and its certification flag is
        // set from getData's callback.
        homeDragListAdapter = new HomeDragListAdapter(R.layout.home_drag_item);
        drad_list.setLayoutManager(new LinearLayoutManager(this));
        drad_list.setAdapter(homeDragListAdapter);
        // Drawer rows map by position: 0 opens the collection web page with the user's mid, time
        // and sign as query parameters, 1 opens help, 2 opens knowledge and 3 opens settings; any
        // other position only closes the drawer.
        drad_list.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "我的收藏");
                        bundle.putString("url", "https://www.company.example/index.php/Member/Index/collectCourse?mid=" + LoginUserBean.getInstance().getMid() + "&time=" + LoginUserBean.getInstance().getTime() + "&sign=" + LoginUserBean.getInstance().getSign());
                        go(CustomWebViewActivity.class, bundle);
                        break;
                    case 1:
                        go(HelpHomeActivity.class);
                        break;
                    case 2:
                        go(KnowlegeActivity.class);
                        break;
                    case 3:
                        // 系统设置
                        go(SetMainActivity.class);
                        break;
                    default:
                        break;
                }

                // The close is scheduled one second later and for every row, so the drawer also
                // closes when the position matched no case.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 点击完毕关闭侧滑
                        dl.close();
                    }
                }, 1 * 1000);
            }
        });


        // 个人信息
        initDragData();

        // 检查版本
        doCheckVersion();
        // 定位 start
        initLocation();
        // 定位 end

    }

    private void setJpushId(Activity context) {

        LogUtil.i("myPushId == " + JPushInterface.getRegistrationID(context));

        // Sends the JPush registration id to the server; success and failure are only logged.
        HttpX.post("Index/setJpushRegistrationId")
                .params("registrationId", JPushInterface.getRegistrationID(context))
                .execute(new SimpleCallBack<HttpBaseBean2>(context) {
                    @Override
                    protected void onSuccess(HttpBaseBean2 httpBaseBean2) {
                        LogUtil.i("设置puhsId成功");
                    }

                    @Override
                    protected boolean onError(int status, String info) {
                        LogUtil.i("设置puhsId失败");
                        // Returns true after logging; what that return means is decided by
                        // SimpleCallBack.
                        return true;
                    }
                });
    }

    /**
     * Builds a GET check against Config.URL_CHECK_VERSION with type=android and, when a user
     * singleton exists, its mid, time and sign; handleVersionData turns the response into a
     * dialog.
     */
    private void doCheckVersion() {
        HttpParams params = new HttpParams();
        params.put("type", "android");

        if (LoginUserBean.getInstance() != null) {
            params.put("mid", LoginUserBean.getInstance().getMid());
            params.put("time", LoginUserBean.getInstance().getTime());
            params.put("sign", LoginUserBean.getInstance().getSign());
        }

        // The builder is stored in the field before excuteMission starts the request, because
        // handleVersionData reads that field from inside the callback.
        builder = AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestMethod(HttpRequestMethod.GET)
                .setRequestParams(params)
                .setRequestUrl(Config.URL_CHECK_VERSION)
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String result) {
                        LogUtils.i("tag", "--------------version result=" + result);
                        return handleVersionData(result);
                    }

                    // Failures are ignored, so no dialog appears and the app carries on.
                    @Override
                    public void onRequestVersionFailure(String message) {

                    }
                });

        // Asks the library to download the package again even if one is already present.
        builder.setForceRedownload(true);
        builder.excuteMission(this);
    }


    /**
     * 检测更新数据
     */
    private UIData handleVersionData(String result) {
        // Stays null unless an update is needed; every failed check, including a parse exception
        // caught below, ends in a null return.
        UIData uiData = null;
        try {
            Type type = new TypeToken<VersionBaseBean>() {
            }.getType();
            VersionBaseBean baseBean = GsonUtils.fromJson(result, type);
            if (baseBean != null) {
                VersionBean versionBean = baseBean.getData();
                // Only status 1 together with a data object counts as a valid answer.
                if (versionBean != null && baseBean.getStatus() == 1) {
                    int versionCode = versionBean.getAndroidVersion();
                    int localVersion = XUtils.getVersionCode(mContext);
                    boolean is_forced = versionBean.isForced();
                    // Compares integer version codes. A local code of 12 against a server code of
                    // 13 builds the dialog, while 13 against 13, or a newer local build, returns
                    // null.
                    if (localVersion < versionCode) {
                        // For a forced update, a listener is added that shuts the app down through
                        // closeApp instead of letting the user continue.
                        if (is_forced) {
                            builder.setForceUpdateListener(new ForceUpdateListener() {
                                @Override
                                public void onShouldForceUpdate() {
                                    // 强制更新是，点击了取消按钮

                                    closeApp();
                                }
                            });
                        }

                        // The download address is whatever androidUrl returns, and the dialog body
                        // is the server's androidInfo text.
                        String downloadUrl = versionBean.getAndroidUrl();
                        uiData = UIData.create().setDownloadUrl(downloadUrl)
                                .setTitle("检测到新版本，是否升级？")
                                .setContent(versionBean.getAndroidInfo());
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return uiData;
    }

    /**
     * Cancels every pending OkGo request first, then asks the application to exit, then finishes
     * this activity.
     */
    private void closeApp() {
        WireManApp application = (WireManApp) getApplication();
        OkGo.getInstance().cancelAll();
        application.exitApp();
        finish();
    }

    /**
     * Fills the drawer header from the saved user. On a launch with no saved home location, it can
     * also open the map to pick one.
     */
    private void initDragData() {
        LoginUserBean loginUserBean = LoginUserBean.getInstance();
        drag_name.setText(loginUserBean.getName());
        if (!TextUtils.isEmpty(loginUserBean.getHead_pic())) {
            Picasso.with(this).load(loginUserBean.getHead_pic()).into(drag_image);
        }

        if (!TextUtils.isEmpty(loginUserBean.getIs_bond())) {
            int is_bond = Integer.valueOf(loginUserBean.getIs_bond());
            if (is_bond == 1) {
                drag_name_icon.setVisibility(View.INVISIBLE); // ps: 认证用户不见金牌了
            } else {
                drag_name_icon.setVisibility(View.INVISIBLE);
            }
        }


        // The preference flag is written before SiteMapActivity opens, so the picker is shown only
        // once while that flag stays set, even if no location is ever saved.
        if (loginUserBean.getMlat() == null) {
            if (!SharePrefUtil.readMyLocation()) {
                SharePrefUtil.writeMyLocation(true);
                Bundle bundle = new Bundle();
                bundle.putString("type", "my_location");
                go(SiteMapActivity.class, bundle);
            }
        }
    }


    /**
     * Reloads only the avatar; the name shown in the drawer is not refreshed by this event.
     */
    public void onEventMainThread(UpdateHeadIcEvent event) {

        LoginUserBean loginUserBean = LoginUserBean.getInstance();
        if (!TextUtils.isEmpty(loginUserBean.getHead_pic())) {
            Picasso.with(this).load(loginUserBean.getHead_pic()).into(drag_image);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 清除其他Activity
        ActivityCollections.getInstance().clearToTop();

    }

    /**
     * One handler for the drawer avatar and score, the four bottom tabs and the centre logo; the
     * tab cases use the same page indices as fragList.
     */
    @Event(value = {R.id.drag_image, R.id.home_ll, R.id.order_ll, R.id.forum_ll, R.id.school_ll, R.id.center_iv, R.id.drag_score})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.drag_image:
                // A logged-in user opens profile data; otherwise the phone login screen opens.
                if (LoginUserBean.getInstance().isLogin()) {
                    go(MineDataActivity.class);
                } else {
                    go(LoadByPhoneActivity.class);

                }
                // Same delayed close as the menu rows, so the drawer closes a second after the
                // next screen is launched.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 点击完毕关闭侧滑
                        dl.close();
                    }
                }, 1 * 1000);
                break;
            case R.id.drag_score:
                go(ScoreActivity.class);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 点击完毕关闭侧滑
                        dl.close();
                    }
                }, 1 * 1000);
                break;
            case R.id.home_ll:
                changePage(0, false);
                break;
            case R.id.order_ll:
                changePage(1, false);
                break;
            case R.id.forum_ll:
                changePage(2, false);
                break;
            case R.id.school_ll:
                changePage(3, false);
                break;
            case R.id.center_iv:
                go(CenterLogoActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when position equals currentIndex unless isFirstIn is set. Otherwise it
     * switches pages without animation, resets all four icons and labels to grey, then highlights
     * only the chosen one. For example, from tab 0 a call with 2 sets currentIndex to 2 and
     * colours only the forum tab blue. A position outside 0 to 3 leaves every tab grey.
     */
    private void changePage(int position, boolean isFirstIn) {
        if (currentIndex != position || isFirstIn) {
            currentIndex = position;
            mViewPager.setCurrentItem(currentIndex, false);
            home_iv.setBackgroundResource(R.mipmap.home_unselect_icon);
            order_iv.setBackgroundResource(R.mipmap.order_unselect_icon);
            forum_iv.setBackgroundResource(R.mipmap.forum_unselect_icon);
            school_iv.setBackgroundResource(R.mipmap.school_unselect_icon);
            home_tv.setTextColor(Color.parseColor("#333333"));
            order_tv.setTextColor(Color.parseColor("#333333"));
            forum_tv.setTextColor(Color.parseColor("#333333"));
            school_tv.setTextColor(Color.parseColor("#333333"));
            switch (position) {
                case 0:
                    home_iv.setBackgroundResource(R.mipmap.home_select_icon);
                    home_tv.setTextColor(Color.parseColor("#4484f6"));
                    break;
                case 1:
                    order_iv.setBackgroundResource(R.mipmap.order_select_icon);
                    order_tv.setTextColor(Color.parseColor("#4484f6"));
                    break;
                case 2:
                    forum_iv.setBackgroundResource(R.mipmap.forum_select_icon);
                    forum_tv.setTextColor(Color.parseColor("#4484f6"));
                    break;
                case 3:
                    school_iv.setBackgroundResource(R.mipmap.school_select_icon);
                    school_tv.setTextColor(Color.parseColor("#4484f6"));
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // An open drawer absorbs Back; otherwise the task goes to the background, so this activity
        // and its location updates keep running.
        if (dl.getStatus() == DragLayout.Status.Open) {
            dl.close();
        } else {
            // 不退出界面，切换到后台
            moveTaskToBack(true);
        }
    }

    /**
     * Public entry point for opening the side drawer from outside this class.
     */
    public void openMenu() {
        dl.open(true);
    }

    @Override
    protected void onResumePermissions() {
        super.onResumePermissions();
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient aMapLocationClient;

    /**
     * 初始化定位
     */
    private void initLocation() {

        aMapLocationClient = new AMapLocationClient(getApplicationContext());

        //设置定位参数
        aMapLocationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        aMapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Every successful fix overwrites the shared user's lat and lng as strings and
                // saves it. A failed fix only clears the open-location flag and keeps the last
                // coordinates. A null location is ignored.
                LoginUserBean loginUserBean = LoginUserBean.getInstance();
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        loginUserBean.setLat(aMapLocation.getLatitude() + "");
                        loginUserBean.setLng(aMapLocation.getLongitude() + "");
                        loginUserBean.setOpenLocation(true);
                        loginUserBean.save();
                    } else {
                        //定位失败
                        loginUserBean.setOpenLocation(false);
                        loginUserBean.save();
                        String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                        Log.e("AmapErr", errText);
                    }
                }
            }
        });
        //启动定位
        aMapLocationClient.startLocation();
    }

    /**
     * Continuous high-accuracy updates every 5000 ms with Wi-Fi scanning, no address lookup and no
     * cached fixes, so a new reading arrives about every five seconds while the client runs.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        mOption.setNeedAddress(false);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setInterval(5000);//可选，设置定位间隔
        // A static setter called on the class rather than on mOption, so it is not limited to this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位
        return mOption;
    }


    /**
     * Handles a certification status response. If is_cert is "1" and auth_prompt is "0", it posts
     * to Auth/authPrompt and shows the success dialog. If is_cert is "3", it marks the drawer list
     * as failed. The value is then saved on the user.
     */
    private void getData() {
        new SimpleCallBack<HttpBaseBean2<JSONObject>>(this) {
            @Override
            protected void onSuccess(HttpBaseBean2<JSONObject> bean) {
                JSONObject jsonObject = bean.getValidData();
                is_cert = jsonObject.getString("is_cert");
                String authPrompt = jsonObject.getString("auth_prompt");
                if (TextUtils.equals(authPrompt, "0") && is_cert.equals("1")) {
                    setauthPrompt();
                    // The dialog is created once and reused; onDestroy dismisses it if it exists.
                    if (mCertificationSuccessDialog == null) {
                        mCertificationSuccessDialog = new CertificationSuccessDialog(MainActivity.this);
                    }
                    mCertificationSuccessDialog.show();
                }

                if (is_cert.equals("1")) {
                    LoginUserBean.getInstance().setIs_cert("1");
                }

                homeDragListAdapter.setIscertfail(is_cert.equals("3"));

                LoginUserBean.getInstance().setIs_cert(is_cert);
                LoginUserBean.getInstance().save();

            }
        };


    }

    private void setauthPrompt() {
        HttpX.post("Auth/authPrompt")
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }
                }.setShowProgress(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCertificationSuccessDialog != null) {
            mCertificationSuccessDialog.dismiss();
        }

        // Stops updates before destroying the client, then clears the field so a repeated check
        // skips it.
        if (null != aMapLocationClient) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
    }

    /**
     * 强制点击完发单，跳转到接单页面（订单大厅）
     */
    public void onEventMainThread(OkOrderEvent orderEvent) {
        // changePage skips its work when currentIndex is already 1, so the animated setCurrentItem
        // after it still brings the pager to the order page in that case.
        changePage(1, false);
        mViewPager.setCurrentItem(1, true);
    }

    /**
     * 开始下单，跳转到接单页面（订单大厅）
     */
    public void onEventMainThread(StartOrderEvent orderEvent) {
        // Same two steps as the OkOrderEvent handler, for the same reason.
        changePage(1, false);
        mViewPager.setCurrentItem(1, true);
    }

    /**
     * Rebuilding the drawer header can also reopen the location picker if its first-run flag is
     * still unset.
     */
    public void onEventMainThread(RefundSuccessEvent event) {
        // 主界面刷新数据
        initDragData();
    }

    /**
     * Receives the event and takes no action.
     */
    public void onEventMainThread(GrabOrderSuccessEvent event) {

    }

    /**
     * Main-thread handler used by the drawer clicks for their delayed close; as a field
     * initializer it is set in the constructor, before initViewsAndEvents uses it.
     */
    private Handler handler = new Handler();

    /**
     * True for two seconds after a first Back press; a second press within that window exits.
     */
    private boolean isFirstClick = false;

    /**
     * 监听返回键, 实现封装的点击两次退出app
     *
     * @param keyCode 按键
     * @param event   按键事件
     * @return true 为不传递, false 为向下传递
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;

        // with the drawer open, Back goes on to onBackPressed, which closes the drawer
        if (keyCode == KeyEvent.KEYCODE_BACK && dl.getStatus() != DragLayout.Status.Open) {

            // Example: Back at 0 ms shows the toast, and Back at 1500 ms calls closeApp; a second
            // press at 2500 ms instead finds the flag cleared and shows the toast again.
            if (isFirstClick) {
                closeApp();
            } else {
                isFirstClick = true;
                showToast("再次点击退出");
                // Each first press gets its own Handler, which clears the flag after 2000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFirstClick = false;
                    }
                }, 2000);
            }
        } else {
            // Other keys, and Back while the drawer is open, take the default path.
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }



}
