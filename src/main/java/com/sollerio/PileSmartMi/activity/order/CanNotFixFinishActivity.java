/*
 * Shows the result screen after a "cannot fix" report has been submitted, with a button that
 * closes it. When it starts, it posts an UpdateOrderListEvent on the EventBus so that subscribers
 * can reload their order lists.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.os.Bundle;
import android.view.View;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.event.UpdateOrderListEvent;
import com.nate.customlibrary.baseui.BaseActivity;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.Event;

public class CanNotFixFinishActivity extends BaseActivitySimpleHeader {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_can_not_fix_finish;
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
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }


    @Override
    protected void initViewsAndEvents() {
        setTitle("提交结果");

        // Posted every time the screen is set up, including each time the activity is recreated.
        EventBus.getDefault().post(new UpdateOrderListEvent());

    }


    @Event(R.id.back_home_btn)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_home_btn:
                // Finishing only closes this screen, because the report screen already closed
                // itself when it opened this one.
                finish();
                break;
        }
    }
}
