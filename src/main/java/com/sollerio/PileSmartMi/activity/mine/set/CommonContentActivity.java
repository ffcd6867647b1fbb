/*
 * Shows one server-provided text page: the launching bundle supplies a header title and a page_id,
 * and the page_id is sent to "Config/getPage". On a status of 1 the reply's title and content fill
 * the two text views; any other status shows the server's info message as a toast.
 * initViewsAndEvents reads the title and page_id fields, so it relies on getBundleExtras having
 * stored them first.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.os.Bundle;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.CommonContentBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.google.gson.Gson;
import com.lzy.okgo.request.GetRequest;
import com.nate.customlibrary.baseui.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class CommonContentActivity extends BaseActivitySimpleHeader {
    /**
     * Sent unchanged as the page_id query parameter of the page request.
     */
    private String page_id;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    private String title;
    private String content;

    @ViewInject(R.id.content_tv)
    TextView content_tv;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_common_content;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
        page_id = extras.getString("page_id");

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
        // The header shows the bundle's title, while title_tv below gets the title from the server
        // reply, so the two can differ.
        setTitle(title);

        GetRequest getRequest = HttpX.get("Config/getPage")
                .params("page_id",page_id);
        getRequest.execute(new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The whole response body is parsed into CommonContentBean, and title and content
                // are read from its data.param part.
                CommonContentBean baseBean = new Gson().fromJson(s.toString(), CommonContentBean.class);
                // Only a status of exactly 1 fills the views; for example, status 0 leaves both
                // views as they are and toasts the info text.
                if (baseBean.getStatus() == 1) {
                    title_tv.setText(baseBean.getData().getParam().getTitle());
                    content_tv.setText(baseBean.getData().getParam().getContent());

                }
                else{
                    showToast(baseBean.getInfo());
                }
            }


        });
    }
}
