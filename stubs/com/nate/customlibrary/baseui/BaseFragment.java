// Stand-in for com.nate.customlibrary (the app's own base library, not available): only the members this app calls.
package com.nate.customlibrary.baseui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * Inflates getContentViewLayoutID(), injects @ViewInject fields and @Event methods, registers
 * with EventBus while the view exists when isBindEventBus(), and calls initViewsAndEvents.
 * In a ViewPager, setUserVisibleHint drives ontUserFirsVisible (the first time the page is shown
 * with its view created), then onUserVisible / onUserInvisible.
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG_LOG;
    protected Activity mActivity;

    private ProgressDialog mLoadingDialog;
    private boolean mViewReady;
    private boolean mFirstVisibleDone;

    protected abstract int getContentViewLayoutID();

    protected abstract boolean isBindEventBus();

    protected abstract void initViewsAndEvents();

    protected abstract void ontUserFirsVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        TAG_LOG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getContentViewLayoutID() != 0) {
            return inflater.inflate(getContentViewLayoutID(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        x.view().inject(this, view);
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
        initViewsAndEvents();
        mViewReady = true;
        // the hint is true for a page already shown, or for a fragment outside a ViewPager
        if (getUserVisibleHint() && !mFirstVisibleDone) {
            mFirstVisibleDone = true;
            ontUserFirsVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!mViewReady) {
            // onViewCreated reports the first visibility once the view exists
            return;
        }
        if (isVisibleToUser) {
            if (!mFirstVisibleDone) {
                mFirstVisibleDone = true;
                ontUserFirsVisible();
            } else {
                onUserVisible();
            }
        } else if (mFirstVisibleDone) {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        mViewReady = false;
        dissmissLoadingDialog();
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    public void go(Class<?> clazz) {
        go(clazz, null);
    }

    public void go(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void goThenKill(Class<?> clazz) {
        go(clazz, null);
        getActivity().finish();
    }

    public void goForResult(Class<?> clazz, int requestCode) {
        goForResult(clazz, requestCode, null);
    }

    /**
     * Started from the fragment, so the result comes to this fragment's onActivityResult.
     */
    public void goForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mActivity);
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
}
