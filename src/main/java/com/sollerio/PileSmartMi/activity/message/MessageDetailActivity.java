/*
 * Shows one message's title, content, time and optional image from the MessageListBean that
 * BaseMessageActivity.onGoDesc puts in the Intent under "data". Every visible field is filled from
 * that bean during initViewsAndEvents, with no network request made there.
 */
package com.sollerio.PileSmartMi.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.load.callback.HttpBaseBean2;
import com.sollerio.PileSmartMi.activity.load.callback.SimpleCallBack;
import com.sollerio.PileSmartMi.bean.MessageDetailBean;
import com.sollerio.PileSmartMi.bean.MessageListBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ViewInject;

public class MessageDetailActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.message_detail_item_iv)
    ImageView imageView;
    @ViewInject(R.id.message_detail_item_title)
    TextView titleTv;
    @ViewInject(R.id.message_detail_item_content)
    TextView contentTv;
    @ViewInject(R.id.message_detail_item_time)
    TextView timeTv;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_detail;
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
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("消息详情");
        // The bean must be present under "data", the same key onGoDesc uses, because it is
        // dereferenced immediately for the title, content and time.
        MessageListBean bean = getIntent().getParcelableExtra("data");
        titleTv.setText(bean.getTitle());
        contentTv.setText(bean.getContent());
        timeTv.setText(bean.getTime());

        // Picasso loads the image asynchronously into the view; an empty or null URL sets the view
        // to GONE so it takes no space in the layout.
        if(!TextUtils.isEmpty(bean.getImage_url())){
            Picasso
                    .with(MessageDetailActivity.this)
                    .load(bean.getImage_url())
                    .into(imageView);
        }else{
            imageView.setVisibility(View.GONE);
        }

    }

    private void loadData(int id) {
        HttpX
                .get("Message/messageInfo")
                .params("id", id)
                .execute(new SimpleCallBack<HttpBaseBean2<MessageDetailBean>>(this) {
                    @Override
                    protected void onSuccess(HttpBaseBean2<MessageDetailBean> result) {
                        String time = result.getValidData().getMessageInfo().getTime();
                        timeTv.setText(time);
                    }
                }.setShowProgress(true));
    }
}
