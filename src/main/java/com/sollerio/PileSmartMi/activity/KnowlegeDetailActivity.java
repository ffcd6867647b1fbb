/*
 * Shows one knowledge entry read-only. The title and content arrive as the "title" and "content"
 * extras and are written into their text views during setup, under a fixed header title.
 */
package com.sollerio.PileSmartMi.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class KnowlegeDetailActivity extends BaseActivitySimpleHeader {

    private String title;
    private String content;
    @ViewInject(R.id.title)
    TextView titleText;
    @ViewInject(R.id.content)
    TextView contentText;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_knowlege_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getString gives null for a missing key, and TextView.setText shows null as empty
        // text.
        title = extras.getString("title");
        content = extras.getString("content");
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
        setTitle("知识详情");
        titleText.setText(title);
        contentText.setText(content);
    }
}
