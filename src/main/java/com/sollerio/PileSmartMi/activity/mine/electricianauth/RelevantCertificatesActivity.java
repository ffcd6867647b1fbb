/*
 * Collects certificate photos, a description and certificate types, uploads the photos, and
 * submits everything to Auth/electricalAuth together with the real-name fields passed in the
 * extras. Picked images arrive through an RxBus subscription that keeps the latest result list.
 * The type list comes back from ElectricianCertificateSelectActivity under request code 1556, and
 * isCanUpload enables submit only when both are present. Submit uploads the images in parallel,
 * waits for them on a worker thread, then posts the form from the UI thread. On success a dialog
 * is shown whose button returns the certificate list with RESULT_OK.
 */
package com.sollerio.PileSmartMi.activity.mine.electricianauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.ImgUploadBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.SummaryEditTextChild;
import com.sollerio.PileSmartMi.view.WaitForAuditDialog;
import com.sollerio.PileSmartMi.view.pickimage.PickImageItemDecoration;
import com.sollerio.PileSmartMi.view.pickimage.PickImageQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 电工认证 -- 上传相关证书页面
 */
public class RelevantCertificatesActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.certificate_rcview)
    private RecyclerView rv;
    @ViewInject(R.id.certificate_type_txt)
    private TextView certificate_type_txt;
    @ViewInject(R.id.submit_btn)
    private Button submit_btn;
    /**
     * True when the latest picked-image result holds at least one item; it is one half of the
     * submit condition.
     */
    private boolean hasData;
    private SummaryEditTextChild summaryEditText;
    /**
     * Chosen certificate types; it starts as the list passed in by the caller and is replaced by
     * each confirmed selection.
     */
    private List<Certificate> certificates;

    /**
     * 实名认证传递的数据
     */
    private String name;
    private String number;
    private String card_front;
    private String card_back;
    private WaitForAuditDialog waitForAuditDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_relevant_certificates;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        certificates = (List<Certificate>) extras.getSerializable("certificates");
        name = extras.getString("name");
        number = extras.getString("number");
        card_front = extras.getString("card_front");
        card_back = extras.getString("card_back");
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
        setTitleByResid(R.string.relevant_certificate);

        //照片列表
        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        adapter.setMaxSize(4).setPickDrawRes(R.mipmap.icon_upload_image);

        summaryEditText = new SummaryEditTextChild(this);
        // The description input is a header of the photo grid, so it scrolls with the images;
        // doSummary reads its text at submit time.
        adapter.addHeaderView(summaryEditText);//添加输入框

        //设置适配器
        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);

        // Subscribed here and disposed in onDestroy; each ImageMultipleResultEvent replaces the
        // stored result instead of adding to it.
        imageDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class)
                .subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                        result = baseResultEvent.getResult();
                        // A null or empty result clears hasData and so disables submit through
                        // isCanUpload.
                        RelevantCertificatesActivity.this.hasData = result != null && result.size() > 0;

                        isCanUpload();
                    }
                });
    }

    private List<MediaBean> result;
    private Disposable imageDisposable;

    @Override
    protected void onDestroy() {
        // Disposing ends the RxBus subscription so that later image events do not reach this
        // finished activity.
        imageDisposable.dispose();
        super.onDestroy();
    }

    @Event({R.id.submit_btn, R.id.certificate_type_llt})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Uploads the last picked list; with no pick yet, result is null and doUloadimg
                // returns at once.
                doUloadimg(result);
                break;
            case R.id.certificate_type_llt:
                Bundle bundle = new Bundle();
                bundle.putSerializable("certificates", (Serializable) certificates);
                goForResult(ElectricianCertificateSelectActivity.class, 1556, bundle);
                break;
            default:
                break;
        }
    }

    private void isCanUpload() {
        // For example, two picked images and an empty type list leave the button disabled until a
        // type is chosen.
        submit_btn.setEnabled(hasData && certificates != null && !certificates.isEmpty());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1556 && resultCode == Activity.RESULT_OK) {
            certificates = (List<Certificate>) data.getSerializableExtra("certificates");
            if (certificates != null && !certificates.isEmpty()) {
                // Certificate.toString gives the name, so a list printing as "[A, B]" becomes "A、
                // B" once the brackets are removed and each comma becomes 、.
                certificate_type_txt.setText(certificates.toString().replace("[", "").replace("]", "").replace(",", "、"));
            } else {
                certificate_type_txt.setText("");
            }
            // Re-checked here because the type half of the submit condition may have changed.
            isCanUpload();
        }
    }

    /**
     * Uploads every picked file and collects the results in pick order into a JSON array, then
     * submits the form. The uploads are waited for on a worker thread; if any of them fails, the
     * user is told and nothing is submitted.
     */
    private void doUloadimg(List<MediaBean> result) {
        // With no pick result there is nothing to upload, and the loading dialog is not opened.
        if (result == null) {
            return;
        }
        showLoadingDialog();

        //上传任务集合
        final List<Future<String>> futures = new ArrayList<Future<String>>();

        //开启任务
        for (int i = 0; i < result.size(); i++) {
            // Items without an original path are skipped, so futures can be shorter than result.
            String pathname = result.get(i).getOriginalPath();
            if (!TextUtils.isEmpty(pathname)) {
                // Each upload goes to its own newly created cached pool, so every file uploads on
                // a separate thread.
                Future<String> future = Executors.newCachedThreadPool().submit(new UpFileCallBack(pathname));
                futures.add(future);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray urlArray = new JSONArray();
                for (int i = 0, size = futures.size(); i < size; i++) {
                    try {
                        // get blocks until that upload ends; reading in list order keeps the urls
                        // in pick order whatever order the uploads finish in.
                        String url = futures.get(i).get();
                        if (url != null) {
                            urlArray.add(url);
                        }
                    } catch (Exception e) {
                        // A failed get leaves its slot empty, and the size check below turns that
                        // into a failed submission.
                        e.printStackTrace();
                    }
                }

                //开始提交
                final String image_list = urlArray.size() < futures.size() ? null : urlArray.toJSONString();
                // The worker hands off here because views and the submit request are handled on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // image_list is null when some future gave no url: with three uploads but
                        // two urls, the failure message is shown and nothing is posted.
                        if (image_list == null) {
                            showUploadFailed("图片上传失败");
                        } else {
                            doSummary(image_list);
                        }
                    }
                });
            }
        }).start();
    }

    private void doSummary(String image_list) {
        SimpleCommonCallback<String> callback = new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The loading dialog opened in doUloadimg is closed here once the submit reply
                // arrives.
                dissmissLoadingDialog();
                // Parsed as the raw wrapper type, since only status and info are read from the
                // reply.
                Type type = new TypeToken<HttpBaseBean>() {
                }.getType();
                HttpBaseBean baseBean = new Gson().fromJson(s.toString(), type);
                if (baseBean.status == 1) {
                    //弹出弹框，审核中...
                    if (waitForAuditDialog == null) {
                        // Created on the first successful submit and reused if another submit
                        // succeeds.
                        waitForAuditDialog = new WaitForAuditDialog(RelevantCertificatesActivity.this) {
                            @Override
                            public void clickEvent() {
                                super.clickEvent();
                                Intent intent = new Intent();
                                // The list goes back under the certificates key that
                                // ElectricianAuthCompleteActivity reads for request 1555.
                                intent.putExtra("certificates", (Serializable) certificates);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        };
                    }
                    waitForAuditDialog.show();
                } else {
                    showToast(baseBean.info);
                }
            }
        };
        String desc = summaryEditText.getText().getText().toString();
        String certiIdString = getcertiIDString();
        HttpX.post("Auth/electricalAuth")
                .params("name", name)
                .params("number", number)
                .params("card_front", card_front)
                .params("card_back", card_back)
                .params("image_list", image_list)
                .params("desc", desc)
                .params("type_id", certiIdString)
                .execute(callback);
    }

    /**
     * id拼接
     */
    private String getcertiIDString() {
        // Joins the ids with commas and no trailing comma: ids "3" and "7" give "3,7"; a null or
        // empty list gives an empty string.
        String certiIdString = "";
        if (certificates != null && !certificates.isEmpty()) {
            for (int i = 0; i < certificates.size(); i++) {
                if (i != certificates.size() - 1) {
                    certiIdString += certificates.get(i).id + ",";
                } else {
                    certiIdString += certificates.get(i).id;
                }
            }
        }
        return certiIdString;
    }

    /***
     * 上传图片异步执行器
     */
    public static class UpFileCallBack implements Callable<String> {
        /**
         * File path to upload; a null or empty path makes call return null without sending a
         * request.
         */
        protected String pathname;

        public UpFileCallBack(String pathname) {
            this.pathname = pathname;
        }

        @Override
        public String call() throws Exception {
            if (TextUtils.isEmpty(pathname))
                return null;
            //图片上传
            int millis = 260_000;
            // The 260 000 ms value is used for the write, read and connect timeouts alike.
            try {
                Response response = HttpX.post("Equipment/upload")
                        .params("attach", new File(pathname))
                        .writeTimeOut(millis).readTimeOut(millis).connTimeOut(millis)
                        .execute();
                // Only an HTTP 200 reply whose parsed status is 1 yields a url; any other reply,
                // or an IOException, returns null, which doUloadimg counts as a failed upload.
                if (response != null && response.code() == 200) {
                    // The body can be read only once, so it is kept in body for parsing.
                    String body = response.body().string();
                    Type type = new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                    }.getType();
                    HttpBaseBean<ImgUploadBean> baseBean = new Gson().fromJson(body.toString(), type);
                    if (baseBean.status == 1) {
                        return baseBean.data.getUrl();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
