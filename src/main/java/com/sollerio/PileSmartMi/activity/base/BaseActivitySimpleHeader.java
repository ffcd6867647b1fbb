/*
 * Abstract base for activities that share a title bar, giving subclasses helpers for the back
 * button, the title, and the right-side text, image, red dot and container. Each helper looks its
 * view up by id in the current layout, so a layout without that view leaves the call doing nothing
 * rather than failing. It also posts an auth request that writes the returned auths into the
 * LoginUserBean singleton. It can also show an upload failure from a worker thread.
 */
package com.sollerio.PileSmartMi.activity.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.AuthBean;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;

public abstract class BaseActivitySimpleHeader extends BaseActivity{
    /**
     * The back button goes through onTitleBackClick, so a subclass that overrides that hook
     * changes what back does. By default it just finishes.
     */
    @Event(R.id.base_back)
    private void onBackClick(View view) {
        onTitleBackClick();
    }

    protected void onTitleBackClick() {
        finish();
    }

    /**
     * Casts straight to TextView, so the view with id base_title must be a TextView in every
     * layout that has one.
     */
    protected void setTitle(String title) {
        View view = findViewById(R.id.base_title);
        if (view != null) {
            TextView tv = (TextView) view;
            tv.setText(title);
        }
    }

    private void getAuth() {
        HttpX.post("OperatorsAccount/getMyAuth").execute(new SimpleCommonCallback<AuthBean>(this) {
            @Override
            public void onSuccess(final AuthBean authBean, Call call, Response response) {
                // store the auths off the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Overwrites the auth list on the shared singleton with the response data,
                        // then persists the whole bean.
                        LoginUserBean bean = LoginUserBean.getInstance();
                        bean.setAuths(authBean.getData());
                        bean.save();
                    }
                }).start();
            }
        });
    }


    /**
     * For upload threads: closes the loading dialog and shows the message on the main thread.
     */
    protected void showUploadFailed(final String message) {
        // Moves work onto the main thread, since dialogs and toasts must not be touched from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dissmissLoadingDialog();
                showToast(message);
            }
        });
    }

    protected void setRightText(String txt) {
        View view = findViewById(R.id.base_right);
        if (view != null) {
            TextView tv = (TextView) view;
            tv.setText(txt);
        }
    }

    /**
     * Unlike setTitle, this also forces the title visible, so a layout that starts with the title
     * hidden only shows it through this method; the int is a string resource id.
     */
    protected void setTitleByResid(int id) {
        View view = findViewById(R.id.base_title);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            TextView tv = (TextView) view;
            tv.setText(id);
        }
    }

    /**
     * setBackgroundResource sets the background, not the image source, so the drawable is
     * stretched to the view's bounds.
     */
    protected void setRightImage(int id) {
        View view = findViewById(R.id.image_right);
        if (view != null) {
            ImageView iv = (ImageView) view;
            iv.setBackgroundResource(id);
        }
    }

    /**
     * Same background-based approach as setRightImage, applied to the view with id red_dot.
     */
    protected void setRightDotImage(int id) {
        View view = findViewById(R.id.red_dot);
        if (view != null) {
            ImageView iv = (ImageView) view;
            iv.setBackgroundResource(id);
        }
    }

    /**
     * Returns null when the current layout has no right_layout, so callers must check before using
     * it.
     */
    protected View getRightLayout() {
        return findViewById(R.id.right_layout);
    }
}
