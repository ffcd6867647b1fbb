/*
 * Collects the real-name part of electrician authentication and hands it to
 * RelevantCertificatesActivity. choosePhoto fills frontPath or backPath and shows a preview.
 * next_step_btn validates with checkInput, then upload runs twice in sequence, front then back:
 * the first reply is stored in frontUrl and the second goes straight to goCertificates. When the
 * certificate step returns OK, this screen finishes too.
 */
package com.sollerio.PileSmartMi.activity.mine.electricianauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.ImgUploadBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 电工认证 -- 实名信息: name, ID number and both sides of the ID card. The card photos are
 * uploaded, then RelevantCertificatesActivity takes the certificates and submits everything.
 */
public class ElectricianAuthActivity extends BaseActivitySimpleHeader {
    /**
     * onActivityResult acts only on this request code.
     */
    private static final int CERTIFICATES_REQUEST = 1557;

    @ViewInject(R.id.name_edit)
    private EditText name_edit;
    @ViewInject(R.id.id_number_edit)
    private EditText id_number_edit;
    @ViewInject(R.id.card_front_iv)
    private ImageView card_front_iv;
    @ViewInject(R.id.card_back_iv)
    private ImageView card_back_iv;

    /**
     * Local gallery paths, null until a picture is picked; checkInput requires both before any
     * upload starts.
     */
    private String frontPath;
    private String backPath;
    /**
     * Holds the front URL between the two uploads; the back URL is never stored, only passed on.
     */
    private String frontUrl;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_electrician_auth;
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
        setTitle("电工认证");
    }

    @Event({R.id.card_front_iv, R.id.card_back_iv, R.id.next_step_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_front_iv:
                choosePhoto(true);
                break;
            case R.id.card_back_iv:
                choosePhoto(false);
                break;
            case R.id.next_step_btn:
                // Validation comes first, so upload never receives a null frontPath or backPath.
                if (checkInput()) {
                    upload(frontPath, true);
                }
                break;
        }
    }

    /**
     * Checks run in the order name, ID number, photos; the first that fails shows its toast and
     * returns false. Text is trimmed, so a field of spaces counts as empty, and each field is only
     * checked for being non-empty.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(name_edit.getText().toString().trim())) {
            showToast("请输入真实姓名");
            return false;
        }
        if (TextUtils.isEmpty(id_number_edit.getText().toString().trim())) {
            showToast("请输入身份证号");
            return false;
        }
        if (TextUtils.isEmpty(frontPath) || TextUtils.isEmpty(backPath)) {
            showToast("请上传身份证正反面照片");
            return false;
        }
        return true;
    }

    /**
     * isFront decides which path field and which preview the pick fills. Picking the same side
     * again replaces the earlier path.
     */
    private void choosePhoto(final boolean isFront) {
        RxGalleryFinal
                .with(this)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.PICASSO)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        String path = imageRadioResultEvent.getResult().getOriginalPath();
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        if (isFront) {
                            frontPath = path;
                        } else {
                            backPath = path;
                        }
                        // The preview is cropped to 400 by 260 pixels, but upload sends the full
                        // original file.
                        Picasso.with(ElectricianAuthActivity.this).load(new File(path))
                                .resize(400, 260).centerCrop()
                                .into(isFront ? card_front_iv : card_back_iv);
                    }
                })
                .openGallery();
    }

    /**
     * Uploads the front, then the back, then opens the certificate step with both URLs.
     */
    private void upload(String path, final boolean isFront) {
        HttpX.post("Equipment/upload")
                .params("attach", new File(path))
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HttpBaseBean<ImgUploadBean> baseBean = new Gson().fromJson(s, new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                        }.getType());
                        // A failure at either step shows the server's info and ends the chain.
                        // Pressing next again starts over from the front upload, so the front is
                        // sent again even if it had succeeded.
                        if (baseBean.status != 1) {
                            showToast(baseBean.info);
                        } else if (isFront) {
                            frontUrl = baseBean.data.getUrl();
                            upload(backPath, false);
                        } else {
                            goCertificates(baseBean.data.getUrl());
                        }
                    }
                }.setShowProgress(true));
    }

    private void goCertificates(String backUrl) {
        Bundle bundle = new Bundle();
        // The fields are read again here, so any edits made while the uploads ran are what the
        // next step receives.
        bundle.putString("name", name_edit.getText().toString().trim());
        bundle.putString("number", id_number_edit.getText().toString().trim());
        bundle.putString("card_front", frontUrl);
        bundle.putString("card_back", backUrl);
        // Starts the next step with an empty ArrayList, which is Serializable, so there are no
        // certificates yet.
        bundle.putSerializable("certificates", new ArrayList<Certificate>());
        goForResult(RelevantCertificatesActivity.class, CERTIFICATES_REQUEST, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RelevantCertificatesActivity returns OK once the submission is waiting for audit
        if (requestCode == CERTIFICATES_REQUEST && resultCode == Activity.RESULT_OK) {
            // Any other result, such as backing out of the certificate step, leaves this screen
            // open with the values already entered.
            finish();
        }
    }
}
