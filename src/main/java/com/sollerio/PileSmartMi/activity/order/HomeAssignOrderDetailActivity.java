/*
 * Order-detail screen showing a gallery pager, a vertical timeline of fixed entries, and buttons
 * for the map, closing, confirming and calling support. Both dialogs are created on first use,
 * kept in fields and reused on later taps, and onDestroy dismisses whichever exist. Nothing is
 * read from the extras; the timeline content comes from getTimeLineData.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.IntentUtils;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MapActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.view.CallServicerDialog;
import com.sollerio.PileSmartMi.view.GrapSuccessDialog;
import com.sollerio.PileSmartMi.view.gallery.GalleryTransformer;
import com.sollerio.PileSmartMi.view.gallery.infiniteViewPager.InfiniteViewPager;
import com.sollerio.PileSmartMi.view.timeline.OrderStatus;
import com.sollerio.PileSmartMi.view.timeline.Orientation;
import com.sollerio.PileSmartMi.view.timeline.TimeLineAdapter;
import com.sollerio.PileSmartMi.view.timeline.TimeLineModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomeAssignOrderDetailActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.id_viewpager)
    InfiniteViewPager viewpager;
    @ViewInject(R.id.time_line_recycler)
    private RecyclerView time_line_recycler;

    private CallServicerDialog mCallServicerDialog;
    private GrapSuccessDialog mGrapSuccessDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_assign_order_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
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

    @Override
    protected void initViewsAndEvents() {
        setTitle("工单详情");

        // Shows the header's right slot with the phone icon; its image_right view is one of the
        // click targets handled in onClick.
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.tell_phone_icon);

        // Keeps up to eight pages on each side of the current one alive, so the gallery effect has
        // neighbouring pages ready to draw while swiping.
        viewpager.setOffscreenPageLimit(8);
        // Passing true asks the pager to draw pages from last to first, which lets the transformer
        // overlap neighbouring pages.
        viewpager.setPageTransformer(true, new GalleryTransformer());
        viewpager.setOnItemClickListener(new InfiniteViewPager.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
            }
        });

        //时间线
        TimeLineAdapter timeLineAdapter = new TimeLineAdapter(getTimeLineData(), Orientation.VERTICAL, false);
        time_line_recycler.setAdapter(timeLineAdapter);
        // A LinearLayoutManager lays items out vertically by default, which matches the VERTICAL
        // orientation given to the adapter.
        time_line_recycler.setLayoutManager(new LinearLayoutManager(this));

    }

    @Event({R.id.order_detail_map_btn,R.id.btn_cancel,R.id.btn_adjust,R.id.image_right})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.order_detail_map_btn:
                go(MapActivity.class);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_adjust:
                // The dialog is built only on the first tap; the null check keeps a single dialog
                // and listener across repeated taps.
                if (mGrapSuccessDialog == null) {
                    mGrapSuccessDialog = new GrapSuccessDialog(this);
                    mGrapSuccessDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing before finish keeps the dialog from outliving its
                            // activity's window.
                            mGrapSuccessDialog.dismiss();
                            finish();
                        }
                    });
                }
                mGrapSuccessDialog.show();
                break;
            case R.id.image_right:
                if (mCallServicerDialog == null) {
                    mCallServicerDialog = new CallServicerDialog(this);
                    mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallServicerDialog.dismiss();
                            // The dial intent opens the dialer with the number filled in and
                            // leaves placing the call to the user.
                            startActivity(IntentUtils.getDialIntent("000-0000000"));
                        }
                    });
                }
                mCallServicerDialog.show();
                break;
        }
    }

    /**
     * Returns three fixed entries: the first marked INACTIVE and the other two COMPLETED.
     */
    private List<TimeLineModel> getTimeLineData() {
        List<TimeLineModel> timeLineList = new ArrayList<>();
        timeLineList.add(new TimeLineModel("调试+保养", "2017-06-20", "测试员一", "", OrderStatus.INACTIVE));
        timeLineList.add(new TimeLineModel("安装", "2017-06-19", "测试员二", "", OrderStatus.COMPLETED));
        timeLineList.add(new TimeLineModel("维修", "2017-06-18", "测试员三", "", OrderStatus.COMPLETED));
        return timeLineList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so each one
        // ever created is dismissed; the null checks cover dialogs that were never opened.
        if (mCallServicerDialog != null) {
            mCallServicerDialog.dismiss();
        }
        if (mGrapSuccessDialog != null) {
            mGrapSuccessDialog.dismiss();
        }
    }
}
