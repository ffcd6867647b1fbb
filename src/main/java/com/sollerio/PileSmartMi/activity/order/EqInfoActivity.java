/*
 * Shows one equipment item's checklist for an order, lets the user answer it and attach photos and
 * an optional text file, and posts the result to "Equipment/updateOrderEquipment". Questions come
 * from "Equipment/initEquipment" into the datas list, which EqInfosAdapter renders and edits in
 * place. Unsent answers are cached in an internal file, so reopening the same item restores them
 * without a network call. For types "1", "3", "4" and "6", a fixed set of photo slots is built,
 * and each slot uploads as soon as its picture is picked; submitting then starts a Timer that
 * waits until every slot has a URL. Other types upload the picker grid's images at submit time on
 * a worker thread. The slot URLs in pictureJsonArray are shared by the UI, the upload threads and
 * the Timer thread, and are guarded by the activity's monitor.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import io.reactivex.disposables.Disposable;

import com.alibaba.fastjson.JSONArray;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.adapter.EqInfosAdapter;
import com.sollerio.PileSmartMi.bean.EqInfoCommitBean;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.ImgUploadBean;
import com.sollerio.PileSmartMi.bean.QuestChildBean;
import com.sollerio.PileSmartMi.bean.QuestionBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.FilePersistenceUtils;
import com.sollerio.PileSmartMi.utils.ImgInfoUtil;
import com.sollerio.PileSmartMi.view.FormPicture;
import com.sollerio.PileSmartMi.view.PhotoView;
import com.sollerio.PileSmartMi.view.pickimage.PickImageItemDecoration;
import com.sollerio.PileSmartMi.view.pickimage.PickImageQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements OnRefreshListener so that a pull on swipeLayout reloads the questions through
 * onRefresh.
 */
public class EqInfoActivity extends BaseActivitySimpleHeader implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.eq_info_lv)
    ListView eq_info_lv;
    @ViewInject(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.submit_btn)
    Button submitBt;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.main_linear)
    LinearLayout mainLinear;
    @ViewInject(R.id.picture_linear)
    LinearLayout pictureLinear;
    @ViewInject(R.id.attachment_linear)
    LinearLayout attachmentLinear;
    @ViewInject(R.id.attachment_text)
    TextView attachmentText;

    /**
     * Renders and edits datas in place; its saveContent callback writes the whole datas list to
     * file.
     */
    private EqInfosAdapter mEqInfosAdapter;
    /**
     * Both are created by startTimer and nulled by stopTimer. A cancelled Timer cannot be
     * scheduled again, so nulling them lets the next submit build fresh ones.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * Order type code from the extras. The values "1", "3", "4" and "6" select the photo-slot
     * layout; the code is also part of both cache file names and is sent as orderType.
     */
    private String type;
    private String name;
    private String orderNo;
    private String oe_id;
    private String modelId;
    private String eq_id;
    /**
     * True when showing an already submitted form: submit and attachment are hidden, and answers
     * and images come from the form_text and form_img extras instead of being entered.
     */
    private boolean isRecord;
    /**
     * Saved answers keyed by question id, parsed in getBundleExtras and read by
     * initRecordFormData.
     */
    private JSONObject formTextJson;
    /**
     * Saved image URLs in slot order: addFormPicture reads entry i for slot i, and addPhoToView
     * shows all of them in one row.
     */
    private org.json.JSONArray imgTextJson;
    /**
     * The same list object is handed to mEqInfosAdapter, so it is filled with clear and addAll
     * rather than replaced.
     */
    private List<QuestionBean.DataBean.ParamBean> datas = new ArrayList<>();
    /**
     * Answer cache in the app's files folder, named from orderNo, modelId, eq_id and type plus
     * ".out"; it is only set outside record mode.
     */
    private File file;
    /**
     * Slot URL cache, with the same name as file except that "image" comes before ".out".
     */
    private File imageFile;

    /**
     * Request codes passed to requestPermissions and startActivityForResult, and matched again in
     * the result callbacks.
     */
    private static final int REQUEST_STORAGE = 1010;
    private static final int REQUEST_CAMERA = 1011;
    private static final int REQUEST_SEND_FILE = 1012;

    private String path;
    /**
     * Tag of the slot being filled, an index string set in addFormPicture; showPicture finds the
     * slot whose tag equals it.
     */
    private Object chooseTag;
    /**
     * One entry per slot in slot order: an upload URL, or "" when the slot is empty. It is rebuilt
     * by changePictureArr and polled by the Timer task.
     */
    private JSONArray pictureJsonArray = new JSONArray();
    /**
     * Attachment paths to upload at submit. onActivityResult clears the list before adding, so it
     * holds at most one path.
     */
    private List<String> filePaths = new ArrayList<>();
    /**
     * Subscription made in initEvent and disposed in onDestroy.
     */
    private Disposable imageResultDisposable;
    private static final String customerServiceTargetId = "CUSTOMER_SERVICE_TARGET_ID";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_eq_info;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing string extra becomes null. These values are later joined into cache file names
        // and sent as request params.
        orderNo = extras.getString("orderNo");
        modelId = extras.getString("modelId");
        name = extras.getString("name");
        eq_id = extras.getString("eq_id");
        type = extras.getString("type");
        oe_id = extras.getString("oe_id");
        isRecord = extras.getBoolean("isRecord");

        // Only record mode parses the saved form. A malformed value is logged and leaves that
        // field null, so the screen then behaves as if there were no saved answers or images.
        if (isRecord) {
            try {
                if (extras.getString("form_text") != null) {
                    formTextJson = new JSONObject(extras.getString("form_text"));
                }
                if (extras.getString("form_img") != null) {
                    imgTextJson = new org.json.JSONArray(extras.getString("form_img"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    /**
     * Order matters: initAdapter must run before loadData, because loadData notifies
     * mEqInfosAdapter and may fill datas straight from the cache.
     */
    @Override
    protected void initViewsAndEvents() {
        setTitle(name);
        initView();
        initAdapter();
        initEvent();
        loadData();
    }

    private void initView() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        getRightLayout().setVisibility(View.GONE);
        setRightImage(R.mipmap.custom_service_icon);
    }

    /**
     * Record mode always loads from the server. Edit mode uses the answer cache when it exists and
     * then makes no server call; otherwise it fetches fresh questions.
     */
    private void loadData() {
        if (isRecord) {
            submitBt.setVisibility(View.GONE);
            attachmentLinear.setVisibility(View.GONE);
            getData();
        } else {
            // Example: orderNo "A1", modelId "2", eq_id "7" and type "3" give the name
            // "A1273.out".
            file = new File(getFilesDir(), orderNo + modelId + eq_id + type + ".out");
            if (FilePersistenceUtils.fileIsExists(file)) {
                List<QuestionBean.DataBean.ParamBean> list = null;
                try {
                    // The cache holds whatever writeObject last stored from datas. A read failure
                    // is logged and leaves list null, so the question list stays empty while the
                    // photo slots are still built.
                    list = (List<QuestionBean.DataBean.ParamBean>) FilePersistenceUtils.readObject(this, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Photo-slot types swap the picker grid for the fixed slots; addFormPicture also
                // restores the slot URLs from their own cache file.
                if (!TextUtils.isEmpty(type) && (type.equals("4") ||
                        type.equals("1") || type.equals("3")
                        || type.equals("6"))) {
                    addFormPicture();
                    rv.setVisibility(View.GONE);
                }
                if (list != null) {
                    datas.addAll(list);
                    mEqInfosAdapter.notifyDataSetChanged();
                }
            } else {
                getData();
            }
        }
    }

    private void initAdapter() {
        // Picker grid for the other types, with up to 4 images in 4 columns. Its selection reaches
        // submitBt through the RxBus event subscribed in initEvent.
        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        adapter.setMaxSize(4).setPickDrawRes(R.mipmap.icon_upload_image);
        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);

        mEqInfosAdapter = new EqInfosAdapter(this, R.layout.item_eq_info, datas, isRecord);
        // Each edit made inside the adapter rewrites the whole datas list to file, which is what
        // lets loadData restore it later.
        mEqInfosAdapter.setEqInfosAdapterListener(new EqInfosAdapter.EqInfosAdapterListener() {
            @Override
            public void saveContent() {
                FilePersistenceUtils.writeObject(EqInfoActivity.this, datas, file);
            }
        });
        eq_info_lv.setAdapter(mEqInfosAdapter);
    }

    private void initEvent() {
        // Each multiple-image result on the RxBus is stored as submitBt's tag, replacing any
        // earlier one; commitData reads the list back from that tag.
        imageResultDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class)
                .subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(final ImageMultipleResultEvent baseResultEvent) throws Exception {
                        List<MediaBean> result = baseResultEvent.getResult();
                        submitBt.setTag(result);
                    }
                });
    }

    /**
     * Only submit_btn and attachment_linear have a case; any other click falls through the switch
     * and does nothing.
     */
    @Event({R.id.submit_btn, R.id.confirm_btn, R.id.attachment_linear})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                commitData();
                break;
            case R.id.attachment_linear:
                selectFile();
                break;
        }
    }

    /**
     * Runs on the UI thread and validates first. Photo-slot types then wait for their uploads
     * through the Timer. The other types need a picker result in submitBt's tag and upload it on a
     * new thread, because doUploadImg blocks on Future.get.
     */
    private void commitData() {
        if (checkCanCommit()) {
            if (!TextUtils.isEmpty(type) && (type.equals("1") ||
                    type.equals("4") || type.equals("3") || type.equals("6"))) {
                showLoadingDialog();
                startTimer();
            } else {
                // A null tag means no RxBus result has arrived yet. An empty selection still gives
                // a non-null list and goes on to the upload.
                if (submitBt.getTag() == null) {
                    showLongToast("请完成所有选项");
                } else {
                    final List<MediaBean> result = (List<MediaBean>) submitBt.getTag();
                    log(result.toString());
                    showLoadingDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            doUploadImg(result);
                        }
                    }).start();
                }
            }
        } else {
            showLongToast("请完成所有选项");
        }
    }

    /**
     * Comma-joined text of the checked answers of the question whose id is "190". makeData builds
     * it, and it stays null when no question has that id.
     */
    private StringBuffer faultStringBuffer;

    /**
     * Receives the image and file URL arrays as JSON text. An upload of an empty list yields "[]",
     * which is not empty, so only a null or "" images value is refused here.
     */
    private void doCommit(String images, String files) {
        if (TextUtils.isEmpty(images)) {
            showToast("请上传图片");
        } else {
            LogUtil.i("表单图片：" + images);
            // makeData() builds faultStringBuffer, so it runs before faultStr is read.
            String submitForm = makeData();
            String faultStr = null;
            if (faultStringBuffer != null) {
                faultStr = faultStringBuffer.toString();
            }
            // Status "1" is always sent; fault is null when no question with id "190" has been
            // seen.
            HttpX.post("Equipment/updateOrderEquipment")
                    .params("oeId", oe_id)
                    .params("submitForm", submitForm)
                    .params("imgsForm", images)
                    .params("fault", faultStr)
                    .params("status", "1")
                    .params("files", files)
                    .execute(new SimpleCommonCallback<EqInfoCommitBean>(this) {
                        @Override
                        public void onSuccess(EqInfoCommitBean eqInfoCommitBean, Call call, Response response) {
                            dissmissLoadingDialog();
                            // Only status 1 counts as success: RESULT_OK goes back to the caller,
                            // and finish also stops the Timer. Any other status shows the server's
                            // info text and leaves the form open.
                            if (eqInfoCommitBean.getStatus() == 1) {
                                showToast("提交成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(eqInfoCommitBean.getInfo());
                            }
                        }
                    });
        }
    }

    /**
     * Each picked image is compressed and then uploaded. The code waits on the uploads in
     * selection order, so the URL array keeps that order. A failed upload closes the loading
     * dialog and tells the user, and nothing is sent. A null list sends nothing.
     */
    private void doUploadImg(final List<MediaBean> list) {
        if (list != null) {
            String pathname;
            List<Future<String>> imageFutures = new ArrayList<Future<String>>();
            for (int i = 0; i < list.size(); i++) {
                pathname = list.get(i).getOriginalPath();
                if (!TextUtils.isEmpty(pathname)) {
                    // The compressed copy goes to the app's cache folder; the picked file stays
                    // as it is.
                    String compressPath = new File(getCacheDir(), new File(pathname).getName()).getPath();
                    ImgInfoUtil.compressBmpToFile(pathname, 500, compressPath, 70);
                    // Each upload gets its own cached thread pool and starts at once. The uploads
                    // therefore run in parallel while the loop below collects them one by one.
                    Future<String> future = Executors.newCachedThreadPool().submit(new UpFileCallBack(compressPath));
                    imageFutures.add(future);
                }
            }
            JSONArray jsonImageArray = new JSONArray();
            for (int i = 0, size = imageFutures.size(); i < size; i++) {
                try {
                    jsonImageArray.add(imageFutures.get(i).get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Catches two kinds of failure. If get threw, nothing was added and the array is
            // shorter: 3 futures with one throwing leave 2 < 3. If call returned null, a null was
            // added.
            if (jsonImageArray.size() < imageFutures.size() || jsonImageArray.contains(null)) {
                showUploadFailed("图片上传失败");
                return;
            }

            // Attachments upload only after every image has succeeded. With no attachment the
            // array stays empty and is sent as "[]".
            List<Future<String>> fileFutures = new ArrayList<Future<String>>();
            for (int i = 0; i < filePaths.size(); i++) {
                Future<String> future = Executors.newCachedThreadPool().submit(new UpFileCallBack(filePaths.get(i)));
                fileFutures.add(future);
            }
            JSONArray jsonFileArray = new JSONArray();
            for (int i = 0, size = fileFutures.size(); i < size; i++) {
                try {
                    jsonFileArray.add(fileFutures.get(i).get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonFileArray.size() < fileFutures.size() || jsonFileArray.contains(null)) {
                showUploadFailed("上传失败");
                return;
            }
            // Runs on the worker thread; doCommit's request and its callback take over from here.
            doCommit(jsonImageArray.toJSONString(), jsonFileArray.toJSONString());
        }

    }

    /**
     * For photo-slot types, the slot images were already uploaded when they were picked
     * (pictureJsonArray), so only the attachment is uploaded here; if it fails, nothing is sent.
     * This is called from the Timer thread.
     */
    private void doUploadImgPicture() {
        List<Future<String>> fileFutures = new ArrayList<Future<String>>();
        for (int i = 0; i < filePaths.size(); i++) {
            Future<String> future = Executors.newCachedThreadPool().submit(new UpFileCallBack(filePaths.get(i)));
            fileFutures.add(future);
        }
        JSONArray jsonFileArray = new JSONArray();
        for (int i = 0, size = fileFutures.size(); i < size; i++) {
            try {
                jsonFileArray.add(fileFutures.get(i).get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jsonFileArray.size() < fileFutures.size() || jsonFileArray.contains(null)) {
            showUploadFailed("上传失败");
            return;
        }

        doCommit(pictureJsonArray.toJSONString(), jsonFileArray.toJSONString());
    }

    /**
     * Static, so each task holds only its path and no reference to the activity while it runs on a
     * pool thread.
     */
    public static class UpFileCallBack implements Callable<String> {
        protected String pathname;

        public UpFileCallBack(String pathname) {
            this.pathname = pathname;
        }

        @Override
        public String call() throws Exception {
            // An empty path gives null, which every caller counts as a failed upload.
            if (TextUtils.isEmpty(pathname)) {
                return null;
            }
            // 260 * 1000 ms is 260 seconds, used for connect, write and read alike.
            int timeOut = 260 * 1000;
            Response response = null;
            try {
                response = HttpX.post("Equipment/upload")
                        .params("attach", new File(pathname))
                        .writeTimeOut(timeOut)
                        .readTimeOut(timeOut).connTimeOut(timeOut).execute();
                // A reply other than 200, or a status other than 1, falls through to null.
                // IOException also becomes null, but other exceptions, such as a JSON parse error,
                // leave call; Future.get then throws ExecutionException, which callers catch and
                // count as a missing entry.
                if (response != null && response.code() == 200) {
                    String result = response.body().string();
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

    /**
     * Returns false at the first unanswered item, before anything is uploaded.
     */
    private boolean checkCanCommit() {
        // For photo-slot types, every FormPicture must hold a picture; the instanceof check skips
        // the separator Views between slots. A slot counts as picked as soon as its bitmap is
        // shown, even before its upload finishes.
        if (!TextUtils.isEmpty(type) && (type.equals("1") || type.equals("4") || type.equals("3") || type.equals("6"))) {
            for (int i = 0; i < pictureLinear.getChildCount(); i++) {
                View view = pictureLinear.getChildAt(i);
                if (view instanceof FormPicture) {
                    FormPicture formPicture = (FormPicture) view;
                    if (!formPicture.isPicture()) {
                        return false;
                    }
                }
            }
        }

        for (int i = 0; i < datas.size(); i++) {
            QuestionBean.DataBean.ParamBean paramBean = datas.get(i);
            // matterType "1" items: select "0" means unanswered and fails. Select "2" needs at
            // least one checked child when children exist. Any other select passes.
            if (paramBean.getMatterType().equals("1")) {
                if (paramBean.getMatterTermSelect().equals("0")) {
                    return false;
                } else if (paramBean.getMatterTermSelect().equals("2")) {
                    List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();
                    if (questChildBeanList.size() > 0) {
                        int answerNum = 0;
                        for (int j = 0; j < questChildBeanList.size(); j++) {
                            if (questChildBeanList.get(j).isChecked()) {
                                answerNum += 1;
                            }
                        }
                        if (answerNum == 0) {
                            return false;
                        }
                    }
                }

            } else {
                // Other items need non-empty content in every child; an item with no children
                // passes.
                List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();
                if (questChildBeanList.size() > 0) {
                    for (int j = 0; j < questChildBeanList.size(); j++) {
                        if (questChildBeanList.get(j).getContent().length() == 0) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;

    }

    /**
     * Record-mode view for the other types: one row of height photo_view_height1, with one
     * PhotoView per saved URL, each as wide as the row is tall. It does nothing when imgTextJson
     * is null or empty.
     */
    private void addPhoToView() {
        if (imgTextJson != null && imgTextJson.length() > 0) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackgroundResource(R.color.white);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.photo_view_height1));
            pictureLinear.addView(linearLayout, layoutParams);

            for (int i = 0; i < imgTextJson.length(); i++) {
                try {
                    PhotoView photoView = new PhotoView(this, null);
                    // path is a new final variable in each pass, so each PhotoView opens its own
                    // URL in ImageDetailActivity.
                    final String path = imgTextJson.getString(i);
                    photoView.setPhotoViewListener(new PhotoView.PhotoViewListener() {
                        @Override
                        public void takePhotho(ImageView imageView) {
                            String[] imgArr = new String[1];
                            imgArr[0] = path;
                            Intent intent = new Intent(EqInfoActivity.this, ImageDetailActivity.class);
                            intent.putExtra("urls", imgArr);
                            if (!isRecord) {
                                intent.putExtra("isLocal", true);
                            }
                            startActivity(intent);
                        }

                        @Override
                        public void delete(View view) {

                        }
                    });
                    Picasso.with(this).load(path).resize(200, 200).into(photoView.getImageView());

                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.photo_view_height1),
                            LinearLayout.LayoutParams.MATCH_PARENT);


                    linearLayout.addView(photoView, layoutParams1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * The label count must match the Timer threshold in startTimer: 4 labels for "1" and "3", and
     * 5 for "4" and "6". Any other type, or an empty one, gives an empty list and no slots.
     */
    private List<String> listFormPicture() {
        List<String> pictureList = new ArrayList<>();
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    pictureList.add("故障充电桩编号照片");
                    pictureList.add("故障部件照片");
                    pictureList.add("上电后充电/运行照片");
                    pictureList.add("客户签字确认照片");
                    break;
                case "3":
                    pictureList.add("保养充电桩编号照片");
                    pictureList.add("保养后机柜内部照片");
                    pictureList.add("上电后充电/运行照片");
                    pictureList.add("客户签字照片");
                    break;
                case "4":
                case "6":
                    pictureList.add("配电箱内接线工艺");
                    pictureList.add("充电桩安装工艺");
                    pictureList.add("桥架线缆走向安装工艺");
                    pictureList.add("起始电缆型号和米标");
                    pictureList.add("客户签字验收报告");
                    break;
            }
        }

        return pictureList;
    }

    /**
     * Rebuilds all slots from scratch. pictureLinear ends up alternating a separator View and a
     * FormPicture, so code that walks it checks instanceof FormPicture.
     */
    private void addFormPicture() {
        pictureLinear.removeAllViews();
        List<String> pictureList = listFormPicture();
        imageFile = new File(getFilesDir(), orderNo + modelId + eq_id + type + "image" + ".out");
        // Restores URLs from an earlier visit. When the file does not exist, pictureJsonArray
        // keeps its current contents.
        if (FilePersistenceUtils.fileIsExists(imageFile)) {
            pictureJsonArray = (JSONArray) FilePersistenceUtils.readObject(this, imageFile);
        }
        for (int i = 0; i < pictureList.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.color.line);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.line_heignt));
            pictureLinear.addView(view, layoutParams);

            String myPath = "";
            // In record mode slot i takes saved URL i. A missing entry leaves the path "", yet the
            // slot is still marked as picked, so nothing can be added to it.
            if (isRecord && imgTextJson != null && imgTextJson.length() > i) {
                try {
                    myPath = imgTextJson.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final FormPicture formPicture = new FormPicture(this, pictureList.get(i), myPath);
            if (isRecord) {
                formPicture.setPicture(true);
                if (myPath.length() > 0) {
                    Picasso.with(this).load(myPath).resize(200, 200).into(formPicture.imageView);
                }
            } else {
                // Edit mode: a non-empty restored URL is shown, and the slot counts as picked with
                // its delete button visible. An entry of "" or no entry shows the upload icon.
                if (pictureJsonArray.size() > i) {
                    if (TextUtils.isEmpty(pictureJsonArray.getString(i))) {
                        formPicture.imageView.setImageResource(R.mipmap.icon_upload_image);
                    } else {
                        Picasso.with(this).load(pictureJsonArray.getString(i)).resize(200, 200).into(formPicture.imageView);
                        formPicture.setUploadImageStr(pictureJsonArray.getString(i));
                        formPicture.deleteBtn.setVisibility(View.VISIBLE);
                        formPicture.setPicture(true);
                    }
                } else {
                    formPicture.imageView.setImageResource(R.mipmap.icon_upload_image);
                }
            }

            // The index tag links the slot to chooseTag and fixes its position in
            // pictureJsonArray.
            formPicture.setTag(String.valueOf(i));
            formPicture.setFormPictureListener(new FormPicture.FormPictureListener() {
                @Override
                public void takePhoto(FormPicture formPicture) {
                    // Tapping a picked slot that has a path opens it full screen. Tapping an empty
                    // slot records it as the target and starts the permission and gallery flow.
                    if (formPicture.isPicture()) {
                        if (formPicture.getPath().length() > 0) {
                            String[] imgArr = new String[1];
                            imgArr[0] = formPicture.getPath();
                            Intent intent = new Intent(EqInfoActivity.this, ImageDetailActivity.class);
                            intent.putExtra("urls", imgArr);
                            if (!isRecord) {
                                intent.putExtra("isLocal", true);
                            }
                            startActivity(intent);
                        }
                    } else {
                        chooseTag = formPicture.getTag();
                        path = formPicture.getPath();
                        takeMyPhoto();
                    }
                }

                // Deleting rebuilds pictureJsonArray from the slots and rewrites its cache file.
                @Override
                public void deletePhoto() {
                    changePictureArr();
                }
            });

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);


            pictureLinear.addView(formPicture, layoutParams1);
        }

    }

    /**
     * Asks for storage permission first, then camera; the gallery opens only when both are held. A
     * storage grant reaches the default branch of onRequestPermissionsResult, so the slot must be
     * tapped again to go on to the camera check.
     */
    private void takeMyPhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA);
            } else {
                goToCaramePhoto();
            }
        }
    }

    /**
     * Single-image pick through RxGalleryFinal, sent to showPicture for the slot in chooseTag.
     */
    private void goToCaramePhoto() {
        RxGalleryFinal.with(mActivity)
                .image()
                .multiple()
                .imageLoader(ImageLoaderType.PICASSO)
                .maxSize(1)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                        List<MediaBean> result = baseResultEvent.getResult();
                        // An empty or null result changes nothing; otherwise only the first image
                        // is used.
                        if (result != null && result.size() > 0) {
                            final String pathname = result.get(0).getOriginalPath();
                            showPicture(pathname);
                        }
                    }
                })
                .openGallery();
    }

    /**
     * The slot shows the local bitmap and is marked picked right away. The upload runs on a worker
     * thread; afterwards the URL is stored and changePictureArr saves it. A failed upload empties
     * the slot, stops a waiting submit and tells the user.
     */
    private void showPicture(final String pathname) {

        // The bitmap is decoded on the UI thread before the slot is searched. Any exception is
        // logged and leaves the slot unchanged.
        try {
            final Bitmap imageBitmap = ImgInfoUtil.getDiskBitmap(pathname);
            for (int i = 0; i < pictureLinear.getChildCount(); i++) {
                View view = pictureLinear.getChildAt(i);
                if (view instanceof FormPicture) {
                    final FormPicture formPicture = (FormPicture) view;
                    if (formPicture.getTag().equals(chooseTag)) {
                        // Compressing and uploading run on a new thread that blocks on the future,
                        // so the UI thread only shows the bitmap and marks the slot.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String compressPath = new File(getCacheDir(), new File(pathname).getName()).getPath();
                                ImgInfoUtil.compressBmpToFile(pathname, 500, compressPath, 70);
                                Future<String> future = Executors.newCachedThreadPool().submit(new UpFileCallBack(compressPath));
                                String uploadImageStr = null;
                                try {
                                    uploadImageStr = future.get();
                                    LogUtil.i("缓存图片：" + uploadImageStr);
                                    // changePictureArr is synchronized on the activity, the same
                                    // lock the Timer task takes, so the task never counts a
                                    // half-rebuilt array.
                                    formPicture.setUploadImageStr(future.get());
                                    changePictureArr();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                                if (uploadImageStr == null) {
                                    // A failed upload empties the slot again, as its delete does,
                                    // and a submit waiting for it stops.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            formPicture.getDeleteBtn().performClick();
                                            stopTimer();
                                            showUploadFailed("图片上传失败");
                                        }
                                    });
                                }
                            }
                        }).start();
                        // These lines run right after the thread starts, not after the upload.
                        // checkCanCommit can therefore pass while the upload is still running, and
                        // the Timer then waits for the URL.
                        formPicture.setChooseImage(imageBitmap);
                        formPicture.getDeleteBtn().setVisibility(View.VISIBLE);
                        formPicture.setPicture(true);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request is handled here: a grant opens the gallery straight away, and a
        // refusal shows a toast.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToCaramePhoto();
                } else {
                    Toast.makeText(this, "照相权限不允许,请前往设置允许照相权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Builds the submitForm JSON, with one object per question keyed by its id, each holding a
     * status and a list. A thrown exception is logged and gives "".
     */
    private String makeData() {
        String value = "";
        try {
            com.alibaba.fastjson.JSONObject parent = new com.alibaba.fastjson.JSONObject();
            for (int k = 0; k < datas.size(); k++) {
                com.alibaba.fastjson.JSONObject child = new com.alibaba.fastjson.JSONObject();
                QuestionBean.DataBean.ParamBean paramBean = datas.get(k);
                // matterType "1": status is the select value and list holds the ids of checked
                // children. Example: children "0", "1" and "2" with "1" and "2" checked give a
                // list of ["1","2"].
                if ("1".equals(paramBean.getMatterType())) {
                    child.put("status", paramBean.getMatterTermSelect());
                    JSONArray jsonArray = new JSONArray();
                    List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();
                    // The buffer is only created for id "190". When that id is absent,
                    // faultStringBuffer keeps its last value, and it stays null if the id never
                    // occurs.
                    if (paramBean.getId().equals("190")) {
                        faultStringBuffer = new StringBuffer();
                    }
                    for (int j = 0; j < questChildBeanList.size(); j++) {
                        if (questChildBeanList.get(j).isChecked()) {
                            jsonArray.add(questChildBeanList.get(j).getId());
                            if (paramBean.getId().equals("190")) {
                                // The comma goes only between items: checked strings "A" and "B"
                                // give "A,B".
                                if (faultStringBuffer.length() != 0) {
                                    faultStringBuffer.append(",");
                                }
                                faultStringBuffer.append(questChildBeanList.get(j).getStr());
                            }
                        }
                    }
                    if (paramBean.getId().equals("190")) {
                        LogUtil.i("维修故障 == " + faultStringBuffer.toString());
                    }
                    child.put("list", jsonArray);
                } else {
                    child.put("status", "0");
                    JSONArray jsonArray = new JSONArray();
                    List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();
                    for (int i = 0; i < questChildBeanList.size(); i++) {
                        Map<String, String> map = new HashMap();
                        map.put(questChildBeanList.get(i).getId(), questChildBeanList.get(i).getContent());
                        jsonArray.add(map);
                    }
                    child.put("list", jsonArray);
                }
                // A repeated id overwrites the earlier entry in parent.
                parent.put(paramBean.getId(), child);
            }
            LogUtil.i("submitData===" + parent.toString());
            value = parent.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Polls every 300 ms, starting at once, on the Timer's own thread. That thread runs one task
     * at a time, so the blocking doUploadImgPicture finishes before stopTimer cancels the
     * schedule.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            // Polls until every form picture has been uploaded, then submits
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The needed count matches listFormPicture: 5 slots for "4" and "6", otherwise
                    // 4.
                    int count = (!TextUtils.isEmpty(type) && (type.equals("4") || type.equals("6"))) ? 5 : 4;
                    LogUtil.i("pictureJsonArray ===" + String.valueOf(pictureJsonArray.size()));
                    int pictureCount = 0;
                    // Same monitor as the synchronized changePictureArr, so the count never sees
                    // the array part-way through a rebuild.
                    synchronized (EqInfoActivity.this) {
                        for (int i = 0; i < pictureJsonArray.size(); i++) {
                            String url = pictureJsonArray.getString(i);
                            if (url.length() > 0) {
                                pictureCount += 1;
                            }
                        }
                    }

                    // Example: type "3" with URLs in 3 of its 4 slots gives 3 < 4, so the task
                    // polls again; once the 4th upload lands, it submits. A failed slot upload
                    // calls stopTimer from showPicture instead.
                    if (pictureCount >= count) {
                        doUploadImgPicture();
                        stopTimer();
                    }
                }
            };
        }

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 0, 300);
    }

    /**
     * Cancels and nulls both fields so that startTimer builds new ones; when nothing is running,
     * it does nothing.
     */
    private void stopTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Opens a chooser for openable text/plain content; the pick comes back in onActivityResult
     * under REQUEST_SEND_FILE.
     */
    private void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/plain");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件上传"), REQUEST_SEND_FILE);
        } catch (ActivityNotFoundException ex) {
            showToast("请安装一个文件管理器");
        }

    }

    /**
     * Fetches the questions, sending the constant "3" as type and the order type as orderType. It
     * runs on first load when there is no cache, and on every pull to refresh.
     */
    private void getData() {
        HttpX.get("Equipment/initEquipment")
                .params("equipmentId", eq_id)
                .params("type", "3")
                .params("orderType", type)
                .execute(new SimpleCommonCallback<QuestionBean>(this) {
                    @Override
                    public void onSuccess(QuestionBean questionBean, Call call, Response response) {
                        // Stops the refresh spinner whenever onSuccess is reached, even for a null
                        // bean.
                        swipeLayout.setRefreshing(false);
                        if (questionBean != null) {

                            // On status 1, the server list replaces datas completely. In edit mode
                            // initFormData resets each item, so a refresh discards the answers
                            // held in memory, though the cache file is not rewritten here.
                            if (questionBean.getStatus() == 1 && questionBean.getData().getList() != null) {
                                datas.clear();
                                datas.addAll(questionBean.getData().getList());
                                // Record mode with a parsed form_text restores the answers;
                                // without it, the blank form is built.
                                for (int i = 0; i < datas.size(); i++) {
                                    if (isRecord && formTextJson != null) {
                                        initRecordFormData(i);
                                    } else {
                                        initFormData(i);
                                    }
                                }
                                mEqInfosAdapter.notifyDataSetChanged();
                                // Photo-slot types get slots. Other types show the saved images in
                                // record mode and keep the picker grid otherwise.
                                if (!TextUtils.isEmpty(type) && (type.equals("4") ||
                                        type.equals("1") || type.equals("3")
                                        || type.equals("6"))) {
                                    addFormPicture();
                                    rv.setVisibility(View.GONE);
                                } else {
                                    if (isRecord) {
                                        rv.setVisibility(View.GONE);
                                        addPhoToView();
                                    }
                                }
                            } else {
                                showToast(questionBean.getInfo());
                            }
                        }
                    }
                }.setShowProgress(true));
    }

    /**
     * Blank state for item i. matterType "1" items that have choices start at select "0", the
     * unanswered value that checkCanCommit rejects.
     */
    private void initFormData(int i) {
        QuestionBean.DataBean.ParamBean paramBean = datas.get(i);
        //将详情list处理成标签用的子数据
        List<QuestChildBean> questChildBeanList = new ArrayList<>();
        if ("1".equals(paramBean.getMatterType())) {
            if (paramBean.getMatterTerm().size() > 0) {
                paramBean.setMatterTermSelect("0");
            }
        }
        for (int j = 0; j < paramBean.getQuestion().size(); j++) {
            // Empty question strings are skipped, but the index still advances. Child ids are
            // therefore indices such as "0" and "2" and may have gaps, which makeData and
            // initRecordFormData rely on.
            if (paramBean.getQuestion().get(j).length() > 0) {
                QuestChildBean questChildBean = new QuestChildBean(paramBean.getQuestion().get(j), "" + j, paramBean.getId(), false, "");
                questChildBeanList.add(questChildBean);
            }
        }
        paramBean.setQuestChildBeanList(questChildBeanList);


    }

    /**
     * Restores a submitted answer. For matterType "1", a status above 0 is kept, and children are
     * only built for status 2; a child is checked when the saved list contains its index. For
     * other types, the saved list holds one entry per non-empty question, and question j's entry is
     * read with key j. A missing id throws JSONException and leaves that entry partly set.
     */
    private void initRecordFormData(int i) {
        QuestionBean.DataBean.ParamBean paramBean = datas.get(i);
        try {
            //将详情list处理成标签用的子数据
            List<QuestChildBean> questChildBeanList = new ArrayList<>();

            if ("1".equals(paramBean.getMatterType())) {
                // Reset first, so a missing id or a status of "0" leaves the item unanswered.
                paramBean.setMatterTermSelect("0");
                JSONObject jsonObject = formTextJson.getJSONObject(paramBean.getId());

                String status = jsonObject.getString("status");
                if (Integer.valueOf(status) > 0) {
                    paramBean.setMatterTermSelect(status);
                    if (Integer.valueOf(status) == 2) {
                        org.json.JSONArray jsonArray = jsonObject.getJSONArray("list");

                        for (int j = 0; j < paramBean.getQuestion().size(); j++) {
                            if (paramBean.getQuestion().get(j).length() > 0) {
                                boolean checked = false;
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    // Saved ids are the child ids written by makeData, which equal
                                    // question indices, so comparing with j finds them.
                                    if (j == Integer.valueOf(jsonArray.getString(k))) {
                                        checked = true;
                                        break;
                                    }
                                }
                                QuestChildBean questChildBean = new QuestChildBean(paramBean.getQuestion().get(j), "" + j, paramBean.getId(), checked, "");
                                questChildBeanList.add(questChildBean);
                            }
                        }
                        paramBean.setQuestChildBeanList(questChildBeanList);
                    }
                }

            } else {
                JSONObject jsonObject = formTextJson.getJSONObject(paramBean.getId());
                org.json.JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int j = 0; j < paramBean.getQuestion().size(); j++) {
                    if (paramBean.getQuestion().get(j).length() > 0) {
                        String content = "";
                        // makeData saves one entry per non-empty question, so the entry sits at
                        // this child's place among them.
                        if (jsonArray.length() > questChildBeanList.size()) {
                            // Example: questions "x", "" and "z" with saved [{"0":"a"},{"2":"c"}].
                            // The child for j=2 is the second child, so it reads entry 1 with key
                            // "2" and gets "c".
                            JSONObject savedEntry = jsonArray.getJSONObject(questChildBeanList.size());
                            content = savedEntry.getString(String.valueOf(j));
                        }
                        QuestChildBean questChildBean = new QuestChildBean(paramBean.getQuestion().get(j), "" + j, paramBean.getId(), false, content);
                        questChildBeanList.add(questChildBean);
                    }
                }
                paramBean.setQuestChildBeanList(questChildBeanList);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the whole array from the slots' current upload strings, using "" for slots that
     * have none, then saves it; entry i therefore stays with slot tag i.
     */
    private synchronized void changePictureArr() {
        pictureJsonArray.clear();
        for (int i = 0; i < pictureLinear.getChildCount(); i++) {
            View view = pictureLinear.getChildAt(i);
            if (view instanceof FormPicture) {
                FormPicture formPicture = (FormPicture) view;
                if (formPicture.getUploadImageStr() != null) {
                    pictureJsonArray.add(formPicture.getUploadImageStr());
                } else {
                    pictureJsonArray.add("");
                }
            }
        }
        // Called from the upload thread as well as the UI thread; each call writes the whole
        // rebuilt array to imageFile.
        FilePersistenceUtils.writeObject(EqInfoActivity.this, pictureJsonArray, imageFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 1002 returns one edited answer as parentId, id and content. The matching
            // child of the matching item takes the new content, and then datas is saved and
            // redrawn.
            if (requestCode == 1002) {
                Bundle bundle = data.getExtras();
                String parentId = bundle.getString("parentId");
                String id = bundle.getString("id");
                String content = bundle.getString("content");
                LogUtil.i("partntId==" + parentId + "  id==" + id + "  content==" + content);
                for (int i = 0; i < datas.size(); i++) {
                    QuestionBean.DataBean.ParamBean paramBean = datas.get(i);
                    if (paramBean.getId().equals(parentId)) {
                        List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();
                        for (QuestChildBean questChildBean : questChildBeanList) {
                            if (questChildBean.getId().equals(id)) {
                                questChildBean.setContent(content);
                                LogUtil.i("partntId==" + parentId + "  id==" + id + "  content==" + content);
                            }
                        }
                    }
                }
                FilePersistenceUtils.writeObject(EqInfoActivity.this, datas, file);
                mEqInfosAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_SEND_FILE) {
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    String path = FilePersistenceUtils.getRealFilePath(EqInfoActivity.this, uri);
                    if (path != null) {
                        Log.i("filePath", path);
                        // Shows only the file name: "/sdcard/docs/a.txt" splits to the last part
                        // "a.txt".
                        String[] arr = path.split("/");
                        if (arr.length > 0) {
                            attachmentText.setText(arr[arr.length - 1]);
                        }
                        // Replaces any earlier pick, so only one attachment is sent.
                        filePaths.clear();
                        filePaths.add(path);
                    }
                }
            }
        }
    }

    /**
     * Pull to refresh always refetches, in record mode and edit mode alike.
     */
    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops RxBus results from setting the tag of this destroyed screen's button.
        imageResultDisposable.dispose();
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the polling Timer whenever the screen closes, whether after a successful submit or
        // on back.
        stopTimer();
    }
}
