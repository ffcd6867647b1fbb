package com.sollerio.PileSmartMi.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.MessageListBean;
import com.squareup.picasso.Picasso;

public class MessageSystemActivity extends BaseMessageActivity {
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setTitle("系统通知");
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new MessageWorkAdapter();
    }

    @Override
    protected String getType() {
        return "ordinary";
    }


    private class MessageWorkAdapter extends BaseQuickAdapter<MessageListBean, BaseViewHolder> {

        public MessageWorkAdapter() {
            super(R.layout.activity_message_work_item_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MessageListBean item) {
            helper.setVisible(R.id.message_work_item_iv, true);
            helper.getView(R.id.message_work_item_godesc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoDesc(item);
                }
            });
            helper.setText(R.id.message_work_item_date, item.getTime());
            helper.setText(R.id.message_work_item_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            helper.setText(R.id.message_work_item_content, item.getContent());
            boolean haveImage = !TextUtils.isEmpty(item.getImage_url());
            helper.setVisible(R.id.message_work_item_iv, haveImage);
            if (haveImage) {
                ImageView imageView = helper.getView(R.id.message_work_item_iv);
                Picasso.with(MessageSystemActivity.this)
                        .load(item.getImage_url()).into(imageView);
            }
        }

    }

}
