/*
 * Shows a fixed list of follow-up types and, on a tap, returns the chosen name and id to the
 * caller under the keys typeName and typeId, then closes.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.Event;

/**
 * 选择追单类型
 */

public class ApplySingleTypeActivity extends BaseActivitySimpleHeader {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_apply_single_type;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * No extras are read; the screen needs no input from its caller.
     */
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
        setTitle("追单类型");
    }

    /**
     * Each of the five rows maps to one name and id pair; the default branch leaves both null, and
     * they are still put into the result.
     */
    @Event({R.id.mainte_linear, R.id.inspec_linear, R.id.maintena_linear, R.id.figure_linear, R.id.install_linear})
    private void selectType(View view) {
        String typeName = null;
        String typeId = null;
        switch (view.getId()) {
            case R.id.mainte_linear:
                typeName = "维修";
                typeId = "1010";
                break;
            case R.id.inspec_linear:
                typeName = "巡检";
                typeId = "2010";
                break;
            case R.id.maintena_linear:
                typeName = "保养";
                typeId = "2020";
                break;
            case R.id.figure_linear:
                typeName = "出图";
                typeId = "3010";
                break;
            case R.id.install_linear:
                typeName = "安装";
                typeId = "3020";
                break;
            default:
                break;
        }
        // The keys typeName and typeId must match those read in
        // ApplyDetailActivity.onActivityResult.
        Bundle b = new Bundle();
        b.putString("typeName", typeName);
        b.putString("typeId", typeId);
        Intent intent = new Intent();
        intent.putExtras(b);
        // RESULT_OK is the only result code ApplyDetailActivity acts on.
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
