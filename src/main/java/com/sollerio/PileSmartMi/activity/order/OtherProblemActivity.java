/*
 * Lets a user report an "other" fault on equipment at a site. The user picks the equipment in a
 * separate screen, writes a description and picks up to four gallery images before submitting.
 * Picked images arrive through RxBus and are kept on the submit button's tag. On submit, each
 * image's original file is uploaded as its own background task, and a worker thread collects the
 * resulting URLs in pick order. The fault is posted with the order number, the chosen equipment id
 * and the remark only if every upload produced a URL. On success the screen returns RESULT_OK to
 * its caller and closes.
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
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.CallServicerDialog;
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
 * 设备其他故障
 */
public class OtherProblemActivity extends BaseActivitySimpleHeader {  @ViewInject(R.id.eq_tv)
TextView eq_tv;
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.submit)
    Button submitBt;
    @ViewInject(R.id.money_et)
    EditText money_et;
    @ViewInject(R.id.remark_et)
    EditText remark_et;
    /**
     * Created on the first tap of the right header image and reused on later taps; dismissed in
     * onDestroy.
     */
    private CallServicerDialog mCallServicerDialog;
    /**
     * site_id, order_no and phone come from the launch extras, while s_eq_id starts null and is
     * set only when the equipment picker returns.
     */
    private String site_id;
    private String s_eq_id;
    private String order_no;
    private String phone;
    private Disposable pickDisposable;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_other_problem;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        site_id=extras.getString("site_id");
        order_no=extras.getString("order_no");
        phone=extras.getString("phone");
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
        setTitle("设备其他故障");
        getRightLayout().setVisibility(View.GONE);
        setRightImage(R.mipmap.tell_phone_icon);
        PickImageQuickAdapter adapter = new PickImageQuickAdapter(this);
        // At most four images, matching the four grid columns below, so a full pick fills exactly
        // one row.
        adapter.setMaxSize(4).setPickDrawRes(R.mipmap.icon_upload_image);
        rv.addItemDecoration(new PickImageItemDecoration(this));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);
        // The gallery library delivers picked images through RxBus, not through an activity
        // result. The list is parked on the submit button's tag so the submit click can read it.
        // Each new pick replaces the earlier list. The subscription is disposed in onDestroy.
        pickDisposable = RxBus.getDefault().toObservable(ImageMultipleResultEvent.class).subscribeWith(new RxBusDisposable<ImageMultipleResultEvent>() {
            @Override
            protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception
            {
                List<MediaBean> result = baseResultEvent.getResult();
                submitBt.setTag(result);
            }
        });
    }
    @Event({R.id.select_types_ll,R.id.submit,R.id.image_right})
    private void onClick(View view) {
        switch (view.getId()) {
            // Hands the picker the site and the currently chosen equipment id, with request code
            // 0, which onActivityResult matches.
            case R.id.select_types_ll:
                Bundle bundle=new Bundle();
                bundle.putString("site_id",site_id);
                bundle.putString("s_eq_id",s_eq_id);
                goForResult(SelectEqTypesActivity.class,0,bundle);
                break;
            case R.id.submit:
                // Checks run in order, remark first and then images; the first missing one shows a
                // toast and stops the submit.
                if(TextUtils.isEmpty(remark_et.getText().toString())){
                    showToast("请输入问题描述");
                    break;
                }
                // The tag stays null until the first gallery result arrives.
                if(submitBt.getTag()==null){
                    showToast("请选择图片");break;
                }
                // The cast holds because only the RxBus handler in initViewsAndEvents sets this
                // tag.
                List<MediaBean> result =(List<MediaBean>) submitBt.getTag();
                log(result.toString());
                doUploadImg(result);
                break;
            case R.id.image_right:
                // Built once with the phone from the extras; its confirm button dismisses the
                // dialog and opens the dialer only when phone is non-empty.
                if (mCallServicerDialog == null) {
                    mCallServicerDialog = new CallServicerDialog(this).setPhone(phone);
                    mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallServicerDialog.dismiss();
                            if (!TextUtils.isEmpty(phone)) {
                                startActivity(IntentUtils.getDialIntent(phone));
                            }
                        }
                    });
                }
                mCallServicerDialog.show();
                break;
        }
    }

    /**
     * 上传文件
     *
     * @param mediaList
     */
    private void doUploadImg(List<MediaBean> mediaList) {
        // A null list does nothing, and no loading dialog is shown.
        if (mediaList != null) {
            showLoadingDialog();
            final List<Future<String>> futures = new ArrayList<>();
            // Entries with an empty original path are skipped, so futures can be shorter than the
            // list; with three picks and one without a path, two uploads run and only those two
            // are checked later.
            for (int i = 0; i < mediaList.size(); i++) {
                String pathname = mediaList.get(i).getOriginalPath();
                if (!TextUtils.isEmpty(pathname)) {
                    // Each upload is submitted to a newly created cached pool, and the String
                    // result of ApplyDetailActivity.UpFileCallBack is taken as that file's URL.
                    Future<String> future = Executors.newCachedThreadPool().submit(new ApplyDetailActivity.UpFileCallBack(pathname));
                    futures.add(future);
                }
            }
            // Each get() blocks until that upload finishes, so they are waited for on a worker
            // thread, and results are read in pick order. An upload that throws or returns no URL
            // closes the dialog and tells the user instead of committing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final JSONArray urlArray = new JSONArray();
                    for (int i = 0, size = futures.size(); i < size; i++) {
                        try {
                            // A get that throws is logged and skipped, which leaves urlArray
                            // shorter than futures.
                            String url = futures.get(i).get();
                            urlArray.add(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The outcome touches the UI, so it is handed back to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With four futures, one that throws gives 3 < 4 and fails; four
                            // results where one is null fail on contains(null).
                            if (urlArray.size() < futures.size() || urlArray.contains(null)) {
                                showUploadFailed("图片上传失败");
                            } else {
                                // The URLs are sent as one JSON array string, in pick order.
                                commit(urlArray.toJSONString());
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * The remark is read from the field now, at commit time, so text edited while uploads ran is
     * what gets sent; money is always "0".
     */
    private void commit(String images) {
        HttpX.post("OperatOrsorder/fault_sumbit")
                .params("s_eq_id",s_eq_id)
                .params("remark",remark_et.getText().toString())
                .params("money", "0")
                .params("images", images)
                .params("order_no",order_no)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this){

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        // Status 1 means success; any other status shows the server's info text,
                        // and the screen stays open so the user can submit again.
                        if(grabOrderBean.getStatus()==1){
                            showToast("其他故障提交成功");
                            // RESULT_OK lets the calling screen know a fault was filed.
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops later gallery events from reaching this destroyed activity's button.
        pickDisposable.dispose();
        if (mCallServicerDialog != null) {
            mCallServicerDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from request 0 updates the label and the id; a cancelled pick
        // keeps the earlier choice.
        if(requestCode==0&&resultCode==RESULT_OK){
            eq_tv.setText(data.getStringExtra("equip_name"));
            s_eq_id=data.getStringExtra("s_eq_id");
        }
    }
}
