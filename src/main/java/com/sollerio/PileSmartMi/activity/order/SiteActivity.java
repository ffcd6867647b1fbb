/*
 * Shows the sites fetched from the server and turns a tap into either a direct site result or a
 * detour through SiteEquipActivity to pick equipment at that site. The launching extras choose the
 * path. isChoose returns the site at once. The operator types for repair, inspection and
 * maintenance go straight to equipment picking. Any other case asks the user through an action
 * sheet. A successful result from SiteEquipActivity is passed straight back to this activity's
 * caller, while a successful return from site creation reloads the list.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.SiteBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SiteActivity extends BaseActivitySimpleHeader {
    /**
     * The request codes only need to differ from each other so onActivityResult can tell the two
     * child screens apart.
     */
    private static final int CREAT_SITE_REQUEST = 1002;
    @ViewInject(R.id.site_listview)
    ListView siteListview;
    @ViewInject(R.id.add_site_btn)
    Button addSiteButton;
    private SiteAdapter siteAdapter;
    private List<SiteBean.DataBean.ParamBean> siteList = new ArrayList<>();
    /**
     * Not used here, only forwarded unchanged to SiteEquipActivity as order_type.
     */
    private String orderType;//工单类型
    private static final int SITE_EQUIP_REQUEST = 1001;
    /**
     * Forwarded to SiteEquipActivity, where it switches between picking parts and picking whole
     * equipment.
     */
    private boolean isShowEquip;
    /**
     * When true, a tap returns the site immediately and no equipment screen opens.
     */
    private boolean isChoose;
    private String orderNo;
    private String orderOperatorType;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_site;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        orderType = bundle.getString("order_type");
        isShowEquip = bundle.getBoolean("isShowEquip");
        isChoose = bundle.getBoolean("isChoose");
        orderOperatorType = bundle.getString("orderOperatorType");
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
        siteAdapter = new SiteAdapter(this, R.layout.item_site, siteList);
        siteListview.setAdapter(siteAdapter);
        doGetSiteList();
        siteListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SiteBean.DataBean.ParamBean paramBean = siteList.get(position);
                // isChoose is tested first, so it wins over orderOperatorType. Because the
                // literals sit on the left of equals, a null orderOperatorType falls through to
                // the dialog.
                if (isChoose) {
                    chooseSite(paramBean);
                } else if ("维修".equals(orderOperatorType) || "巡检".equals(orderOperatorType) || "保养".equals(orderOperatorType)) {
                    chooseSiteEquip(paramBean);
                } else {
                    showChooseSiteEquipDialog(paramBean);
                }
            }
        });
    }

    /**
     * Returns the site name, id and coordinates and closes; no equipment extra is set, so the
     * caller receives site data only.
     */
    private void chooseSite(SiteBean.DataBean.ParamBean paramBean) {
        Intent intent = new Intent();
        intent.putExtra("site_name", paramBean.getSiteName());
        intent.putExtra("site_id", paramBean.getSiteId());
        intent.putExtra("lat", paramBean.getLat());
        intent.putExtra("lng", paramBean.getLng());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Passes the site's id, name and coordinates along so SiteEquipActivity can put them into its
     * own result, which onActivityResult then forwards unchanged.
     */
    private void chooseSiteEquip(SiteBean.DataBean.ParamBean paramBean) {
        Bundle bundle = new Bundle();
        bundle.putString("site_id", paramBean.getSiteId());
        bundle.putString("site_name", paramBean.getSiteName());
        bundle.putString("order_type", orderType);
        bundle.putString("lat", paramBean.getLat());
        bundle.putString("lng", paramBean.getLng());
        bundle.putBoolean("isShowEquip", isShowEquip);
        goForResult(SiteEquipActivity.class, SITE_EQUIP_REQUEST, bundle);
    }

    private void showChooseSiteEquipDialog(final SiteBean.DataBean.ParamBean paramBean) {

        // Position 0 means choose site equipment and position 1 means skip it; the click listener
        // below depends on this order.
        String[] strings = {"选择站点设备", "不选择站点设备"};
        final ActionSheetDialog dialog = new ActionSheetDialog(mActivity, strings, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed in both branches before leaving for the next step.
                dialog.dismiss();
                if (position == 0) {
                    chooseSiteEquip(paramBean);
                } else { //不选择设备
                    chooseSite(paramBean);
                }
            }
        });
    }

    @Event({R.id.back, R.id.add_site_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_site_btn:
                // Launched with CREAT_SITE_REQUEST so that a successful creation reloads the list
                // in onActivityResult.
                goForResult(CreatSiteActivity.class, CREAT_SITE_REQUEST);
                break;
        }
    }


    /**
     * 获取站点
     */
    private void doGetSiteList() {
        // Requests Equipment/initEquipment with type 1 for sites, while SiteEquipActivity uses the
        // same endpoint with type 2 for one site's equipment. Rows are replaced only when status
        // is 1 and the list is non-empty, so an empty reply leaves the old rows showing.
        HttpX.get("Equipment/initEquipment")
                .params("type", "1")
                .execute(new SimpleCommonCallback<SiteBean>(this) {
                    @Override
                    public void onSuccess(SiteBean siteBean, Call call, Response response) {
                        if (siteBean != null && siteBean.getStatus() == 1) {
                            SiteBean.DataBean dataBean = siteBean.getData();
                            if (dataBean != null) {
                                List<SiteBean.DataBean.ParamBean> lists = dataBean.getList();
                                if (lists != null && lists.size() > 0) {
                                    siteList.clear();
                                    siteList.addAll(lists);
                                    siteAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * Each row shows the site name and its location through the base adapter's view holder.
     */
    private class SiteAdapter extends MyBaseAdapter<SiteBean.DataBean.ParamBean> {

        public SiteAdapter(Context context, int layoutId, List<SiteBean.DataBean.ParamBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void setConvert(BaseViewHolder baseViewHolder, SiteBean.DataBean.ParamBean paramBean) {
            baseViewHolder.setTextView(R.id.title, paramBean.getSiteName());
            baseViewHolder.setTextView(R.id.address, paramBean.getSitelocation());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored and this screen stays open.
        if (resultCode == RESULT_OK) {
            if (requestCode == SITE_EQUIP_REQUEST) {
                // The child's intent is returned as is, so the caller gets exactly the site and
                // equipment extras that SiteEquipActivity set.
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == CREAT_SITE_REQUEST) {
                doGetSiteList();
            }
        }
    }
}
