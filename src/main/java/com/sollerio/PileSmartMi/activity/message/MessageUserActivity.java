package com.sollerio.PileSmartMi.activity.message;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.MessageListBean;

public class MessageUserActivity extends BaseMessageActivity {
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setTitle("账户信息");
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new MessageWorkAdapter();
    }

    @Override
    protected String getType() {
        return "account";
    }


    private class MessageWorkAdapter extends BaseQuickAdapter<MessageListBean, BaseViewHolder> {

        public MessageWorkAdapter() {
            super(R.layout.activity_message_work_item_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MessageListBean item) {
            helper.getView(R.id.message_work_item_godesc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoDesc(item);
                }
            });
            helper.setText(R.id.message_work_item_date, item.getTime());
            helper.setText(R.id.message_work_item_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            helper.setText(R.id.message_work_item_content, item.getContent());
        }

    }

}
