/*
 * Records a progress update on an order: a title, a percentage, a description returned from
 * DescribeActivity, photos from the gallery and, optionally, one text file chosen through the
 * system picker. resultList and filePathList fill in as results arrive through RxBus and
 * onActivityResult. Saving validates the fields and then runs doUploadImg on a new thread. That
 * thread compresses and uploads each photo, then uploads the attachment, and waits for each result
 * in turn. Both URL lists are posted with the order id only when every upload produced a URL.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.fastjson.JSONArray;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.FilePersistenceUtils;
import com.sollerio.PileSmartMi.utils.ImgInfoUtil;
import com.sollerio.PileSmartMi.view.pickimage.PickImageItemDecoration;
import com.sollerio.PileSmartMi.view.pickimage.PickImageQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description：过程反馈
 */
public class ProcessFeedbackActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.title_edit)
    EditText titleEdit;
    @ViewInject(R.id.progress_edit)
    EditText progressEdit;
    @ViewInject(R.id.describe_text)
    TextView describeText;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.save_button)
    Button saveButton;
    @ViewInject(R.id.attachment_text)
    TextView attachmentText;

    /**
     * These request codes are matched in onActivityResult.
     */
    private static final int DESCRIBE_REQUEST = 1001;
    private static final int FILE_REQUEST = 1002;

    /**
     * Read from the "order_id" extra and sent as "orderId".
     */
    private String orderId;
    /**
     * Read on the upload thread; save only checks it for null, so it must hold a gallery result
     * before uploading starts.
     */
    private List<MediaBean> resultList;
    /**
     * Holds at most one path, because each file pick clears it first; when it is empty, files is
     * posted as an empty JSON array.
     */
    private List<String> filePathList = new ArrayList<>();
    private Disposable pickDisposable;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_process_feedback;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderId = extras.getString("order_id");
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("过程反馈");
        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        adapter.setMaxSize(4).setPickDrawRes(R.mipmap.icon_upload_image);
        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);

        // Null until the first gallery result, then replaced by each later pick. The subscription
        // is disposed in onDestroy.
        pickDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class).subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
            @Override
            protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                resultList = baseResultEvent.getResult();
            }
        });
    }

    @Event({R.id.save_button, R.id.describe_linear, R.id.attachment_linear})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.describe_linear:
                Bundle bundle = new Bundle();
                bundle.putString("title", "描述");
                goForResult(DescribeActivity.class, DESCRIBE_REQUEST, bundle);
                break;
            case R.id.attachment_linear:
                selectFile();
                break;
            case R.id.save_button:
                // Checks run in order: title, progress, progress range, description, then photos;
                // the first failure shows a toast and nothing is uploaded.
                if (titleEdit.getText().length() == 0) {
                    showToast("标题不能为空");
                } else if (progressEdit.getText().length() == 0) {
                    showToast("进度不能为空");
                } else if (Integer.valueOf(progressEdit.getText().toString()) > 100) {
                    showToast("进度不能超过100%");
                } else if (describeText.getText().length() == 0) {
                    showToast("描述不能为空");
                } else if (resultList == null) {
                    showToast("照片不能为空");
                } else {
                    showLoadingDialog();
                    // doUploadImg blocks on every upload future, so it runs on its own thread
                    // rather than the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            doUploadImg();
                        }
                    }).start();

                }
                break;
        }
    }

    /**
     * 选择文件
     */
    private void selectFile() {
        // Asks any app that can return openable plain-text content, through a chooser, with
        // FILE_REQUEST as the request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/plain"); // 设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件上传"), FILE_REQUEST);
        } catch (android.content.ActivityNotFoundException ex) {
            // Reached when no installed app can handle the chooser intent.
            showToast("请安装一个文件管理器");
        }
    }

    /**
     * Runs on the thread started by the save button. Photos are uploaded and awaited first, then
     * the attachment.
     */
    private void doUploadImg() {
        List<Future<String>> imageFutures = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            String pathname = resultList.get(i).getOriginalPath();
            if (!TextUtils.isEmpty(pathname)) {
                // The compressed copy goes to the app's cache folder, so the picked file is kept.
                String small = getCacheDir() + "/feedback_" + i + ".jpg";
                // Compression runs on this thread and finishes before the upload of the compressed
                // copy is submitted.
                ImgInfoUtil.compressBmpToFile(pathname, 500, small, 50);
                Future<String> future = Executors.newCachedThreadPool().submit(new EqInfoActivity.UpFileCallBack(small));
                imageFutures.add(future);
            }
        }
        JSONArray jsonImageArray = new JSONArray();
        // All photo results are collected before any attachment upload starts, and a photo that
        // throws is logged and skipped.
        for (int i = 0, size = imageFutures.size(); i < size; i++) {
            try {
                String url = imageFutures.get(i).get();
                jsonImageArray.add(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<Future<String>> fileFutures = new ArrayList<>();
        for (int i = 0; i < filePathList.size(); i++) {
            // The attachment is uploaded from its original path without compression.
            Future<String> future = Executors.newCachedThreadPool().submit(new EqInfoActivity.UpFileCallBack(filePathList.get(i)));
            fileFutures.add(future);
        }
        JSONArray jsonFileArray = new JSONArray();
        for (int i = 0, size = fileFutures.size(); i < size; i++) {
            try {
                String url = fileFutures.get(i).get();
                jsonFileArray.add(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An upload that throws or returns no URL closes the dialog and tells the user instead of
        // committing.
        if (jsonImageArray.size() < imageFutures.size() || jsonImageArray.contains(null)
                || jsonFileArray.size() < fileFutures.size() || jsonFileArray.contains(null)) {
            showUploadFailed("上传失败");
            return;
        }
        // Reached only when every photo and the attachment produced a URL.
        commit(jsonImageArray.toJSONString(), jsonFileArray.toJSONString());
    }

    /**
     * Title, progress and description are read from the views at commit time.
     */
    private void commit(String images, String files) {
        HttpX.post("Index/saveOrderFeedback")
                .params("orderId", orderId)
                .params("title", titleEdit.getText().toString())
                .params("progress", progressEdit.getText().toString())
                .params("describe", describeText.getText().toString())
                .params("imgs", images)
                .params("files", files)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        // Closes the loading dialog opened by save, whatever the status.
                        dissmissLoadingDialog();
                        if (grabOrderBean.getStatus() == 1) {
                            showToast("反馈成功");
                            // Status 1 closes the screen without setting a result; any other
                            // status shows the server's info and keeps the form open.
                            finish();
                        } else {
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops gallery events from reaching this destroyed activity.
        pickDisposable.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from either request are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == DESCRIBE_REQUEST) {
                String describe = data.getStringExtra("describe");
                describeText.setText(describe);
            } else if (requestCode == FILE_REQUEST) {
                // The picker can return no Uri, and then the attachment stays as it was.
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    // When no real path can be resolved, the earlier attachment is kept.
                    String path = FilePersistenceUtils.getRealFilePath(this, uri);
                    if (path != null) {
                        Log.i("filePath", path);
                        // The last path segment is shown, so "/sdcard/docs/report.txt" displays
                        // "report.txt".
                        String[] arr = path.split("/");
                        if (arr.length > 0) {
                            attachmentText.setText(arr[arr.length - 1]);
                        }
                        // Clearing before adding keeps a single attachment, with the newest pick
                        // replacing any earlier one.
                        filePathList.clear();
                        filePathList.add(path);
                    }
                }
            }
        }
    }
}
