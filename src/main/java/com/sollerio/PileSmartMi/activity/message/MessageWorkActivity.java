package com.sollerio.PileSmartMi.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.load.callback.RefreshLoadMoreListener;
import com.sollerio.PileSmartMi.activity.order.OrderDetailActivity;
import com.sollerio.PileSmartMi.bean.MessageListBean;

public class MessageWorkActivity extends BaseMessageActivity implements RefreshLoadMoreListener.InterfaceListPage {

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new MessageWorkAdapter();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setTitle("工单通知");
    }

    @Override
    protected String getType() {
        return "order";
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
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", item.getOrderId() + "");
                    go(OrderDetailActivity.class, bundle);
                }
            });

            helper.setText(R.id.message_work_item_date, item.getTime());

            // the detail link is hidden for member statuses 12 to 15
            boolean hideDetail = false;
            if ("13".equals(item.getMember_status())
                    || "14".equals(item.getMember_status())
                    || "15".equals(item.getMember_status())
                    || "12".equals(item.getMember_status())) {
                hideDetail = true;
            }

            helper.setVisible(R.id.seeDetailLayout, !hideDetail);

            helper.setText(R.id.message_work_item_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            if (item.getContent() != null) {
                item.setContent(item.getContent().replace(",", "\n"));
                helper.setText(R.id.message_work_item_content, item.getContent());
            } else {
                helper.setText(R.id.message_work_item_content, "");
            }
        }

    }

}
