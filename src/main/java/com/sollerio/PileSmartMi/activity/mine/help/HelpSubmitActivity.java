/*
 * Feedback form: a grid of up to four picked images, with a header that holds the description
 * field and a footer that holds the contact field and the submit button. Picked images arrive as
 * an RxBus event, and the list is kept as the submit button's tag. On submit, the two text fields
 * are checked. Then a background thread uploads each image on its own pool thread and waits for
 * each result in turn. The returned URLs are gathered into a JSON array and posted together with
 * the contact and the description. The RxBus subscription is disposed in onDestroy.
 */
package com.sollerio.PileSmartMi.activity.mine.help;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleCallBack;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.ImgUploadBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.SummaryEditText;
import com.sollerio.PileSmartMi.view.pickimage.PickImageItemDecoration;
import com.sollerio.PileSmartMi.view.pickimage.PickImageQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.disposables.Disposable;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class HelpSubmitActivity extends BaseActivitySimpleHeader {
    //联系方式
    private EditText contactNo;
    //问题描述
    private SummaryEditText summaryEditText;
    private Button submitBt;
    /**
     * Holds the RxBus subscription for image-pick results, so that onDestroy can dispose it.
     */
    private Disposable imageDisposable;

    @ViewInject(R.id.rv)
    RecyclerView rv;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_help_submit;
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
        setTitle("意见反馈");
        initAdapter();
        initEvent();
    }

    private void initAdapter() {
        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        // At most four images can be picked, and the grid below has four columns.
        adapter.setMaxSize(4).setPickDrawRes(R.mipmap.icon_upload_image);


        // The header and footer are inflated with no parent, and their fields are looked up before
        // they are added to the adapter; initHeadFoot assigns the fields that checkEnable and
        // checkEt use.
        View head = LayoutInflater.from(this).inflate(R.layout.activity_help_submit_head, null);
        View foot = LayoutInflater.from(this).inflate(R.layout.activity_help_submit_footer, null);
        initHeadFoot(head, foot);
        adapter.addHeaderView(head);
        adapter.addFooterView(foot);

        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);
    }

    private void initHeadFoot(View head, View foot) {
        summaryEditText = head.findViewById(R.id.set);
        contactNo = foot.findViewById(R.id.contact_no);
        submitBt = foot.findViewById(R.id.submit);
        submitBt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            doSubmit(v);
                                        }
                                    }
        );

        EditTextWatcher watcher = new EditTextWatcher();
        //注册输入类型的监听
        contactNo.addTextChangedListener(watcher);
        // SummaryEditText exposes its inner text field through getText; the watcher is attached to
        // that field, and its text is read with a second getText.
        summaryEditText.getText().addTextChangedListener(watcher);
    }

    private void initEvent() {
        imageDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class)
                .subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                        List<MediaBean> result = baseResultEvent.getResult();
                        // The picked list is stored on the button itself, and doSubmit reads it
                        // back from the clicked view's tag.
                        submitBt.setTag(result);
                        checkEnable();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        imageDisposable.dispose();
        super.onDestroy();
    }

    /**
     * The button is enabled only when images have been picked and both text fields are non-empty.
     * If any condition fails, nothing is changed, so this method only ever turns the button on.
     */
    private void checkEnable() {
        if (submitBt.getTag() == null || TextUtils.isEmpty(contactNo.getText().toString()) || TextUtils.isEmpty(summaryEditText.getText().getText().toString())) {

        } else {
            submitBt.setEnabled(true);
        }
    }

    private void doSubmit(View v) {
        if (checkEt()) {
            // v is the submit button, so this is the list that the latest pick event stored; it is
            // null if no pick event has arrived.
            final List<MediaBean> result = (List<MediaBean>) v.getTag();
            log(result.toString());
            showLoadingDialog();
            // Uploads block while they wait for each result, so they run on a new thread rather
            // than the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doUploadImg(result);
                }
            }).start();
        }
    }

    private void doUploadImg(List<MediaBean> list) {
        // With a null list nothing is uploaded and doSummary is not called.
        if (list != null) {
            List<Future<String>> futures = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String pathname = list.get(i).getOriginalPath();
                // Entries with an empty original path are skipped. For example, three picks where
                // the second has no path give two futures.
                if (!TextUtils.isEmpty(pathname)) {
                    Future<String> future = Executors.newCachedThreadPool().submit(new UpFileCallBack(pathname));
                    futures.add(future);
                }
            }
            JSONArray urlArray = new JSONArray();
            // get blocks until each upload ends, so URLs are added in the order the images were
            // submitted. A future that throws is skipped, and a null result is added as a null
            // entry.
            for (int i = 0, size = futures.size(); i < size; i++) {
                try {
                    String url = futures.get(i).get();
                    urlArray.add(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            doSummary(urlArray.toJSONString());
        }

    }

    /**
     * Both fields are checked again at submit time, and a toast names the first empty one; the
     * contact is checked first.
     */
    private boolean checkEt() {
        String contactStr = contactNo.getText().toString();
        if (TextUtils.isEmpty(contactStr)) {
            showToast("请输入联系方式");
            return false;
        }
        String summaryStr = summaryEditText.getText().getText().toString();
        if (TextUtils.isEmpty(summaryStr)) {
            showToast("请输入问题或建议");
            return false;
        }
        return true;
    }


    /**
     * image_list is the JSON array text of uploaded URLs, sent as "picture", with the contact sent
     * as "phone" and the description as "content".
     */
    private void doSummary(String image_list) {
        SimpleCommonCallback<HttpBaseBean2> callback = new SimpleCallBack<HttpBaseBean2>(this) {
            // On success the loading dialog opened in doSubmit is dismissed and the form is
            // closed.
            @Override
            protected void onSuccess(HttpBaseBean2 httpBaseBean2) {
                showToast("提交成功");
                dissmissLoadingDialog();
                finish();
            }
        };
        String contactStr = contactNo.getText().toString();
        String summaryStr = summaryEditText.getText().getText().toString();
        HttpX.post("system/saveFeedback").params("picture", image_list).params("phone", contactStr).params("content", summaryStr)
                .execute(callback);
    }


    /**
     * Uploads one file synchronously and returns its server URL. It is a static class, so it holds
     * no reference to the activity while it runs on a pool thread.
     */
    public static class UpFileCallBack implements Callable<String> {

        protected String pathname;

        public UpFileCallBack(String pathname) {
            this.pathname = pathname;
        }

        @Override
        public String call() throws Exception {
            // An empty path returns null without sending a request.
            if (TextUtils.isEmpty(this.pathname)) {
                return null;
            }
            // The same value is used for the write, read and connect timeouts, since the upload
            // can take a long time.
            int timeOut = 260000;
            try {
                Response response = HttpX.post("Equipment/upload").params("attach", new File(pathname))
                        .writeTimeOut(timeOut)
                        .readTimeOut(timeOut)
                        .connTimeOut(timeOut)
                        .execute();
                if (response != null && response.code() == 200) {
                    String result = response.body().string();
                    // An anonymous TypeToken subclass keeps the generic type
                    // HttpBaseBean<ImgUploadBean>, so Gson can fill data as an ImgUploadBean.
                    Type type = new com.google.gson.reflect.TypeToken<HttpBaseBean<ImgUploadBean>>() {
                    }.getType();

                    HttpBaseBean<ImgUploadBean> httpBaseBean = new Gson().fromJson(result.toString(), type);
                    // The URL is returned only for status 1. A non-200 response, another status,
                    // or an IOException all fall through to null.
                    if (httpBaseBean.status == 1) {
                        return httpBaseBean.data.getUrl();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    public class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //文字改变之前。
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //文字改变中。
        }

        /**
         * Every edit to either field re-runs checkEnable, so the button turns on as soon as the
         * last required field is filled.
         */
        @Override
        public void afterTextChanged(Editable s) {
            //文字改变之后。
            checkEnable();

        }
    }
}
