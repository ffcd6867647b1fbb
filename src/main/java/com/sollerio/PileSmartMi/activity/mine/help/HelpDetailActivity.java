/*
 * Shows a single help question's title and content, fetched from the server by the id of the item
 * passed in the launching intent.
 */
package com.sollerio.PileSmartMi.activity.mine.help;

import android.os.Bundle;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleCallBack;
import com.sollerio.PileSmartMi.bean.HelpDetailBean;
import com.sollerio.PileSmartMi.bean.HelpListBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class HelpDetailActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.title)
    TextView titleTv;
    @ViewInject(R.id.content)
    TextView contentTv;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_help_detail;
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

    /**
     * The title is set first, then the request starts at once, so the two text views stay blank
     * until the response arrives.
     */
    @Override
    protected void initViewsAndEvents() {
        setTitle("问题详情");
        loadData();
    }
    /**
     * The launching intent must carry a parcelable HelpListBean under "data"; only its id is used,
     * and it is sent as the "id" query parameter.
     */
    private void loadData(){
        HelpListBean item= getIntent().getParcelableExtra("data");

        HttpX.get("Feedback/problemInfo").params("id", item.getId())
                .execute(new SimpleCallBack<HttpBaseBean2<HelpDetailBean>>(this) {
                    @Override
                    protected void onSuccess(HttpBaseBean2<HelpDetailBean> httpBaseBean2) {
                        // The title and content are read from the object that getValidData
                        // returns, so a response whose data is absent cannot fill either view.
                        HelpDetailBean detailBean=httpBaseBean2.getValidData();
                        titleTv.setText(detailBean.getTitle());
                        contentTv.setText(detailBean.getContent());
                    }
                });
    }
}
