/*
 * Closing screen of an order flow that keeps the site id, phone and order number from its extras
 * and offers two exits. Going back moves to the main screen, while reporting another problem
 * forwards those three values to the problem screen and closes this one once that screen returns
 * RESULT_OK.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;

import org.xutils.view.annotation.Event;

public class FinishOrderActivity extends BaseActivitySimpleHeader {

    /**
     * Request code 0 identifies the problem screen's result in onActivityResult.
     */
    private static final int OTHER_PROBLEAM = 0;
    private String site_id;
    private String phone;
    private String order_no;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_finish_order;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        site_id = extras.getString("site_id");
        phone = extras.getString("phone");
        order_no = extras.getString("order_no");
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
        setTitle("完成工单");
    }

    @Event({R.id.back_btn,R.id.other_problem_btn})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.back_btn:
                goThenKill(MainActivity.class);
                break;
            case R.id.other_problem_btn:
                Bundle bundle = new Bundle();
                bundle.putString("site_id", site_id);
                bundle.putString("phone", phone);
                bundle.putString("order_no", order_no);
                // The values go out under the same keys they were read with, so the next screen
                // receives the order unchanged.
                goForResult(OtherProblemActivity.class,OTHER_PROBLEAM,bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // If the problem screen is cancelled, this screen stays open so the user can choose again.
        if (requestCode == OTHER_PROBLEAM && resultCode == RESULT_OK){
            finish();
        }
    }
}
