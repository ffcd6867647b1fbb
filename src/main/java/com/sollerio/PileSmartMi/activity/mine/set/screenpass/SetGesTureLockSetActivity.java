/*
 * Binds a switch to the isopengestrue preference: initViewsAndEvents shows the stored value, and
 * every toggle writes the new value at once. The modify row sends the user to ForgetPassActivity
 * in gesture mode rather than straight to a gesture editor.
 */
package com.sollerio.PileSmartMi.activity.mine.set.screenpass;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.nate.customlibrary.baseui.BaseActivity;
import com.nate.customlibrary.utils.SPUtils;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.mine.set.ForgetPassActivity;
import com.sollerio.PileSmartMi.view.switchbutton.SwitchButton;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 手势密码设置, for a user who already has a gesture: switches the gesture lock on or off (the
 * "isopengestrue" preference WireManApp reads) and changes the gesture after an SMS check.
 */
public class SetGesTureLockSetActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.gesture_open_sb)
    private SwitchButton gesture_open_sb;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set_gesture_lock_set;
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
        setTitle("手势密码");
        // SPUtils.get returns an Object, which is cast to Boolean; an unset key gives false. The
        // key string must match the spelling used in SetGestureLockActivity exactly.
        gesture_open_sb.setChecked((Boolean) SPUtils.get(getApplicationContext(), "isopengestrue", false));
        // The listener is registered after setChecked, so showing the stored value does not fire
        // it and write the value back.
        gesture_open_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(getApplicationContext(), "isopengestrue", isChecked);
            }
        });
    }

    @Event({R.id.modify_gesture_llt})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_gesture_llt:
                // ForgetPassActivity verifies the phone, then opens the set-gesture screen
                Bundle bundle = new Bundle();
                // GESTURELOCKTYPE tells ForgetPassActivity which flow to follow once the phone
                // check passes.
                bundle.putInt("type", ForgetPassActivity.GESTURELOCKTYPE);
                go(ForgetPassActivity.class, bundle);
                break;
        }
    }
}
