/*
 * Runs the home screen's order list. It loads filter options, banner ads and unread-message
 * counts, then pages orders from Index/orderList using the current category, range, sort, state
 * and district filters plus the location saved in LoginUserBean. Each of the four tab pop-ups sets
 * one filter field and reloads from page 1: it sets page to 1 and isRefresh to true, then calls
 * getOrderList, which replaces the rows when its answer arrives. Row buttons from HomeAdapter
 * either open other screens or post Index/changeOrderStatus and then reload. Start and complete
 * first take a location fix and compare it with the order's coordinates. EventBus events trigger
 * reloads or show an assignment notice.
 */
package com.sollerio.PileSmartMi.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.CustomWebViewActivity;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.MapActivity;
import com.sollerio.PileSmartMi.activity.load.LoadByPhoneActivity;
import com.sollerio.PileSmartMi.activity.message.MessageHomeActivity;
import com.sollerio.PileSmartMi.activity.mine.help.HelpSubmitActivity;
import com.sollerio.PileSmartMi.activity.mine.set.SetMainActivity;
import com.sollerio.PileSmartMi.activity.order.AssignMapActivity;
import com.sollerio.PileSmartMi.activity.order.CanNotFixActivity;
import com.sollerio.PileSmartMi.activity.order.CancelOrderActivity;
import com.sollerio.PileSmartMi.activity.order.EditOrderActivity;
import com.sollerio.PileSmartMi.activity.order.FinishOrderActivity;
import com.sollerio.PileSmartMi.activity.order.OrderDetailActivity;
import com.sollerio.PileSmartMi.activity.order.OrderStatusProceActivity;
import com.sollerio.PileSmartMi.activity.order.ProcessFeedbackActivity;
import com.sollerio.PileSmartMi.activity.order.SelectEquipmentActivity;
import com.sollerio.PileSmartMi.adapter.CategoryAdapter;
import com.sollerio.PileSmartMi.adapter.CityAdapter;
import com.sollerio.PileSmartMi.adapter.DistrictsAdapter;
import com.sollerio.PileSmartMi.adapter.HomeAdapter;
import com.sollerio.PileSmartMi.adapter.ProvinceAdapter;
import com.sollerio.PileSmartMi.adapter.RangeAdapter;
import com.sollerio.PileSmartMi.adapter.SortAdapter;
import com.sollerio.PileSmartMi.adapter.StateAdapter;
import com.sollerio.PileSmartMi.bean.AdsBean;
import com.sollerio.PileSmartMi.bean.AllCitiesBean;
import com.sollerio.PileSmartMi.bean.AsignOrderBean;
import com.sollerio.PileSmartMi.bean.AssignOrderBean;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.IndexCategoryBean;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.bean.MessageBaseBean;
import com.sollerio.PileSmartMi.bean.MessageHomeBean;
import com.sollerio.PileSmartMi.bean.OrderListBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.event.AsignOrderBeanEvent;
import com.sollerio.PileSmartMi.event.GrabOrderSuccessEvent;
import com.sollerio.PileSmartMi.event.LocationSuccessEvent;
import com.sollerio.PileSmartMi.event.UpdateOrderListEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.AdsGlideImageLoader;
import com.sollerio.PileSmartMi.utils.DisplayUtil;
import com.sollerio.PileSmartMi.utils.MapUtil;
import com.sollerio.PileSmartMi.view.AssignOrderDialog;
import com.sollerio.PileSmartMi.view.AssignStartDialog;
import com.sollerio.PileSmartMi.view.StartFixDialog;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.nate.customlibrary.baseui.BaseFragment;
import com.nate.customlibrary.utils.LogUtils;
import com.nate.customlibrary.utils.ScreenUtils;
import com.nate.customlibrary.view.CustomPopWindow;
import com.xiaosu.VerticalRollingTextView;
import com.youth.banner.Banner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the pull-to-refresh callback and the adapter's load-more callback; of the two, only
 * onRefresh does any work, and paging is driven by a scroll listener instead.
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Upper bound, in dp, on the empty-list placeholder height; initEmptyView multiplies it by the
     * screen density before using it as pixels.
     */
    private static final int MAX_EMPTY_ORDER = 150;
    private static final String customerServiceTargetId = "CUSTOMER_SERVICE_TARGET_ID";
    /**
     * Request code passed to goForResult when an order that failed audit is opened in
     * EditOrderActivity.
     */
    private static final int EDIT_ORDER_REQUEST = 1001;
    @ViewInject(R.id.banner)
    Banner banner;
    @ViewInject(R.id.message_iv)
    ImageView messageImageView;
    @ViewInject(R.id.verticalRollingView)
    VerticalRollingTextView verticalRollingView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    private List<OrderListBean.DataBean.ListBean> mDatas = new ArrayList<>();
    private HomeAdapter mHomeAdapter;
    /**
     * Next page to request. It is set to 1 before any reload and advances by one only when a page
     * comes back non-empty, so an empty or failed page is asked for again on the next load.
     */
    private int page = 1;
    /**
     * Rows asked for per page, sent as the limit parameter.
     */
    private int limit = 10;
    /**
     * Cleared when a page comes back empty or without data, which stops the scroll listener from
     * asking for more pages. Only a later non-empty page sets it back to true.
     */
    private boolean isHaveMore = true;
    /**
     * True from onBefore of a list request until refreshComplete, so reaching the bottom again
     * while a page is loading does not start a second load of the same page.
     */
    private boolean isRequest = false;
    /**
     * Tells the next current list answer to drop the shown rows before adding its own; cleared by
     * that answer, so later page loads append.
     */
    private boolean isRefresh;
    /** Counts list requests; the answer to one that a later request (a refresh or filter change) replaced is dropped. */
    private int orderListSeq;
    //分类
    @ViewInject(R.id.category_tv)
    TextView category_tv;
    @ViewInject(R.id.category_iv)
    ImageView category_iv;
    @ViewInject(R.id.filter_tv)
    TextView filter_tv;
    @ViewInject(R.id.filter_iv)
    ImageView filter_iv;
    @ViewInject(R.id.sort_tv)
    TextView sort_tv;
    @ViewInject(R.id.sort_iv)
    ImageView sort_iv;
    @ViewInject(R.id.state_tv)
    TextView state_tv;
    @ViewInject(R.id.state_iv)
    ImageView state_iv;
    @ViewInject(R.id.indicator_view)
    View indicator_view;
    @ViewInject(R.id.home_rcv)
    RecyclerView home_rcv;
    @ViewInject(R.id.more_button)
    LinearLayout llMoreButton;
    @ViewInject(R.id.operation_linear)
    private LinearLayout operationLinear;
    /**
     * Each filter pop-up is built on its first use and then reused, so its adapter and click
     * handlers are created only once.
     */
    private CustomPopWindow mStatePopWindow;
    private CustomPopWindow mCategoryPopWindow;
    private CustomPopWindow mRangePopWindow;
    private CustomPopWindow mSortPopWindow;
    /**
     * Filter values sent with every list request as orderType, range, sort and orderStatus; each
     * stays null until the user picks an entry in the matching pop-up.
     */
    private String classStr;
    private String range;
    private String sort;
    private String state;
    /**
     * Layout params of the main tab indicator. They are shared by initView and setTabView, so
     * changing their left margin moves the indicator.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    //存分类数据
    private List<IndexCategoryBean.DataBean.ClassTypeBean> mTypeBeanList = new ArrayList<>();
    /**
     * Backing lists for the pop-up adapters, together with the class-type list above. getCategory
     * clears and refills them; the city and district lists are refilled again on each province or
     * city tap.
     */
    private List<IndexCategoryBean.DataBean.RangeBean> mRangeBeanList = new ArrayList<>();
    private List<IndexCategoryBean.DataBean.SortBean> mSortBeanList = new ArrayList<>();
    private List<IndexCategoryBean.DataBean.StateBean> mStateList = new ArrayList<>();
    private List<AllCitiesBean.ProvincesBean> mProvincesList = new ArrayList<>();
    private List<AllCitiesBean.CitiesBean> mCitiesBeanList = new ArrayList<>();
    private List<AllCitiesBean.DistrictsBean> mDistrictsBeanList = new ArrayList<>();
    /**
     * district_id is sent as areaId; city_id and province_id only decide which cities and
     * districts the cascading lists show.
     */
    private String district_id;
    private String city_id;
    private String province_id;
    private CityAdapter mCityAdapter;
    private DistrictsAdapter mDistrictsAdapter;
    private StartFixDialog mStartFixDialog;
    /**
     * Order whose start or complete button was tapped last. The location callback, the start
     * dialog and goSelectEquipActivity all read it, so it must be set before startLocation runs.
     */
    private OrderListBean.DataBean.ListBean selectOrder;
    @ViewInject(R.id.mAppBarLayout)
    private AppBarLayout mAppBarLayout;
    @ViewInject(R.id.home_empty_order)
    private LinearLayout emptyOrderLinear;
    /**
     * Latest AppBarLayout offset: 0 when the bar is fully expanded and negative as it collapses;
     * refreshComplete reads it to restore pull-to-refresh correctly.
     */
    private int mVerticalOffset;
    private AssignOrderDialog mAssignOrderDialog;
    /**
     * Whole filter response kept so the province and city click handlers can filter its full city
     * and district lists.
     */
    private IndexCategoryBean mIndexCategoryBean;
    /**
     * 定位监听
     */
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override

        public void onLocationChanged(AMapLocation amapLocation) {

        }

    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_home;
    }

    @Override
    protected void ontUserFirsVisible() {

    }

    /**
     * Resets the message icon to the plain image when the fragment is hidden; the count request in
     * onResume may switch it to the unread image again.
     */
    @Override
    protected void onUserInvisible() {
        messageImageView.setImageResource(R.mipmap.home_top_message_icon);
    }

    @Override
    protected void onUserVisible() {
    }

    /**
     * initAdapter must run before initEvent, which attaches listeners to mHomeAdapter. initData
     * sets isRefresh so the first list answer replaces any rows. This first list load is the only
     * caller that passes true, so it is the only one that shows a loading dialog.
     */
    @Override
    protected void initViewsAndEvents() {
        initData();
        initView();
        initAdapter();
        initEvent();
        getAds();
        getCategory();
        getOrderList(true);
    }


    /**
     * Puts the paging state into reload mode for the first request.
     */
    private void initData() {
        isRefresh = true;
        page = 1;
    }

    /**
     * With four tabs, the indicator is a quarter of the screen width, for example 270 px on a 1080
     * px screen.
     */
    private void initView() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        //分类
        mLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mActivity) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
        indicator_view.setLayoutParams(mLayoutParams);
        initEmptyView();
    }

    /**
     * Sizes the empty-list placeholder to the height left below the first 416 dp of the screen,
     * capped at MAX_EMPTY_ORDER dp. It also keeps the placeholder's top margin in step with the
     * app bar as it collapses.
     */
    private void initEmptyView() {
        //获取屏幕尺寸
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final float scale = getResources().getDisplayMetrics().density;
        // Runs on every app bar offset change. It records the offset, recomputes the placeholder
        // margin and turns pull-to-refresh on or off.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mVerticalOffset = verticalOffset;
                // Example: on a 1920 px tall screen at density 3, 1920 - 1248 - 450 = 222. At
                // offset 0 the margin is 222 / 4 = 55 px; with the bar collapsed by 300 px it is
                // (222 + 300) / 4 = 130 px. On short screens a negative result is clamped to 0.
                int marTop = (int) (dm.heightPixels - 416 * scale - MAX_EMPTY_ORDER * scale) - verticalOffset;
                if (marTop < 0) marTop = 0;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyOrderLinear.getLayoutParams();
                layoutParams.setMargins(0, marTop / 4, 0, 0);
                emptyOrderLinear.setLayoutParams(layoutParams);
                // Pull-to-refresh is allowed only while the bar is fully expanded, so a downward
                // drag on a collapsed bar scrolls it open instead of refreshing.
                if(mVerticalOffset >= 0){
                    swipeLayout.setEnabled(true);
                }else {
                    swipeLayout.setEnabled(false);
                }
            }
        });
        float height;
        // Height is the smaller of the space left below 416 dp and 150 dp. For example, 672 px
        // left at density 3 gives min(672, 450) = 450 px.
        if (dm.heightPixels - 416 * scale < MAX_EMPTY_ORDER * scale) {
            height = dm.heightPixels - 416 * scale;
        } else {
            height = MAX_EMPTY_ORDER * scale;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int) height);
        if (height == MAX_EMPTY_ORDER){
            layoutParams.setMargins(0,(int) (dm.heightPixels - 416 * scale - MAX_EMPTY_ORDER * scale) / 4,0,0);
        }
        Log.i("emptyOrderHeight",String.valueOf(height));
        emptyOrderLinear.setLayoutParams(layoutParams);
    }

    private void initAdapter() {
        // The adapter is built over mDatas, which getOrderList fills and clears; the item click
        // handler also indexes mDatas by position.
        mHomeAdapter = new HomeAdapter(R.layout.item_home_fragment, mDatas);
        mHomeAdapter.openLoadAnimation();
        // The adapter's own load-more callback, onLoadMoreRequested, does nothing. The next page
        // is requested by the scroll listener added in initEvent.
        mHomeAdapter.setOnLoadMoreListener(this, home_rcv);
        mHomeAdapter.disableLoadMoreIfNotFullPage();
        //设置布局管理器
        home_rcv.setLayoutManager(new LinearLayoutManager(mActivity));
        //设置adapter
        home_rcv.setAdapter(mHomeAdapter);
    }

    /**
     * Wires row buttons and row taps to order actions, and sets up scroll-driven paging on the
     * recycler view.
     */
    private void initEvent() {
        mHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                }
            }
        });
        // Each callback maps a row button to one action. Audit approve and reject post new
        // statuses, grabbing posts ACCEPTED_ORDER1, and accept and refuse go through adjustOrder.
        // Start and complete first check the device location; the rest open other screens with the
        // order's ids.
        mHomeAdapter.setHomeAdapterListener(new HomeAdapter.HomeAdapterListener() {
            @Override
            public void auditSure(OrderListBean.DataBean.ListBean item) {
                // Approval moves the order to TO_RECEIVE_ORDER; rejection below moves it to
                // NOT_PASS_ORDER. changeOrderStatus shows the matching toast.
                changeOrderStatus(item, Config.TO_RECEIVE_ORDER);
            }

            @Override
            public void auditCancel(OrderListBean.DataBean.ListBean item) {
                changeOrderStatus(item, Config.NOT_PASS_ORDER);
            }

            // A failed audit opens the edit screen, prefilled from the row's current fields.
            @Override
            public void auditFailureSure(OrderListBean.DataBean.ListBean item) {
                aduitFaileEdit(item);
            }

            // Both acceptance buttons only open the order detail page; no status is posted from
            // this screen for them.
            @Override
            public void acceptanceSure(OrderListBean.DataBean.ListBean item) {
                checkOrder(item);
            }

            @Override
            public void acceptanceCancel(OrderListBean.DataBean.ListBean item) {
                checkOrder(item);
            }

            @Override
            public void completeSure(OrderListBean.DataBean.ListBean item) {
            }

            @Override
            public void grapOrderSure(OrderListBean.DataBean.ListBean item) {
                // Grabbing an order uses the same status request as the audit buttons, with
                // ACCEPTED_ORDER1 as the new status.
                changeOrderStatus(item, Config.ACCEPTED_ORDER1);
            }

            @Override
            public void cancelOrder(OrderListBean.DataBean.ListBean item) {
                cancelGrapOrder(item.getOrderid());
            }

            @Override
            public void assignOrder(OrderListBean.DataBean.ListBean item) {
                showAssignPop(item);
            }

            @Override
            public void reciveSure(OrderListBean.DataBean.ListBean item) {
                // Accept and refuse go through adjustOrder, which reloads through onRefresh and
                // posts no events.
                adjustOrder(item,Config.ACCEPTED_ORDER1);
            }

            @Override
            public void reciveCancel(OrderListBean.DataBean.ListBean item) {
                adjustOrder(item,Config.TO_RECEIVE_ORDER);
            }

            @Override
            public void startOrderSure(OrderListBean.DataBean.ListBean item) {
                // Remembers the row so the location callback can read its status and coordinates.
                // No status is sent until a fix shows the device near the site.
                selectOrder = item;
                startLocation();
            }

            // Shares the start path; startLocation decides from the row's status whether this
            // leads to starting or finishing the order.
            @Override
            public void completeOrderSure(OrderListBean.DataBean.ListBean item) {
                selectOrder = item;
                startLocation();
            }

            @Override
            public void feedbackOrder(OrderListBean.DataBean.ListBean item) {
                // Feedback and process-status views open other screens with the order id; the
                // process view also gets the order number.
                Bundle bundle = new Bundle();
                bundle.putString("order_id", item.getOrderid());
                go(ProcessFeedbackActivity.class, bundle);
            }

            @Override
            public void checkProcessOrder(OrderListBean.DataBean.ListBean item) {
                Bundle bundle = new Bundle();
                bundle.putString("order_id", item.getOrderid());
                bundle.putString("orderNo",item.getOrderno());
                go(OrderStatusProceActivity.class,bundle);
            }
        });
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The tapped position indexes mDatas directly, so mDatas must hold the same rows
                // the adapter shows.
                bundle.putString("order_id", mDatas.get(position).getOrderid());
                go(OrderDetailActivity.class, bundle);
            }
        });
        // Loads the next page when scrolling stops, the last row is fully visible and the most
        // recent scroll step moved the content upward.
        home_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the most recent scroll step. A scroll that ends at the bottom after a
            // downward step does not load more.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的itemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // Example: with 10 rows loaded, loading starts only if position 9 is
                    // completely visible and the last step had dy > 0.
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向上滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (!isRequest && isHaveMore) {
                            //正在执行的时候不要进行操作
                            isRefresh = false;
                            // isRefresh was just cleared, so this page is appended to the rows
                            // already shown rather than replacing them.
                            getOrderList(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0: 上滑， dy<0: 下滑
                if (dy > 0) {
                    // Any step with dy of 0 or less counts as not sliding toward the end.
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Builds the start dialog once. Its click handlers read selectOrder when tapped, so the same
     * dialog serves whichever order was chosen last.
     */
    private void showStartFixDialog() {
        if (mStartFixDialog == null) {
            mStartFixDialog = new StartFixDialog(getActivity());
            mStartFixDialog.setOnConfirmClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartFixDialog.dismiss();
                    // Confirm moves the order to IN_PROGRESS_ORDER; on success changeOrderStatus
                    // goes on to the equipment screen.
                    changeOrderStatus(selectOrder, Config.IN_PROGRESS_ORDER);
                }
            });
            mStartFixDialog.setOnCannotFixClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartFixDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("order_no", selectOrder.getOrderno());
                    // An order of any type other than 维修 gets the title 无法 plus its type name plus
                    // 原因; a 维修 order gets 修不了原因.
                    if(!TextUtils.equals("维修",selectOrder.getOrdertypeName())){
                        bundle.putString("title","无法"+selectOrder.getOrdertypeName() + "原因");
                    } else {
                        bundle.putString("title","修不了原因");
                    }
                    go(CanNotFixActivity.class, bundle);
                }
            });
        }
        // The button text is set on every show because the dialog is reused for orders of
        // different types.
        if(!TextUtils.equals("维修",selectOrder.getOrdertypeName())){
            mStartFixDialog.setCanNotFixBtnTxt("无法" + selectOrder.getOrdertypeName());
        } else {
            mStartFixDialog.setCanNotFixBtnTxt("修不了");
        }
        mStartFixDialog.show();
    }

    /**
     * Takes a one-shot fix (setOnceLocation) with a new client on every call, destroyed once its
     * fix arrives. A successful fix is saved to LoginUserBean, which later list requests send as
     * lat/lng. The order's lat/lng strings must parse as numbers, or Double.valueOf throws.
     */
    private void startLocation() {
//初始化定位
        final AMapLocationClient mLocationClient = new AMapLocationClient(getActivity());
//设置定位参数
        mLocationClient.setLocationOption(getDefaultOption());
//设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The client was set for a single fix, so it is destroyed as soon as its one
                // callback arrives, before the result is handled.
                mLocationClient.onDestroy();
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        LoginUserBean loginUserBean = LoginUserBean.getInstance();
                        loginUserBean.setLat(aMapLocation.getLatitude() + "");
                        loginUserBean.setLng(aMapLocation.getLongitude() + "");
                        loginUserBean.save();
                        // Distance between the fix and the order's site as returned by
                        // MapUtil.getDistance; the 1000 limit below is in the same units.
                        double distance = MapUtil.getDistance(aMapLocation.getLatitude(), aMapLocation.getLongitude(), Double.valueOf(selectOrder.getLat()), Double.valueOf(selectOrder.getLng()));
                        // An ACCEPTED_ORDER1 order may start only within 1000 of its site and then
                        // shows the start dialog. An IN_PROGRESS_ORDER order may finish only
                        // within 1000 and goes straight to equipment selection. Any other status
                        // only saves the fix.
                        if (selectOrder.getOrderstatus().equals(Config.ACCEPTED_ORDER1)) {
                            if (distance > 1000) {
                                showToast("请您抵达站点附近，再确认开始" + selectOrder.getOrdertypeName());
                            } else {
                                showStartFixDialog();
                            }
                        } else if (selectOrder.getOrderstatus().equals(Config.IN_PROGRESS_ORDER)) {
                            if (distance > 1000) {
                                showToast("请您抵达站点附近，才能完成工单");
                            } else {
                                goSelectEquipActivity();
                            }
                        }
                    } else {
                        //定位失败:
                        String AmapErr = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                        // Failures other than code 12 are only logged; the order is left unchanged
                        // and no message is shown.
                        Log.e("AmapErr", AmapErr);
                        //定位错误12，提示去检测网络情况设置传输数据权限
                        if (aMapLocation.getErrorCode() == 12) {
                            showToast(R.string.location_toast);
                        }
                    }
                }
            }
        });
//启动定位
        mLocationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Builds options for one high-accuracy fix with a reverse-geocoded address, Wi-Fi scanning
        // on and cached positions off, so each call reports a fresh position.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(true);//设置单次定位
        // setLocationProtocol is called on the class, not on mOption, so this choice is not
        // carried by the returned option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); //设置网络请求的协议为HTTP
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(false); //不使用缓存定位
        return mOption;
    }

    @Override
    public void onResume() {
        // The unread-message indicator is refreshed every time the fragment resumes, including on
        // return from the message screens.
        super.onResume();
        doGetUnreadMessageNum();
    }

    /**
     * Fetches unread counts. A missing body, a status other than 1 or null data leaves the icon as
     * it is.
     */
    private void doGetUnreadMessageNum() {
        HttpX.get("user/getMessageNums").execute(
                new SimpleCommonCallback<MessageBaseBean>(this) {
                    @Override
                    public void onSuccess(MessageBaseBean messageBaseBean, Call call, Response response) {
                        if (messageBaseBean != null && messageBaseBean.getStatus() == 1) {
                            MessageHomeBean data = messageBaseBean.getData();
                            if (data == null) {
                                return;
                            }
                            updateMessageNum(data);
                        }
                    }
                }
        );

    }

    /**
     * Adds up only the positive counts of the order, account and ordinary categories, treating a
     * null category as 0. It shows home_top_message_icon2 when the sum is above 0. Example: counts
     * 2, 0 and -1 give 2, so the unread icon appears; all zeros give the plain icon.
     */
    private void updateMessageNum(MessageHomeBean data) {
        if (data != null) {
            int unreadNum = 0;
            MessageHomeBean.MessageItemBean orderBean = data.getOrder();
            MessageHomeBean.MessageItemBean accountBean = data.getAccount();
            MessageHomeBean.MessageItemBean ordinaryBean = data.getOrdinary();
            if (orderBean != null) {
                int orderCount = orderBean.getCount();
                if (orderCount > 0) {
                    unreadNum += orderCount;
                }
            }
            if (accountBean != null) {
                int accountCount = accountBean.getCount();
                if (accountCount > 0) {
                    unreadNum += accountCount;
                }
            }

            if (ordinaryBean != null) {
                int ordinaryCount = ordinaryBean.getCount();
                if (ordinaryCount > 0) {
                    unreadNum += ordinaryCount;
                }
            }
            if (unreadNum > 0) {
                messageImageView.setImageResource(R.mipmap.home_top_message_icon2);
            } else {
                messageImageView.setImageResource(R.mipmap.home_top_message_icon);
            }
        } else {
            messageImageView.setImageResource(R.mipmap.home_top_message_icon);
        }
    }

    /**
     * Cancelling only opens CancelOrderActivity with the order id; no status is posted from here.
     */
    private void cancelGrapOrder(String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        go(CancelOrderActivity.class, bundle);
    }

    /**
     * Used for accept ("6") and refuse ("4") from the list. On success the row is updated locally,
     * redrawn, and the list is reloaded from page 1 so the row shows its new status name.
     */
    private void adjustOrder(final OrderListBean.DataBean.ListBean item, final String status) {
        PostRequest postRequest = HttpX.post("Index/changeOrderStatus")
                .params("orderNo",  item.getOrderno())
                .params("orderStatus",status);
        postRequest.execute(new SimpleCommonCallback<GrabOrderBean>(this) {
            @Override
            public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                // Only status 1 changes anything locally; any other status shows the server's info
                // text and keeps the row as it was.
                if(grabOrderBean.getStatus() == 1){
                    // Only the accept and refuse branches write the new status into the row; the
                    // other branches open follow-up screens. Every success branch ends by
                    // redrawing and reloading.
                    if(status.equals(Config.ACCEPTED_ORDER1)) {
                        showToast("接单成功");
                        item.setOrderstatus(status);
                    } else if(status.equals(Config.TO_RECEIVE_ORDER)) {
                        showToast("拒单成功");
                        item.setOrderstatus(status);
                    } else if(status.equals(Config.IN_PROGRESS_ORDER)){
                        Bundle bundle = new Bundle();
                        bundle.putString("order_no", item.getOrderno());
                        bundle.putString("site_id", item.getSiteid());
                        bundle.putString("type",item.getOrdertype());
                        bundle.putString("order_id",item.getOrderid());
                        if(!TextUtils.equals("维修",item.getOrdertypeName())){
                            bundle.putBoolean("is_show_apply", true);
                        } else {
                            bundle.putBoolean("is_show_apply", true);
                        }
                        go(SelectEquipmentActivity.class, bundle);
                    } else if(status.equals(Config.TO_STAY_RECEIVE)){
                        Bundle bundle = new Bundle();
                        bundle.putString("site_id",item.getSiteid());
                        bundle.putString("order_no",item.getOrderno());
                        go(FinishOrderActivity.class,bundle);
                    }
                    // Redraws at once with the local status; onRefresh then resets page to 1 and
                    // replaces the rows when the new list arrives.
                    mHomeAdapter.notifyDataSetChanged();
                    onRefresh();
                }else{
                    showToast(grabOrderBean.getInfo());
                }
            }
        }.setShowProgress(true));
    }

    /**
     * Opens the detail screen by order id; both acceptance buttons end here.
     */
    private void checkOrder(OrderListBean.DataBean.ListBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("order_id", item.getOrderid());
        go(OrderDetailActivity.class, bundle);
    }

    /**
     * Opens equipment selection for selectOrder with its ids and type, the service telephone from
     * Config, and the apply option always shown. It needs selectOrder set, as the start and
     * complete callbacks do.
     */
    private void goSelectEquipActivity(){
        Bundle bundle = new Bundle();
        bundle.putString("order_no",selectOrder.getOrderno());
        bundle.putString("site_id",selectOrder.getSiteid());
        bundle.putString("phone", Config.CONSUMER_TELEPHONE);
        bundle.putString("type",selectOrder.getOrdertype());
        bundle.putString("order_id",selectOrder.getOrderid());
        bundle.putBoolean("is_show_apply", true);
        go(SelectEquipmentActivity.class,bundle);
    }

    /**
     * On success, the status is applied to the row locally before anything else, and the list is
     * reloaded from page 1 without a progress dialog. For "6", GrabOrderSuccessEvent is posted and
     * the order detail opens. A null response is ignored without a message.
     */
    private void changeOrderStatus(final OrderListBean.DataBean.ListBean item, final String status) {
        HttpX.post("Index/changeOrderStatus")
                .params("orderNo",  item.getOrderno())
                .params("orderStatus",status)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        // A null response is ignored. A non-null one with a status other than 1
                        // shows the server's info text.
                        if(grabOrderBean != null){
                            if (grabOrderBean.getStatus() == 1) {
                                // The row takes the new status before the reload, so its buttons
                                // change immediately while the new page loads.
                                item.setOrderstatus(status);
                                mHomeAdapter.notifyDataSetChanged();
                                // page and isRefresh are reset here directly rather than through
                                // onRefresh; either way the list restarts at page 1 without a
                                // dialog.
                                page = 1;
                                isRefresh = true;
                                getOrderList(false);
                                // Only the toast and follow-up screen depend on the status;
                                // IN_PROGRESS_ORDER continues to equipment selection for
                                // selectOrder.
                                if (status.equals(Config.ACCEPTED_ORDER1)) {
                                    showToast("抢单成功");
                                    EventBus.getDefault().post(new GrabOrderSuccessEvent());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("order_id", item.getOrderid());
                                    go(OrderDetailActivity.class, bundle);
                                } else if (status.equals(Config.TO_RECEIVE_ORDER)) {
                                    showToast("审核通过");
                                } else if (status.equals(Config.NOT_PASS_ORDER)) {
                                    showToast("审核不通过");
                                } else if(status.equals(Config.IN_PROGRESS_ORDER)) {
                                    goSelectEquipActivity();
                                }
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * Opens EditOrderActivity for a result under EDIT_ORDER_REQUEST and passes the order's current
     * fields so the form starts filled. The type value edit_order selects edit mode.
     */
    private void aduitFaileEdit(OrderListBean.DataBean.ListBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("order_no", item.getOrderno());
        bundle.putString("order_type_name", item.getOrdertypeName());
        bundle.putString("order_type", item.getOrdertype());
        bundle.putBoolean("check_fault", item.isIsfault());
        bundle.putString("site_name", item.getSitename());
        bundle.putString("site_id", item.getSiteid());
        bundle.putString("equipmentId", item.getEquipmentid());
        bundle.putString("action_time", item.getVisittime());
        bundle.putString("expect_time", item.getFinishtime());
        bundle.putString("type", "edit_order");
        bundle.putString("remark", item.getDesc());
        goForResult(EditOrderActivity.class, EDIT_ORDER_REQUEST, bundle);
    }

    /**
     * Loads filter options once at start. On status 1 it empties all seven backing lists before
     * refilling, so a repeated call does not duplicate entries. It also keeps the whole response
     * for the city cascade.
     */
    private void getCategory() {

        HttpX.get("Index/orderFilter")
                .execute(new SimpleCommonCallback<IndexCategoryBean>(this) {
                    @Override
                    public void onSuccess(IndexCategoryBean indexCategoryBean, Call call, Response response) {
                        if (indexCategoryBean != null && indexCategoryBean.getStatus() == 1) {
                            mIndexCategoryBean = indexCategoryBean;
                            mTypeBeanList.clear();
                            mRangeBeanList.clear();
                            mSortBeanList.clear();
                            mStateList.clear();
                            mProvincesList.clear();
                            mCitiesBeanList.clear();
                            mDistrictsBeanList.clear();
                            IndexCategoryBean.DataBean dataBean = indexCategoryBean.getData();
                            if (dataBean != null) {
                                updateFilter(dataBean);
                            }
                        }
                    }
                });

    }

    /**
     * Copies the server's class types, states and provinces into the backing lists. The server's
     * range and sort entries are overwritten with the local lists before they are read, so the
     * pop-ups always show the local choices.
     */
    private void updateFilter(IndexCategoryBean.DataBean dataBean) {
        List<IndexCategoryBean.DataBean.ClassTypeBean> classTypeBeans = dataBean.getClassType();
        if (classTypeBeans != null && classTypeBeans.size() > 0) {
            mTypeBeanList.addAll(classTypeBeans);
        }
        //添加距离筛选列表
        dataBean.setRange(addRangeList());
        //添加时间排序导入数据
        dataBean.setSort(addSortList());
        List<IndexCategoryBean.DataBean.RangeBean> rangeBeans = dataBean.getRange();
        if (rangeBeans != null && rangeBeans.size() > 0) {
            mRangeBeanList.addAll(rangeBeans);
        }
        List<IndexCategoryBean.DataBean.SortBean> sortBeans = dataBean.getSort();
        if (sortBeans != null && sortBeans.size() > 0) {
            mSortBeanList.addAll(sortBeans);
        }
        //添加全部状态
        IndexCategoryBean.DataBean.StateBean allStateBean = new IndexCategoryBean.DataBean.StateBean();
        // The state list always starts with a local 全部 entry whose value is -1, ahead of any
        // server states, so index 0 is that entry and reLoadOrderList relies on it.
        allStateBean.setChecked(false);
        allStateBean.setName("全部");
        allStateBean.setValue("-1");
        mStateList.add(allStateBean);
        List<IndexCategoryBean.DataBean.StateBean> stateBeans = dataBean.getState();
        if (stateBeans != null && stateBeans.size() > 0) {
            mStateList.addAll(stateBeans);
        }
        // Only provinces are copied now. Cities and districts are picked out of mIndexCategoryBean
        // when a province or city is tapped.
        AllCitiesBean allCitiesBean = dataBean.getCities();
        if (allCitiesBean != null) {
            List<AllCitiesBean.ProvincesBean> provincesBeans = allCitiesBean.getProvinces();
            if (provincesBeans != null && provincesBeans.size() > 0) {
                mProvincesList.addAll(provincesBeans);
            }
        }
    }

    /**
     * Builds the five distance choices by pairing each name with the value at the same index: 不限
     * carries null and the others carry 1 to 4.
     */
    private List<IndexCategoryBean.DataBean.RangeBean> addRangeList() {
        List<IndexCategoryBean.DataBean.RangeBean> rangeBeanList = new ArrayList<>();
        String[] nameArr = {"不限", "1公里-5公里", "5公里-15公里", "15公里-30公里", "30公里以上"};
        String[] valueArr = {null, "1", "2", "3", "4"};
        for (int i = 0; i < nameArr.length; i++) {
            IndexCategoryBean.DataBean.RangeBean rangeBean = new IndexCategoryBean.DataBean.RangeBean();
            rangeBean.setName(nameArr[i]);
            rangeBean.setValue(valueArr[i]);
            rangeBeanList.add(rangeBean);
        }
        return rangeBeanList;
    }

    /**
     * Builds the sort choices by pairing names[i] with values[i]. The loop runs over the four
     * names, so 时间从远到近 gets null and 距离从远到近 gets 3.
     */
    private List<IndexCategoryBean.DataBean.SortBean> addSortList() {
        List<IndexCategoryBean.DataBean.SortBean> sortBeanList = new ArrayList<>();
        String[] nameArr = {"时间从远到近", "时间从近到远", "距离从近到远", "距离从远到近"};
        String[] valueArr = {null, "1", "2", "3", "4"};
        for (int i = 0; i < nameArr.length; i++) {
            IndexCategoryBean.DataBean.SortBean sortBean = new IndexCategoryBean.DataBean.SortBean();
            sortBean.setName(nameArr[i]);
            sortBean.setValue(valueArr[i]);
            sortBeanList.add(sortBean);
        }
        return sortBeanList;
    }

    /**
     * Sends every current filter plus the saved location. When isRefresh is set, the old rows are
     * cleared as soon as a response arrives, even if its status is not 1. An empty or missing page
     * ends paging; a non-empty page is appended and advances page. Status 500 resets the stored
     * login and replaces this screen with phone login. Success and error both end in
     * refreshComplete. The answer to a request that a later one replaced is dropped.
     */
    private void getOrderList(final boolean showProgress) {
        // A new sequence number is taken before sending, so onSuccess can tell whether another
        // list request started after this one.
        final int seq = ++orderListSeq;
        LoginUserBean loginUserBean = LoginUserBean.getInstance();
        HttpX.get("Index/orderList")
                .params("orderType", classStr)
                .params("range", range)
                .params("sort", sort)
                .params("page", page)
                .params("limit", limit)
                .params("lat", loginUserBean.getLat())
                .params("lng", loginUserBean.getLng())
                .params("areaId", district_id)
                .params("orderStatus", state)
                .execute(new SimpleCommonCallback<OrderListBean>(this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        //请求进行中，避免重复加载更多
                        isRequest = true;
                        // Only the first load from initViewsAndEvents asks for the dialog;
                        // refreshes, filter changes and page loads pass false.
                        if(showProgress) {
                            showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(OrderListBean orderListBean, Call call, Response response) {
                        // A stale answer only closes its own loading dialog. It leaves rows, page
                        // and isRequest to the newer request, whose refreshComplete clears
                        // isRequest.
                        if (seq != orderListSeq) {
                            if (showProgress) {
                                dissmissLoadingDialog();
                            }
                            return;
                        }
                        refreshComplete(showProgress);
                        // isRefresh is used up by the first current answer, so page loads that
                        // follow append instead of clearing.
                        if (isRefresh) {
                            isRefresh = false;
                            mDatas.clear();
                            mHomeAdapter.notifyDataSetChanged();
                        }
                        if (orderListBean != null) {
                            if (orderListBean.getStatus() == 1) {
                                OrderListBean.DataBean dataBean = orderListBean.getData();
                                if (dataBean != null) {
                                    List<OrderListBean.DataBean.ListBean> list = dataBean.getList();
                                    // Example: page 1 returns 10 rows, so mDatas holds 10 and page
                                    // becomes 2. If page 2 then returns none, isHaveMore turns
                                    // false and page stays 2.
                                    if (list == null || list.isEmpty()) {
                                        isHaveMore = false;
                                    } else {
                                        mDatas.addAll(list);
                                        mHomeAdapter.notifyDataSetChanged();
                                        page++;
                                        isHaveMore = true;
                                    }
                                } else {
                                    isHaveMore = false;
                                }
                                // Any status-1 answer hides operationLinear. The empty placeholder
                                // shows only when mDatas ends up empty, such as after a refresh
                                // that returned no rows.
                                operationLinear.setVisibility(View.GONE);
                                if(mDatas.size() > 0){
                                    emptyOrderLinear.setVisibility(View.GONE);
                                } else {
                                    emptyOrderLinear.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showToast(orderListBean.getInfo());
                                if(orderListBean.getStatus() == 500){
                                    LoginUserBean mLoginUserBean = LoginUserBean.getInstance();
                                    mLoginUserBean.reset();
                                    mLoginUserBean.save();
                                    goThenKill(LoadByPhoneActivity.class);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogUtils.e(TAG_LOG,"e=>" + e.toString());
                        // After the parent callback's error handling, the dialog, paging flag,
                        // spinner and load-more footer are reset as on success.
                        super.onError(call, response, e);
                        refreshComplete(showProgress);
                    }
                });
    }

    /**
     * Ends a list request in the UI. It closes the loading dialog when one was shown, allows the
     * next page load, and restores pull-to-refresh from the app bar offset. It then stops both the
     * refresh spinner and the adapter's load-more footer.
     */
    private void refreshComplete(boolean showProgress) {
        if (showProgress) {
            dissmissLoadingDialog();
        }
        isRequest = false;
        if (mVerticalOffset >= 0) {
            swipeLayout.setEnabled(true);
        } else {
            swipeLayout.setEnabled(false);
        }
        swipeLayout.setRefreshing(false);
        mHomeAdapter.loadMoreComplete();
    }


    /**
     * Sets up the banner with the ad images when the status is 1, switching slides every 4000 ms;
     * any other status leaves the banner unset.
     */
    private void getAds() {
        HttpX.get("Index/ads")
                .execute(new SimpleCommonCallback<AdsBean>(this) {
                    @Override
                    public void onSuccess(AdsBean adsBean, Call call, Response response) {
                        if (adsBean.getStatus() == 1) {
                            //设置图片加载器
                            banner.setImageLoader(new AdsGlideImageLoader());
                            banner.setImages(adsBean.getData());
                            banner.setDelayTime(4000);
                            banner.start();
                        }
                    }
                });
    }

    /**
     * Autoplay runs only between onStart and onStop, so the banner does not advance while the
     * fragment is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    /**
     * xUtils binds this handler to every id in the annotation. Each case opens a screen, the side
     * menu, the more menu or one of the four filter tabs, numbered 0 state, 1 category, 2 range
     * and 3 sort.
     */
    @Event({R.id.my_ll, R.id.state_ll, R.id.category_ll, R.id.filter_ll, R.id.sort_ll, R.id.message_ll,
            R.id.location_ll, R.id.more_button, R.id.home_unused_click_2, R.id.home_unused_click_1,
            R.id.operation_btn, R.id.invite_friend_linear})
    private void onClick(View view) {
        switch (view.getId()) {
            // 打开侧边栏
            case R.id.my_ll:
                // The side menu opens only when the host is MainActivity; in any other host the
                // tap does nothing.
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).openMenu();
                }
                break;
            case R.id.message_ll:
                go(MessageHomeActivity.class);
                break;
            case R.id.location_ll:
                go(MapActivity.class);
                break;
            case R.id.more_button:
                showMoreDialog();
                break;
            case R.id.state_ll:
                setTabView(0);
                break;
            case R.id.category_ll:
                setTabView(1);
                break;
            case R.id.filter_ll:
                setTabView(2);
                break;
            case R.id.sort_ll:
                setTabView(3);
                break;
            case R.id.operation_btn:
                Bundle operationBundle = new Bundle();
                operationBundle.putString("title", "我要数字化运维");
                operationBundle.putString("url", "http://www.operator.example/index.php/Home/Openplatform/Operation");
                go(CustomWebViewActivity.class, operationBundle);
                break;
            case R.id.invite_friend_linear:
                Bundle inviteBundle = new Bundle();
                inviteBundle.putString("title", "邀请朋友得现金");
                inviteBundle.putString("url", "http://www.operator.example/index.php/Home/Openplatform/Operation");
                go(CustomWebViewActivity.class, inviteBundle);
                break;
        }
    }

    /**
     * Builds a new 150 by 120 dp pop-up on every tap, anchored below the more button and shifted
     * 116 dp left and 10 dp down. Being focusable and outside-touchable lets a tap outside close
     * it. Each entry closes it and opens its screen.
     */
    private void showMoreDialog() {
        View menuPopMoreView = LayoutInflater.from(mActivity).inflate(R.layout.layout_home_menu_view, null);
        LinearLayout opinion_linear = menuPopMoreView.findViewById(R.id.opinion_linear);
        LinearLayout set_linear = menuPopMoreView.findViewById(R.id.set_linear);//设置
        final PopupWindow window = new PopupWindow(menuPopMoreView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWidth(DisplayUtil.dipToPix(mActivity, 150));
        window.setHeight(DisplayUtil.dipToPix(mActivity, 120));
        window.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.more_linear_bg));
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        window.showAsDropDown(llMoreButton, -DisplayUtil.dipToPix(mActivity, 116),DisplayUtil.dipToPix(mActivity,10));
        opinion_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                go(HelpSubmitActivity.class);
                window.dismiss();
            }
        });
        set_linear.setOnClickListener(new View.OnClickListener() {//设置
            @Override
            public void onClick(View view) {
                window.dismiss();
                go(SetMainActivity.class);
            }
        });
    }


    /**
     * Resets all four tabs to grey 14 sp text with the up arrow. It then highlights tab id in dark
     * 16 sp text with the down arrow, moves the indicator under it and opens that tab's pop-up.
     */
    private void setTabView(int id) {
        //重置为原来的颜色和文字大小
        state_tv.setTextColor(Color.parseColor("#999999"));
        category_tv.setTextColor(Color.parseColor("#999999"));
        filter_tv.setTextColor(Color.parseColor("#999999"));
        sort_tv.setTextColor(Color.parseColor("#999999"));
        state_tv.setTextSize(14);
        category_tv.setTextSize(14);
        filter_tv.setTextSize(14);
        sort_tv.setTextSize(14);
        //滑动游标
        mLayoutParams.setMargins(ScreenUtils.getScreenWidth(mActivity) * id / 4, 0, 0, 0);
        // The indicator's left margin is id quarters of the screen width, so on a 1080 px screen
        // tab 2 sits at 2160 / 4 = 540 px.
        indicator_view.setLayoutParams(mLayoutParams);
        //重置图片
        category_iv.setBackgroundResource(R.mipmap.home_tab_up_icon);
        filter_iv.setBackgroundResource(R.mipmap.home_tab_up_icon);
        sort_iv.setBackgroundResource(R.mipmap.home_tab_up_icon);
        state_iv.setBackgroundResource(R.mipmap.home_tab_up_icon);
        // An id outside 0 to 3 only resets the tabs and moves the indicator, with no pop-up shown.
        switch (id) {
            case 0:
                state_iv.setBackgroundResource(R.mipmap.home_tab_down_icon);
                state_tv.setTextColor(Color.parseColor("#333333"));
                state_tv.setTextSize(16);
                showStateList();
                break;
            case 1:
                category_iv.setBackgroundResource(R.mipmap.home_tab_down_icon);
                category_tv.setTextColor(Color.parseColor("#333333"));
                category_tv.setTextSize(16);
                showCategoryList();
                break;
            case 2:
                filter_iv.setBackgroundResource(R.mipmap.home_tab_down_icon);
                filter_tv.setTextColor(Color.parseColor("#333333"));
                filter_tv.setTextSize(16);
                showRangePop();
                break;
            case 3:
                sort_iv.setBackgroundResource(R.mipmap.home_tab_down_icon);
                sort_tv.setTextColor(Color.parseColor("#333333"));
                sort_tv.setTextSize(16);
                showSortPop();
                break;
        }
    }

    /**
     * The pop-up repeats the tab row with its own indicator fixed under tab 0. Tapping the state
     * tab again only closes it; another tab closes it and opens that tab through setTabView.
     */
    private void showStateList() {
        if (mStatePopWindow == null) {
            //分类列表
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_state_list, null);
            ListView state_lv = contentView.findViewById(R.id.state_lv);
            StateAdapter stateAdapter = new StateAdapter(mActivity, R.layout.item_home_category, mStateList);
            state_lv.setAdapter(stateAdapter);
            //指示器
            View indicator_view = contentView.findViewById(R.id.indicator_view);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mActivity) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
            mLayoutParams.setMargins(ScreenUtils.getScreenWidth(mActivity) * 0 / 4, 0, 0, 0);
            indicator_view.setLayoutParams(mLayoutParams);
            //点击事件
            contentView.findViewById(R.id.state_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mStatePopWindow.dissmiss();
                }
            });
            contentView.findViewById(R.id.category_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mStatePopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(1);
                }
            });
            contentView.findViewById(R.id.filter_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mStatePopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(2);
                }
            });
            contentView.findViewById(R.id.sort_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mStatePopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(3);
                }
            });
            // The tab handlers above read mStatePopWindow only when tapped, and by then it has
            // been assigned here.
            mStatePopWindow = new CustomPopWindow.PopupWindowBuilder(mActivity).setView(contentView)
                    .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).create();
            //点击事件
            state_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picking an entry checks only that entry, sends its value as orderStatus and
                    // reloads from page 1. Picking 全部 sends -1.
                    mStatePopWindow.dissmiss();
                    //更新adapter
                    for (int j = 0; j < mStateList.size(); j++) {
                        mStateList.get(j).setChecked(false);
                    }
                    mStateList.get(i).setChecked(true);
                    state = mStateList.get(i).getValue();
                    isRefresh = true;
                    page = 1;
                    getOrderList(false);
                }
            });
        }
        // indicator_view here is the fragment's field, not the pop-up's local copy, so the pop-up
        // is anchored to the real tab row and pulled up by 43 dp.
        mStatePopWindow.showAsDropDown(indicator_view, 0, -ScreenUtils.dp2px(mActivity, 43));
    }

    //弹出框
    private void showCategoryList() {
        // Same pattern as the state pop-up, with the indicator under tab 1; the chosen entry's
        // value becomes classStr and is sent as orderType.
        if (mCategoryPopWindow == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_category_list, null);
            ListView category_lv = contentView.findViewById(R.id.category_lv);
            CategoryAdapter categoryAdapter = new CategoryAdapter(mActivity, R.layout.item_home_category, mTypeBeanList);
            category_lv.setAdapter(categoryAdapter);
            View indicator_view = contentView.findViewById(R.id.indicator_view);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mActivity) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
            mLayoutParams.setMargins(ScreenUtils.getScreenWidth(mActivity) * 1 / 4, 0, 0, 0);
            indicator_view.setLayoutParams(mLayoutParams);
            //点击事件
            contentView.findViewById(R.id.state_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCategoryPopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(0);
                }
            });
            contentView.findViewById(R.id.category_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCategoryPopWindow.dissmiss();
                }
            });
            contentView.findViewById(R.id.filter_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCategoryPopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(2);
                }
            });
            contentView.findViewById(R.id.sort_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCategoryPopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(3);
                }
            });
            mCategoryPopWindow = new CustomPopWindow.PopupWindowBuilder(mActivity).setView(contentView)
                    .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).create();
            category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mCategoryPopWindow.dissmiss();
                    //更新adapter
                    for (int j = 0; j < mTypeBeanList.size(); j++) {
                        mTypeBeanList.get(j).setChecked(false);
                    }
                    mTypeBeanList.get(i).setChecked(true);
                    classStr = mTypeBeanList.get(i).getValue();
                    isRefresh = true;
                    page = 1;
                    getOrderList(false);
                }
            });
        }
        // Anchored like the state pop-up on the fragment's own indicator.
        mCategoryPopWindow.showAsDropDown(indicator_view, 0, -ScreenUtils.dp2px(mActivity, 43));
    }

    /**
     * Holds two panes, switched by city_sort and rang_sort: a province, city and district cascade,
     * and the distance ranges. The city pane shows first. Only a district or range pick closes the
     * pop-up and reloads the list.
     */
    private void showRangePop() {
        if (mRangePopWindow == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_category_list_new, null);
            final TextView city_sort = contentView.findViewById(R.id.city_sort);
            final TextView rang_sort = contentView.findViewById(R.id.rang_sort);
            final LinearLayout city_ll = contentView.findViewById(R.id.city_ll);
            final LinearLayout sort_ll = contentView.findViewById(R.id.sort_ll);
            ListView category_lv = contentView.findViewById(R.id.category_lv);
            RangeAdapter rangeAdapter = new RangeAdapter(mActivity, R.layout.item_home_category, mRangeBeanList);
            category_lv.setAdapter(rangeAdapter);
            ListView province_lv = contentView.findViewById(R.id.province_lv);
            ListView cities_lv = contentView.findViewById(R.id.cities_lv);
            ListView districts_lv = contentView.findViewById(R.id.districts_lv);
            ProvinceAdapter provinceAdapter = new ProvinceAdapter(mActivity, R.layout.item_home_category, mProvincesList);
            province_lv.setAdapter(provinceAdapter);
            mCityAdapter = new CityAdapter(mActivity, R.layout.item_home_category, mCitiesBeanList);
            cities_lv.setAdapter(mCityAdapter);
            mDistrictsAdapter = new DistrictsAdapter(mActivity, R.layout.item_home_category, mDistrictsBeanList);
            districts_lv.setAdapter(mDistrictsAdapter);
            //点击事件
            province_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // A province tap keeps only the cities whose areaParent equals its areaId and
                // empties the district list. It reads the full city list from mIndexCategoryBean,
                // so the stored filter response must include one.
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    for (int j = 0; j < mProvincesList.size(); j++) {
                        mProvincesList.get(j).setChecked(false);
                    }
                    mProvincesList.get(i).setChecked(true);
                    province_id = mProvincesList.get(i).getAreaId();
                    mCitiesBeanList.clear();
                    for (int j = 0; j < mIndexCategoryBean.getData().getCities().getCities().size(); j++) {
                        if (TextUtils.equals(province_id, mIndexCategoryBean.getData().getCities().getCities().get(j).getAreaParent())) {
                            mCitiesBeanList.add(mIndexCategoryBean.getData().getCities().getCities().get(j));
                        }
                    }
                    mCityAdapter.notifyDataSetChanged();
                    mDistrictsBeanList.clear();
                    mDistrictsAdapter.notifyDataSetChanged();
                }
            });
            // A city tap likewise keeps only the districts whose areaParent equals the city's
            // areaId.
            cities_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    for (int j = 0; j < mCitiesBeanList.size(); j++) {
                        mCitiesBeanList.get(j).setChecked(false);
                    }
                    mCitiesBeanList.get(i).setChecked(true);
                    city_id = mCitiesBeanList.get(i).getAreaId();
                    mDistrictsBeanList.clear();
                    for (int j = 0; j < mIndexCategoryBean.getData().getCities().getDistricts().size(); j++) {
                        if (TextUtils.equals(city_id, mIndexCategoryBean.getData().getCities().getDistricts().get(j).getAreaParent())) {
                            mDistrictsBeanList.add(mIndexCategoryBean.getData().getCities().getDistricts().get(j));
                        }
                    }
                    mDistrictsAdapter.notifyDataSetChanged();
                }
            });
            // Only the district level triggers a reload: its areaId becomes district_id, sent as
            // areaId, and the list restarts at page 1.
            districts_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mRangePopWindow.dissmiss();
                    for (int j = 0; j < mDistrictsBeanList.size(); j++) {
                        mDistrictsBeanList.get(j).setChecked(false);
                    }
                    mDistrictsBeanList.get(i).setChecked(true);
                    district_id = mDistrictsBeanList.get(i).getAreaId();
                    isRefresh = true;
                    page = 1;
                    getOrderList(false);
                }
            });
            // A range pick sends its value as range and drops the area filter. It empties the city
            // and district lists and sets district_id to null, so the next request carries no
            // areaId.
            category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mRangePopWindow.dissmiss();
                    //更新adapter
                    for (int j = 0; j < mRangeBeanList.size(); j++) {
                        mRangeBeanList.get(j).setChecked(false);
                    }
                    mRangeBeanList.get(i).setChecked(true);
                    range = mRangeBeanList.get(i).getValue();
                    isRefresh = true;
                    page = 1;
                    mCitiesBeanList.clear();
                    mCityAdapter.notifyDataSetChanged();
                    mDistrictsBeanList.clear();
                    mDistrictsAdapter.notifyDataSetChanged();
                    district_id = null;
                    getOrderList(false);
                }
            });
            //初始化选中的
            city_sort.setBackgroundResource(R.color.line);
            // The city pane is highlighted and visible at first; each pane toggle below only swaps
            // the highlight and which pane is visible.
            rang_sort.setBackgroundResource(R.color.transparent);
            city_ll.setVisibility(View.VISIBLE);
            sort_ll.setVisibility(View.GONE);

            city_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    city_sort.setBackgroundResource(R.color.line);
                    rang_sort.setBackgroundResource(R.color.transparent);
                    city_ll.setVisibility(View.VISIBLE);
                    sort_ll.setVisibility(View.GONE);
                }
            });
            rang_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    city_sort.setBackgroundResource(R.color.transparent);
                    rang_sort.setBackgroundResource(R.color.line);
                    city_ll.setVisibility(View.GONE);
                    sort_ll.setVisibility(View.VISIBLE);
                }
            });

            //指示器
            View indicator_view = contentView.findViewById(R.id.indicator_view);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mActivity) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
            mLayoutParams.setMargins(ScreenUtils.getScreenWidth(mActivity) * 2 / 4, 0, 0, 0);
            indicator_view.setLayoutParams(mLayoutParams);
            //点击事件
            contentView.findViewById(R.id.state_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRangePopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(0);
                }
            });
            contentView.findViewById(R.id.category_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRangePopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(1);
                }
            });
            contentView.findViewById(R.id.filter_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRangePopWindow.dissmiss();
                }
            });
            // This layout uses sort_ll for the range pane, so the sort tab in its own tab row has
            // the id sort_ll_top.
            contentView.findViewById(R.id.sort_ll_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRangePopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(3);
                }
            });
            mRangePopWindow = new CustomPopWindow.PopupWindowBuilder(mActivity).setView(contentView)
                    .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).create();
        }
        // Anchored on the fragment's indicator like the other pop-ups, not on the local copy
        // declared inside the block.
        mRangePopWindow.showAsDropDown(indicator_view, 0, -ScreenUtils.dp2px(mActivity, 43));
    }

    /**
     * Same pattern as the state pop-up, with the indicator under tab 3; the chosen entry's value
     * becomes sort.
     */
    private void showSortPop() {
        if (mSortPopWindow == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_category_list_sort, null);
            ListView category_lv = contentView.findViewById(R.id.category_lv);
            SortAdapter sortAdapter = new SortAdapter(mActivity, R.layout.item_home_category, mSortBeanList);
            category_lv.setAdapter(sortAdapter);
            View indicator_view = contentView.findViewById(R.id.indicator_view);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mActivity) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
            mLayoutParams.setMargins(ScreenUtils.getScreenWidth(mActivity) * 3 / 4, 0, 0, 0);
            indicator_view.setLayoutParams(mLayoutParams);
            //点击事件
            contentView.findViewById(R.id.state_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSortPopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(0);
                }
            });
            contentView.findViewById(R.id.category_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSortPopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(1);
                }
            });
            contentView.findViewById(R.id.filter_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSortPopWindow.dissmiss();
                    //切换tab的样式
                    setTabView(2);
                }
            });
            contentView.findViewById(R.id.sort_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSortPopWindow.dissmiss();
                }
            });
            mSortPopWindow = new CustomPopWindow.PopupWindowBuilder(mActivity).setView(contentView)
                    .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).create();
            category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mSortPopWindow.dissmiss();
                    //更新adapter
                    for (int j = 0; j < mSortBeanList.size(); j++) {
                        mSortBeanList.get(j).setChecked(false);
                    }
                    mSortBeanList.get(i).setChecked(true);
                    sort = mSortBeanList.get(i).getValue();
                    isRefresh = true;
                    page = 1;
                    getOrderList(false);
                }
            });
        }
        mSortPopWindow.showAsDropDown(indicator_view, 0, -ScreenUtils.dp2px(mActivity, 43));
    }

    /**
     * Pull-to-refresh entry, also called by adjustOrder after a status change. It restarts from
     * page 1 and replaces the rows without a loading dialog.
     */
    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        getOrderList(false);
    }

    /**
     * Paging runs through the scroll listener in initEvent, so this adapter callback does nothing.
     */
    @Override
    public void onLoadMoreRequested() {
    }

    /**
     * Offers three assignment targets. The map choice opens AssignMapActivity with the order's
     * coordinates and ids. The other two fetch Index/initOrder with type 5, then show a picker of
     * operators for the first choice or members for the second.
     */
    private void showAssignPop(final OrderListBean.DataBean.ListBean item) {
        final String[] data = {"指派给企业", "指派给运维工程师", "地图指派给运维工程师"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), data, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dialog.dismiss();
                if (position == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("lat", item.getLat());
                    bundle.putString("lng", item.getLng());
                    bundle.putString("order_id", item.getOrderid());
                    bundle.putString("order_no", item.getOrderno());
                    bundle.putBoolean("is_assign", true);
                    go(AssignMapActivity.class, bundle);
                } else {
                    // Choices 0 and 1 share this request; the sheet position captured here later
                    // decides which list the picker shows.
                    HttpX.get("Index/initOrder")
                            .params("type", 5).execute(new SimpleCommonCallback<AssignOrderBean>(getActivity()) {

                        @Override
                        public void onSuccess(final AssignOrderBean assignOrderBean, Call call, Response response) {
                            if (assignOrderBean.getStatus() == 1) {
                                AssignStartDialog assignStartDialog;
                                if (position == 0) {
                                    assignStartDialog = new AssignStartDialog(getActivity(), assignOrderBean.getData().getList().getOperator(), "operators");
                                    assignStartDialog.setAssignStartListener(new AssignStartDialog.AssignStartListener() {
                                        @Override
                                        public void assign(int position) {
                                            // The position here is the row picked in
                                            // AssignStartDialog, which hides the sheet's position;
                                            // it indexes the operator list, and that operator's id
                                            // is sent as corp_id.
                                            final AssignOrderBean.DataBean.ParamBean.AssignOrderOperatorBean assignOrderOperatorBean = assignOrderBean.getData().getList().getOperator().get(position);
                                            HttpX.post("OperatorsOrder/updateOrderAssign")
                                                    .params("act", "list")
                                                    .params("id", item.getOrderid())
                                                    .params("assign_type", "1")
                                                    .params("order_no", item.getOrderno())
                                                    .params("corp_id", assignOrderOperatorBean.getOperatorId())
                                                    .execute(new SimpleCommonCallback<GrabOrderBean>(HomeFragment.this) {
                                                        @Override
                                                        public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                                                            if (grabOrderBean.getStatus() == 1) {
                                                                showToast("指派成功");
                                                                // This fragment also handles LocationSuccessEvent,
                                                                // so a successful assignment reloads the list from
                                                                // page 1.
                                                                EventBus.getDefault().post(new LocationSuccessEvent());
                                                            } else {
                                                                showToast(grabOrderBean.getInfo());
                                                            }
                                                        }
                                                    }.setShowProgress(true));

                                        }
                                    });
                                } else {
                                    assignStartDialog = new AssignStartDialog(getActivity(), assignOrderBean.getData().getList().getMember(), "member");
                                    assignStartDialog.setAssignStartListener(new AssignStartDialog.AssignStartListener() {
                                        @Override
                                        public void assign(int position) {
                                            // A member pick sends the member's phone number as
                                            // mobi instead of a corp_id; the other parameters
                                            // match the operator request.
                                            final AssignOrderBean.DataBean.ParamBean.AssignOrderMemberBean assignOrderMemberBean = assignOrderBean.getData().getList().getMember().get(position);
                                            HttpX.post("OperatorsOrder/updateOrderAssign")
                                                    .params("act", "list")
                                                    .params("id", item.getOrderid())
                                                    .params("assign_type", "1")
                                                    .params("order_no", item.getOrderno())
                                                    .params("mobi", assignOrderMemberBean.getPhoneNum())
                                                    .execute(new SimpleCommonCallback<GrabOrderBean>(HomeFragment.this) {
                                                        @Override
                                                        public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                                                            if (grabOrderBean.getStatus() == 1) {
                                                                showToast("指派成功");
                                                                EventBus.getDefault().post(new LocationSuccessEvent());

                                                            } else {
                                                                showToast(grabOrderBean.getInfo());
                                                            }
                                                        }
                                                    }.setShowProgress(true));

                                        }
                                    });
                                }
                                assignStartDialog.show();
                            } else {
                                showToast(assignOrderBean.getInfo());
                            }
                        }
                    }.setShowProgress(true));
                }

            }
        });
    }


    /**
     * Returning true opts into BaseFragment's EventBus binding. The onEventMainThread methods
     * follow greenrobot EventBus naming and run on the main thread.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Posted by this fragment after a successful assignment; reloads from page 1 without a dialog.
     */
    public void onEventMainThread(LocationSuccessEvent event) {
        isRefresh = true;
        page = 1;
        getOrderList(false);
    }

    /**
     * Reloads from page 1, without a dialog, each time an UpdateOrderListEvent is posted.
     */
    public void onEventMainThread(UpdateOrderListEvent event) {
        isRefresh = true;
        page = 1;
        getOrderList(false);
    }

    /**
     * Checks the first state entry, the local "全部" item, sends its value and reloads from page 1.
     * getCategory must have filled mStateList first; on an empty list get(0) throws.
     */
    public void reLoadOrderList() {
        for (int i = 0; i < mStateList.size(); i++) {
            mStateList.get(i).setChecked(false);
        }
        mStateList.get(0).setChecked(true);
        state = mStateList.get(0).getValue();
        isRefresh = true;
        page = 1;
        getOrderList(false);
    }

    /**
     * Shows the assignment notice for the event's order and ignores events without an order bean.
     * The dialog is built once, but its confirm handler is replaced each time, so it opens the
     * latest order's detail page.
     */
    public void onEventMainThread(AsignOrderBeanEvent event) {
        if (event != null && event.getAsignOrderBean() != null) {
            final AsignOrderBean asignOrderBean = event.getAsignOrderBean();
            if (mAssignOrderDialog == null) {
                mAssignOrderDialog = new AssignOrderDialog(mActivity);
            }
            mAssignOrderDialog.setOnConfirmClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAssignOrderDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", asignOrderBean.getOrderId());
                    go(OrderDetailActivity.class, bundle);
                }
            });
            mAssignOrderDialog.setData(asignOrderBean);
            mAssignOrderDialog.show();
        }
    }
}
