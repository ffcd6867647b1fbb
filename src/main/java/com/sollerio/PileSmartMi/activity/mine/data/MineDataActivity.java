/*
 * Shows the profile rows from the LoginUserBean singleton and redraws them after any editor
 * returns OK. The name, phone and location editors save into LoginUserBean themselves, so
 * onActivityResult only calls showData again. The avatar takes another path: a gallery pick is
 * uploaded to Equipment/upload and the returned URL is sent to My/setHeadPic. Only then is the URL
 * saved locally and announced on EventBus.
 */
package com.sollerio.PileSmartMi.activity.mine.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.order.SiteMapActivity;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.ImgUploadBean;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.event.RefundSuccessEvent;
import com.sollerio.PileSmartMi.event.UpdateHeadIcEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人资料: avatar, name, phone and location of the logged-in user, each row opening its editor.
 */
public class MineDataActivity extends BaseActivitySimpleHeader {
    /**
     * Request codes let onActivityResult tell the editors apart. They must stay distinct, because
     * only NAME_REQUEST posts the drawer event.
     */
    private static final int NAME_REQUEST = 1001;
    private static final int PHONE_REQUEST = 1002;
    private static final int MAP_REQUEST = 1003;

    @ViewInject(R.id.head_iv)
    private ImageView head_iv;
    @ViewInject(R.id.name_txt)
    private TextView name_txt;
    @ViewInject(R.id.phone_txt)
    private TextView phone_txt;
    @ViewInject(R.id.address_txt)
    private TextView address_txt;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mine_data;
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
        setTitle("个人资料");
        showData();
    }

    /**
     * Reads the singleton again on each call, so the rows show whatever an editor saved. Without a
     * head_pic, the layout's default image stays.
     */
    private void showData() {
        LoginUserBean bean = LoginUserBean.getInstance();
        if (!TextUtils.isEmpty(bean.getHead_pic())) {
            Picasso.with(this).load(bean.getHead_pic()).into(head_iv);
        }
        name_txt.setText(bean.getName());
        // the login name is the phone number until ChangePhoneActivity stores a new one
        phone_txt.setText(TextUtils.isEmpty(bean.getTelephone()) ? bean.getLogin_name() : bean.getTelephone());
        address_txt.setText(bean.getCom_address());
    }

    /**
     * xUtils binds these four row ids to this method; an id added to the layout must also be added
     * here and to the switch.
     */
    @Event({R.id.head_llt, R.id.name_llt, R.id.phone_llt, R.id.address_llt})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_llt:
                choosePhoto();
                break;
            case R.id.name_llt:
                goForResult(EditNameActivity.class, NAME_REQUEST);
                break;
            case R.id.phone_llt:
                goForResult(ChangePhoneActivity.class, PHONE_REQUEST);
                break;
            case R.id.address_llt:
                // The type extra selects SiteMapActivity's my_location mode. Like the other
                // editors, its result is picked up through showData, not from the returned Intent.
                Bundle bundle = new Bundle();
                bundle.putString("type", "my_location");
                goForResult(SiteMapActivity.class, MAP_REQUEST, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the editors store their value in LoginUserBean themselves
        if (resultCode == RESULT_OK) {
            // Any OK result redraws every row; a cancelled editor leaves the screen untouched.
            showData();
            if (requestCode == NAME_REQUEST) {
                // MainActivity refreshes the drawer (initDragData) on this event
                EventBus.getDefault().post(new RefundSuccessEvent());
            }
        }
    }

    /**
     * Opens a single-choice (radio) image picker; only a non-empty original path starts an upload.
     */
    private void choosePhoto() {
        RxGalleryFinal
                .with(this)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.PICASSO)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        String path = imageRadioResultEvent.getResult().getOriginalPath();
                        if (!TextUtils.isEmpty(path)) {
                            uploadHead(path);
                        }
                    }
                })
                .openGallery();
    }

    /**
     * First of two requests: the file is uploaded, and only the URL the server returns is passed
     * on to setHeadPic.
     */
    private void uploadHead(String path) {
        HttpX.post("Equipment/upload")
                .params("attach", new File(path))
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HttpBaseBean<ImgUploadBean> baseBean = new Gson().fromJson(s, new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                        }.getType());
                        // data is read only when status is 1. Any other status shows the server's
                        // info text and stops before setHeadPic.
                        if (baseBean.status == 1) {
                            setHeadPic(baseBean.data.getUrl());
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                }.setShowProgress(true));
    }

    private void setHeadPic(final String url) {
        HttpX.post("My/setHeadPic")
                .params("head_pic", url)
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Parsed without a type argument, since only status and info are read.
                        HttpBaseBean baseBean = new Gson().fromJson(s, new TypeToken<HttpBaseBean>() {
                        }.getType());
                        if (baseBean.status == 1) {
                            // The local copy changes only after the server accepts the URL. save
                            // persists it so other screens and the next start see the new avatar.
                            LoginUserBean bean = LoginUserBean.getInstance();
                            bean.setHead_pic(url);
                            bean.save();
                            // Loads the remote URL, the same one now stored, rather than the
                            // picked file.
                            Picasso.with(MineDataActivity.this).load(url).into(head_iv);
                            // MainActivity reloads the drawer avatar on this event
                            EventBus.getDefault().post(new UpdateHeadIcEvent());
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                }.setShowProgress(true));
    }
}
