// Stand-in for com.nate.customlibrary (the app's own base library, not available): only the members this app calls.
package com.nate.customlibrary.baseui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * onCreate sets the layout, injects @ViewInject fields and @Event methods, registers with
 * EventBus when isBindEventBus(), hands the intent extras to getBundleExtras and then calls
 * initViewsAndEvents. onResume asks for the permissions of getPERMISSIONS() and calls
 * onResumePermissions once they are all granted.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int PERMISSIONS_REQUEST_CODE = 0x7e01;

    protected String TAG_LOG;
    protected Context mContext;
    protected Activity mActivity;

    private ProgressDialog mLoadingDialog;
    // permissions are asked for at most once per activity, so a refusal does not re-ask on every resume
    private boolean mPermissionsRequested;

    public enum TransitionMode {
        FADE
    }

    protected abstract int getContentViewLayoutID();

    protected abstract boolean isBindEventBus();

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract boolean isCustomPendingTransition();

    protected abstract TransitionMode getCustomPendingTransitionType();

    protected abstract void initViewsAndEvents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isCustomPendingTransition()) {
            overrideTransition();
        }
        TAG_LOG = getClass().getSimpleName();
        mContext = this;
        mActivity = this;
        ActivityCollections.getInstance().add(this);

        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        }
        x.view().inject(this);
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        initViewsAndEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] permissions = getPERMISSIONS();
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            onResumePermissions();
        } else if (!mPermissionsRequested) {
            // the activity resumes after the permission dialog, and this check runs again
            mPermissionsRequested = true;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Permissions the activity needs; none by default.
     */
    protected String[] getPERMISSIONS() {
        return null;
    }

    /**
     * Called from onResume when all permissions of getPERMISSIONS() are granted.
     */
    protected void onResumePermissions() {
    }

    @Override
    public void finish() {
        super.finish();
        if (isCustomPendingTransition()) {
            overrideTransition();
        }
    }

    @Override
    protected void onDestroy() {
        dissmissLoadingDialog();
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        ActivityCollections.getInstance().remove(this);
        super.onDestroy();
    }

    private void overrideTransition() {
        TransitionMode mode = getCustomPendingTransitionType();
        if (mode == TransitionMode.FADE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void go(Class<?> clazz) {
        go(clazz, null);
    }

    public void go(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void goThenKill(Class<?> clazz) {
        goThenKill(clazz, null);
    }

    public void goThenKill(Class<?> clazz, Bundle bundle) {
        go(clazz, bundle);
        finish();
    }

    public void goForResult(Class<?> clazz, int requestCode) {
        goForResult(clazz, requestCode, null);
    }

    public void goForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dissmissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void log(String msg) {
        Log.d(TAG_LOG, msg);
    }
}
