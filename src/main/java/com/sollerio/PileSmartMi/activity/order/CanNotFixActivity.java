/*
 * Records why an order cannot be fixed: the user types a reason and picks one image, and the
 * screen then uploads the image and posts a status change for the order. Picked images come from
 * the image picker over RxBus and wait on the submit button's tag until submit is pressed. On
 * submit, the reason and image are checked, a loading dialog opens, and a worker thread calls
 * doUploadImg. doUploadImg calls uploadImg, and uploadImg's reply leads to doSubmit. When doSubmit
 * succeeds, the finish screen replaces this one. UpFileCallBack offers a blocking version of the
 * same upload as a Callable.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.ImgUploadBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.pickimage.PickImageItemDecoration;
import com.sollerio.PileSmartMi.view.pickimage.PickImageQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.PostRequest;
import com.nate.customlibrary.baseui.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CanNotFixActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.reason_et)
    EditText reason_et;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.submit)
    Button submitBt;


    /**
     * Order number and screen title, both read from the launching intent's extras; order_no is
     * sent with the status change.
     */
    private String order_no;
    private String title;
    /**
     * Kept so onDestroy can end the RxBus subscription made in initViewsAndEvents.
     */
    private Disposable pickDisposable;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_can_not_fix;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        order_no = extras.getString("order_no");
        title = extras.getString("title");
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
        setTitle(title);
        // Shows the header's right-hand area and puts the customer service icon in it.
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.custom_service_icon);

        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        // Only one image is sent in any case, since doUploadImg reads just the first item of the
        // picked list.
        adapter.setMaxSize(1).setPickDrawRes(R.mipmap.icon_upload_image);
        rv.addItemDecoration(new PickImageItemDecoration(this));
        // Picked images are laid out four to a row.
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);


        // The picked list arrives from the image picker through RxBus and is kept on the submit
        // button's tag, where onClick reads it back. The subscription is disposed in onDestroy.
        pickDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class)
                .subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                        final List<MediaBean> result = baseResultEvent.getResult();
                        submitBt.setTag(result);
                    }
                });

    }


    @Event(R.id.submit)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The reason is checked before the image, so an empty form shows only the reason
                // prompt.
                if (TextUtils.isEmpty(reason_et.getText().toString())) {
                    showToast("请输入原因");
                    return;
                }

                // The tag stays null until the picker has delivered a result at least once.
                if (submitBt.getTag() == null) {
                    showToast("请选择图片");
                    return;
                }

                // The unchecked cast holds because the RxBus handler is the only place in this
                // class that sets this tag, and it stores the event's List<MediaBean>.
                final List<MediaBean> result = (List<MediaBean>) submitBt.getTag();
                log(result.toString());
                showLoadingDialog();
                // The upload starts from a worker thread. The loading dialog shown just before is
                // closed in doSubmit's success callback, or when the upload is refused.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doUploadImg(result);
                    }
                }).start();

                break;
        }
    }

    /**
     * Only the first item's original path is uploaded. For a null or empty list, or an empty path,
     * no request is made.
     */
    private void doUploadImg(final List<MediaBean> result) {
        if (result != null && result.size() > 0) {
            String path = result.get(0).getOriginalPath();

            if (!TextUtils.isEmpty(path)) {
                uploadImg(path);
            }
        }
    }

    /**
     * imageUrl is the image URL taken from the upload reply. orderStatus "4" is sent together with
     * the reason text under the name "cancel".
     */
    private void doSubmit(final String imageUrl) {
        // The reply is read as a GrabOrderBean. A status of 1 means success, and any other status
        // shows the server's info text. A null bean shows nothing.
        PostRequest post = HttpX.post("Index/changeOrderStatus");

        post.params("orderNo", order_no)
                .params("orderStatus", Config.TO_RECEIVE_ORDER)
                .params("cancel", reason_et.getText().toString())
                .params("images", imageUrl)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 1) {

                                showToast("提交成功");

                                // Opens the finish screen and closes this one, so going back does
                                // not return to the filled-in form.
                                goThenKill(CanNotFixFinishActivity.class);
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                });


    }

    /**
     * The status change is posted only when the upload reply parses and has status 1. Otherwise
     * the loading dialog is closed and the server's info text, or an upload failure, is shown.
     */
    protected void uploadImg(final String path) {

        // The file is sent as the multipart field "attach". The same endpoint and field are used
        // by UpFileCallBack.
        PostRequest uploadRequest = HttpX.post("Equipment/upload")
                .params("attach", new File(path));

        uploadRequest.execute(new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String  s, Call call, Response response) {
                Log.e("uploadimg",s.toString());
                try {
                    Type type = new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                    }.getType();
                    // The callback is typed String, so the reply is parsed here as
                    // HttpBaseBean<ImgUploadBean>. A parse failure is caught and shown as a
                    // failed upload.
                    HttpBaseBean<ImgUploadBean> imgUploadBean = new Gson().fromJson(s.toString(), type);
                    if (imgUploadBean.status==1){
                        // The URL from the upload reply becomes the "images" parameter of the
                        // status change. The loading dialog stays open until doSubmit's callback
                        // closes it.
                        doSubmit(imgUploadBean.data.url);
                    } else {
                        dissmissLoadingDialog();
                        showToast(imgUploadBean.info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showUploadFailed("图片上传失败");
                }
            }
        });

    }

    /**
     * A blocking upload meant to run off the main thread, for example through an executor. It
     * returns the uploaded image's URL, or null when there is no path, the HTTP code is not 200,
     * the reply status is not 1, or an IOException occurs.
     */
    public static class UpFileCallBack implements Callable<String> {

        protected String pathname;

        public UpFileCallBack(String pathname) {
            this.pathname = pathname;
        }

        @Override
        public String call() throws Exception {
            if (TextUtils.isEmpty(pathname)){
                return null;
            }

            // 260 * 1000 = 260000, applied alike to the write, read and connect timeouts below.
            int timeOut = 260 * 1000;
            try {
                // execute() with no callback runs the request on the calling thread and returns
                // the response.
                Response response = HttpX.post("Equipment/upload")
                        .params("attach", new File(pathname))
                        .writeTimeOut(timeOut)
                        .readTimeOut(timeOut)
                        .connTimeOut(timeOut).execute();
                // Only an HTTP 200 reply is parsed. A JSON parse error is not an IOException, so
                // it is not caught here and is thrown out of call().
                if (response != null && response.code() == 200){
                    //上传成功
                    String content = response.body().string();

                    Type type = new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                    }.getType();
                    HttpBaseBean<ImgUploadBean> imgUploadBean = new Gson().fromJson(content.toString(), type);
                    if (imgUploadBean.status == 1){
                        return imgUploadBean.data.getUrl();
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
        // Ends the RxBus subscription so that picker events no longer reach this finished
        // activity's button.
        pickDisposable.dispose();
    }

}
