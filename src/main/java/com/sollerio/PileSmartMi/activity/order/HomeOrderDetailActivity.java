/*
 * Shows one work order's detail screen: a header with a phone icon on the right, an endless image
 * gallery with a page transformer, and a vertical timeline filled from a fixed list built in
 * getTimeLineData. Taps on three views go through onClick via xUtils' @Event. The map button opens
 * MapActivity. The grab button shows a success dialog whose confirm closes the screen. The
 * header's right image shows a call dialog whose confirm opens the phone dialer. Both dialogs are
 * built on first use and kept in fields, so later taps reuse them and onDestroy can dismiss
 * whichever exist.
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
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomeOrderDetailActivity extends BaseActivitySimpleHeader {
    /**
     * Filled by xUtils view injection from the layout id, like the recycler below.
     */
    @ViewInject(R.id.id_viewpager)
    InfiniteViewPager viewpager;
    @ViewInject(R.id.time_line_recycler)
    private RecyclerView time_line_recycler;
    /**
     * Stays null until the grab button is first tapped; onDestroy relies on that null to skip
     * dismissing a dialog that was never built.
     */
    private GrapSuccessDialog mGrapSuccessDialog;
    private CallServicerDialog mCallServicerDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_order_detail;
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
        // Makes the header's right area visible so the phone icon set on the next line is shown
        // and can be tapped.
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.tell_phone_icon);
        // Keeps up to 8 pages on each side of the current one built, so the transformer's
        // neighbouring pages are already laid out while swiping.
        viewpager.setOffscreenPageLimit(8);
        // The true argument makes the pager draw pages in reverse order, which lets transformed
        // neighbours overlap as the transformer places them.
        viewpager.setPageTransformer(true, new GalleryTransformer());
        // Gallery item taps are accepted but do nothing.
        viewpager.setOnItemClickListener(new InfiniteViewPager.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {

            }
        });
        time_line_recycler.setAdapter(new TimeLineAdapter(getTimeLineData(), Orientation.VERTICAL, false));
        time_line_recycler.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Builds three fixed entries, newest first: the first is INACTIVE and the other two COMPLETED.
     * Nothing comes from the intent, since getBundleExtras ignores its extras.
     */
    private List<TimeLineModel> getTimeLineData() {
        List<TimeLineModel> mTimeLineModelList = new ArrayList<>();
        mTimeLineModelList.add(new TimeLineModel("调试+保养","2017-06-20","测试员甲","", OrderStatus.INACTIVE));
        mTimeLineModelList.add(new TimeLineModel("安装","2017-06-19","测试员乙","", OrderStatus.COMPLETED));
        mTimeLineModelList.add(new TimeLineModel("维修","2017-06-18","测试员丙","", OrderStatus.COMPLETED));

        return mTimeLineModelList;
    }


    /**
     * xUtils binds all three view ids to this private method, and the switch tells them apart by
     * id.
     */
    @Event({R.id.order_detail_map_btn, R.id.grab_btn, R.id.image_right})
    private void onClick(View v) {

        switch (v.getId()) {

            case R.id.order_detail_map_btn:
                go(MapActivity.class);
                break;

            case R.id.grab_btn:
                // The listener reads the field, so the same dialog dismisses itself before finish
                // closes the screen.
                if (mGrapSuccessDialog == null) {
                    mGrapSuccessDialog = new GrapSuccessDialog(this);
                    mGrapSuccessDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGrapSuccessDialog.dismiss();
                            // Dismissing before finish keeps the dialog from staying attached to a
                            // window that is going away.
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
                            // The dial intent opens the dialer with the number filled in; the user
                            // still has to place the call.
                            startActivity(IntentUtils.getDialIntent("0000-5550100"));
                        }
                    });
                }
                mCallServicerDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog exists only once its button was tapped, hence the null checks; dismissing
        // here stops a shown dialog outliving the activity's window.
        if (mCallServicerDialog != null)
            mCallServicerDialog.dismiss();
        if (mGrapSuccessDialog != null)
            mGrapSuccessDialog.dismiss();
    }

}
