/*
 * A text-entry screen whose title comes from the launching bundle. Save returns the typed text to
 * the caller under "describe" with RESULT_OK and closes.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DescribeActivity extends BaseActivitySimpleHeader
{
    @ViewInject(R.id.describe_edit)
    EditText describeEdit;

    private String title;

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_describe;
    }

    @Override
    protected boolean isBindEventBus()
    {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {
        // Reads extras without a null check. A missing "title" key leaves the title null.
        title = extras.getString("title");
    }

    @Override
    protected boolean isCustomPendingTransition()
    {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType()
    {
        return null;
    }

    @Override
    protected void initViewsAndEvents()
    {
        setTitle(title);
    }

    @Event(R.id.save_button) // 保存
    private void save(View view)
    {
        Intent intent = new Intent();
        // Empty input is still returned, as an empty string, so the caller cannot tell it apart
        // from a deliberate blank.
        intent.putExtra("describe", describeEdit.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
