/*
 * Collects a follow-up request for an existing order: a type chosen in ApplySingleTypeActivity, a
 * reason text and up to four picked images, then uploads each image and posts the order with the
 * returned URLs. The image picker publishes its selection over RxBus, and the subscriber parks
 * that list on the submit button's tag, where the submit click reads it back. Submitting validates
 * the fields, then moves to a worker thread where each image is uploaded through UpFileCallBack,
 * the results are awaited in order and commit sends them as a JSON array. The header's right icon
 * opens a dialog that can dial the phone number passed in.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.IntentUtils;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.ImgUploadBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.ApplyDetailSuccessDialog;
import com.sollerio.PileSmartMi.view.CallServicerDialog;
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

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 追单类型的详细
 */

public class ApplyDetailActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.submit)
    Button submitBt;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.apply_types_text)
    TextView applyTpyeText;
    @ViewInject(R.id.reason_et)
    EditText reason_et;
    @ViewInject(R.id.money_et)
    EditText money_et;
    private CallServicerDialog mCallServicerDialog;

    /**
     * phone, orderNo and s_eq_id come from the launching intent's extras; typeId is set only when
     * a type result comes back in onActivityResult, so it stays null until the user picks a type.
     */
    private String phone;
    private String orderNo;
    private String s_eq_id;
    private String typeId;
    private ApplyDetailSuccessDialog mApplyDetailSuccessDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_apply_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderNo = extras.getString("orderNo");
        s_eq_id = extras.getString("s_eq_id");
        phone = extras.getString("phone");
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
        setTitle("追单详情");
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.tell_phone_icon);
        final PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        // The picker grid allows at most four images, laid out four per row by the
        // GridLayoutManager below.
        adapter.setMaxSize(4);
        adapter.setPickDrawRes(R.mipmap.icon_upload_image);
        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);
        // Each multi-image result from the gallery replaces the list stored as the submit button's
        // tag, so the tag holds only the latest selection, not an accumulation of earlier ones.
        RxBus.getDefault().toObservable(ImageMultipleResultEvent.class)
                .subscribe(new RxBusDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                        List<MediaBean> result = baseResultEvent.getResult();
                        submitBt.setTag(result);
                    }
                });
    }

    @Event({R.id.image_right, R.id.submit, R.id.apply_types_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_types_ll:
                goForResult(ApplySingleTypeActivity.class, 1);
                break;
            case R.id.submit:
                // Checks run in the order type, reason, images; the first empty one shows its
                // toast and returns before anything is uploaded.
                if (TextUtils.isEmpty(applyTpyeText.getText().toString())) {
                    showToast("请选择类型");
                    return;
                }
                if (TextUtils.isEmpty(reason_et.getText().toString())) {
                    showToast("请输入原因");
                    return;
                }

                if (submitBt.getTag() == null) {
                    showToast("请选择图片");
                    return;
                }
                final List<MediaBean> result = (List<MediaBean>) submitBt.getTag();
                log(result.toString());
                showLoadingDialog();
                // doUploadImg blocks while waiting on each upload's Future, so it runs off the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doUploadImg(result);
                    }
                }).start();
                break;
            case R.id.image_right:
                // The call dialog is built once with the phone number from the extras and reused
                // on later taps.
                if (null == mCallServicerDialog) {
                    mCallServicerDialog = new CallServicerDialog(this).setPhone(phone);
                    mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallServicerDialog.dismiss();
                            if (!TextUtils.isEmpty(phone))
                                startActivity(IntentUtils.getDialIntent(phone));
                        }
                    });
                }
                mCallServicerDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Uploads every picked image that has an original path and gathers the returned URLs before
     * commit. Each path gets its own UpFileCallBack submitted to an executor, so uploads run in
     * parallel, while the second loop waits on the futures in submission order, keeping URLs in
     * image order. A future that throws is logged and left out; a call that returns null still
     * adds a null entry. For example, three images where the second has an empty path give two
     * futures and an array of at most two URLs.
     */
    private void doUploadImg(List<MediaBean> mediaList) {
        if (mediaList == null) return;

        showLoadingDialog();
        List<Future<String>> futures = new ArrayList<>();
        String pathname;
        for (int i = 0; i < mediaList.size(); i++) {
            final Future<String> f;
            pathname = mediaList.get(i).getOriginalPath();
            if (TextUtils.isEmpty(pathname)) {
                continue;
            }

            f = Executors.newCachedThreadPool()
                    .submit(new UpFileCallBack(pathname));
            futures.add(f);
        }

        String img;
        JSONArray urlArray = new JSONArray();
        for (int i = 0, len = futures.size(); i < len; i++) {
            try {
                img = futures.get(i).get();
                urlArray.add(img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // commit runs even when no URL was gathered, sending the array as a JSON string such as []
        // or ["u1","u2"].
        commit(urlArray.toJSONString());
    }

    /**
     * Posts the follow-up to Order/additional with the order and equipment ids from the extras,
     * the chosen typeId and the reason text; amount is always sent as "0". On status 1 a success
     * dialog, created once, leads back to MainActivity and closes this screen; any other status
     * toasts the server's info message.
     */
    private void commit(String images) {
        HttpX.post("Order/additional")
                .params("order_no", orderNo)
                .params("amount", "0")
                .params("desc", reason_et.getText().toString())
                .params("images", images)
                .params("s_eq_id", s_eq_id)
                .params("sub_order_type", typeId)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        if (grabOrderBean.getStatus() == 1) {
                            if (null == mApplyDetailSuccessDialog) {
                                mApplyDetailSuccessDialog = new ApplyDetailSuccessDialog(ApplyDetailActivity.this);
                                mApplyDetailSuccessDialog.onConfirmClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mApplyDetailSuccessDialog.dismiss();
                                        goThenKill(MainActivity.class);
                                    }
                                });
                            }
                            mApplyDetailSuccessDialog.show();
                        } else {
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                });
    }

    /**
     * Uploads one file to Equipment/upload synchronously and returns the URL from the parsed
     * response, or null. It returns a URL only for HTTP 200 with a body whose status is 1; an
     * empty path, another code or status, or an IOException all give null. Other exceptions leave
     * call and surface through Future.get in doUploadImg.
     */
    public static class UpFileCallBack implements Callable<String> {
        protected String pathname;

        public UpFileCallBack(String pathname) {
            this.pathname = pathname;
        }

        @Override
        public String call() throws Exception {
            if (TextUtils.isEmpty(pathname)) {
                return null;
            }
            // 52 * 5000 = 260000, used alike as the write, read and connect timeout.
            int timeOut = 52 * 5000;
            try {
                Response response = HttpX.post("Equipment/upload").params("attach", new File(pathname))
                        .writeTimeOut(timeOut).readTimeOut(timeOut).connTimeOut(timeOut)
                        .execute();
                if (response != null && response.code() == 200) {
                    String result = response.body().string();
                    // The TypeToken keeps the generic ImgUploadBean argument so Gson can fill
                    // baseBean.data with the right type.
                    Type type = new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                    }.getType();
                    HttpBaseBean<ImgUploadBean> baseBean = new Gson().fromJson(result.toString(), type);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses dialogs that may still be showing when the activity goes away.
        if (null != mApplyDetailSuccessDialog) {
            mApplyDetailSuccessDialog.dismiss();
        }
        if (null != mCallServicerDialog) {
            mCallServicerDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is the code ApplySingleTypeActivity sets. requestCode is not checked, so any OK
        // result is read as a type selection.
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            String typeName = b.getString("typeName");
            typeId = b.getString("typeId");
            applyTpyeText.setText(typeName);
        }
    }
}
