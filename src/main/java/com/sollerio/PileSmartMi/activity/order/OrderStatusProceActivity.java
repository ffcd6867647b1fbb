/*
 * Shows the progress history of one order as a snake-shaped grid of steps, three per row. On start
 * it fetches the order's steps by order number into allProcessList and groups them into rows in
 * orderProcessList. It then posts the order id to fetch feedback entries, splices them in as extra
 * log steps ahead of the first in-progress step, and groups the rows again. The inner adapter
 * fills each row left to right on even rows and right to left on odd rows, toggling connector
 * lines so the path joins from one row to the next. Tapping a step opens either a feedback detail
 * screen or the order detail screen.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.OrderFeedbackBean;
import com.sollerio.PileSmartMi.bean.OrderStatusProcessBean;
import com.sollerio.PileSmartMi.bean.OrderStatusProcessBean.DataBean;
import com.sollerio.PileSmartMi.bean.OrderStatusProcessBean.DataBean.ParamBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class OrderStatusProceActivity extends BaseActivitySimpleHeader {
    /**
     * Order number read from the launching extras; only the step query sends it.
     */
    private String orderNo;
    /**
     * Order id read from the launching extras; it is sent to the feedback check and handed to the
     * order detail screen when a non-log step is tapped.
     */
    private String orderId;

    @ViewInject(R.id.order_process_listview)
    ListView orderProcessListview;
    /**
     * Rows shown by the list view, each holding one to three steps in the order of allProcessList;
     * the adapter is built over this same list object, so it is cleared and refilled rather than
     * replaced.
     */
    private List<List<ParamBean>> orderProcessList = new ArrayList<>();
    /**
     * Flat, ordered list of every step, the server steps plus any inserted feedback entries; a
     * step's position here decides whether it gets the latest marker and which row it falls in.
     */
    private List<ParamBean> allProcessList = new ArrayList<>();
    private OrderStatusProcessAdapter orderStatusProcessAdapter;
    private static final int ADD_MATERIALS_REQUEST = 1001;
    private static final int EDIT_MATERIALS_REQUEST = 1002;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_status_process;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The two extras use different key styles, "order_id" and "orderNo", and callers must
        // supply both under exactly these keys.
        orderId = extras.getString("order_id");
        orderNo = extras.getString("orderNo");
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
        setTitle("查看订单进程");
        // The adapter is created before the request starts, so the callbacks always find it when
        // they call notifyDataSetChanged.
        orderStatusProcessAdapter = new OrderStatusProcessAdapter(this, R.layout.item_order_status_process, orderProcessList);
        orderProcessListview.setAdapter(orderStatusProcessAdapter);
        // Starts the load chain: the step query runs first, and only its successful result
        // triggers the feedback check.
        getOrderStatusProcess();
        // The row listener has an empty body; taps on a step are handled by the status button
        // listener that the adapter sets on each cell.
        orderProcessListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    /**
     * Loads the order's steps by order number, refills allProcessList, groups it into rows and
     * then asks for feedback entries; the loading dialog opened here is closed in the callback.
     */
    private void getOrderStatusProcess() {
        showLoadingDialog();
        HttpX.get("Index/findOrderProgress")
                .params("orderNo", orderNo)
                .execute(new SimpleCommonCallback<OrderStatusProcessBean>(this) {
                    @Override
                    public void onSuccess(OrderStatusProcessBean orderStatusProcessBean, Call call, Response response) {
                        // The dialog is closed before the body is inspected, so it also closes
                        // when the server returns an error status.
                        dissmissLoadingDialog();
                        if (orderStatusProcessBean != null) {
                            if (orderStatusProcessBean.getStatus() == 1) {
                                DataBean dataBean = orderStatusProcessBean.getData();
                                if (dataBean != null) {
                                    // Clearing first keeps a repeated load from appending a second
                                    // copy of the steps.
                                    allProcessList.clear();

                                    List<ParamBean> list = dataBean.getParam();
                                    if (list != null && list.size() > 0) {
                                        allProcessList.addAll(list);
                                    }
                                    // Grouping right away shows the server steps before the
                                    // feedback check answers; the check runs only for status 1
                                    // with non-null data.
                                    upDateList();
                                    checkOrderProgress();
                                }
                            } else {
                                // For any status other than 1 only the server message is shown;
                                // the rows are left as they were and no feedback check runs.
                                showToast(orderStatusProcessBean.getInfo());
                            }
                        }
                    }
                });
    }


    //更新
    private void upDateList() {
        // Regroups allProcessList into rows of three, storing each step's row number as index and
        // its flat position. Example: 7 steps give rows [0,1,2], [3,4,5], [6] with index
        // 0,0,0,1,1,1,2. With 6 steps the second row is added by the size check, so the final-item
        // branch is never reached and no duplicate row appears. An empty list yields no rows.
        orderProcessList.clear();
        List<ParamBean> itemList = new ArrayList<>();
        for (int i = 0; i < allProcessList.size(); i++) {
            ParamBean paramBean = allProcessList.get(i);
            // The adapter reads index to pick the fill direction (even or odd) and to tell whether
            // a row is the first or the last.
            paramBean.setIndex(i / 3);
            paramBean.setPosition(i);
            itemList.add(paramBean);
            if (itemList.size() == 3) {
                orderProcessList.add(itemList);
                itemList = new ArrayList<>();
            } else {
                // Adds the short final row; only the last element triggers this, and only when it
                // did not just complete a row of three.
                if (i == allProcessList.size() - 1) {
                    //列中缺少的补上View
                    orderProcessList.add(itemList);
                }
            }

        }
        // Redraws the list view from the refilled orderProcessList.
        orderStatusProcessAdapter.notifyDataSetChanged();
    }


    //检查
    private void checkOrderProgress() {
        // Posts the order id for the feedback entries, and on status 1 inserts them into
        // allProcessList as log steps, then regroups the rows. It is called only from the step
        // query's success path, after allProcessList has been filled.
        HttpX.post("OperatorsOrder/checkOrderProgress")
                .params("order_id", orderId)
                .execute(new SimpleCommonCallback<OrderFeedbackBean>(this) {
                    @Override
                    public void onSuccess(OrderFeedbackBean orderFeedbackBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        if (orderFeedbackBean.getStatus() == 1) {
                            //列表插入
                            for (int i = 0; i < allProcessList.size(); i++) {
                                ParamBean paramBean = allProcessList.get(i);
                                // Only the first step with order_status "8" (处理中) is used as the
                                // anchor. The break below stops the search after one insertion.
                                if (paramBean.getOrder_status().equals(Config.IN_PROGRESS_ORDER)) {
                                    //进度数据转成列表数据
                                    List<ParamBean> logSteps = new ArrayList<>();
                                    // Each feedback entry becomes a log step. Its status is copied
                                    // from the anchor, so getOrderStatusDesc, which reads
                                    // getStatus, shows the anchor's label for it. Its order_status
                                    // is the literal "20".
                                    for (OrderFeedbackBean.DataBean.ParamBean feedback : orderFeedbackBean.getData().getParam()) {
                                        ParamBean logStep = new ParamBean();
                                        logStep.setId(feedback.getId());
                                        logStep.setOrder_status("20");
                                        logStep.setOrder_status_name("处理中");
                                        logStep.setStatus(paramBean.getStatus());
                                        logStep.setCreate_time(feedback.getCreate_time());
                                        // The log flag makes onClick open the feedback detail
                                        // screen instead of the order detail screen.
                                        logStep.setLog(true);
                                        logStep.setProcess(feedback.getProgress());
                                        logStep.setTitle(feedback.getTitle());
                                        logStep.setName(feedback.getName());
                                        logStep.setDescribe(feedback.getDescribe());
                                        logStep.setImgs(feedback.getImgs());
                                        logSteps.add(logStep);
                                    }
                                    // Inserting at i places the log steps ahead of the anchor and
                                    // pushes it back. Example: [A, B, C, D] with C as anchor and
                                    // two entries becomes [A, B, L1, L2, C, D].
                                    allProcessList.addAll(i, logSteps);
                                    break;
                                }
                            }


                            // Repeats the grouping done by upDateList so that index and position
                            // match the order after insertion; without it the stored values would
                            // still describe the old order, and rows and the latest marker would
                            // be wrong. If no step matched, the same steps are simply regrouped.
                            orderProcessList.clear();
                            List<ParamBean> itemList = new ArrayList<>();
                            for (int i = 0; i < allProcessList.size(); i++) {
                                ParamBean paramBean = allProcessList.get(i);
                                paramBean.setIndex(i / 3);
                                paramBean.setPosition(i);
                                itemList.add(paramBean);
                                if (itemList.size() == 3) {
                                    orderProcessList.add(itemList);
                                    itemList = new ArrayList<>();
                                } else {
                                    if (i == allProcessList.size() - 1) {
                                        //列中缺少的补上View
                                        orderProcessList.add(itemList);
                                    }
                                }
                            }
                            orderStatusProcessAdapter.notifyDataSetChanged();
                        } else {
                            // On a non-1 status the message is shown and the rows from the step
                            // query stay on screen.
                            showToast(orderFeedbackBean.getInfo());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds one row of up to three steps into its left, middle and right cells and handles taps on
     * their status buttons. It reads allProcessList and orderProcessList from the activity to find
     * the latest step and the last row.
     */
    private class OrderStatusProcessAdapter extends MyBaseAdapter<List<ParamBean>> implements View.OnClickListener {

        public OrderStatusProcessAdapter(Context context, int resource, List<List<ParamBean>> list) {
            super(context, resource, list);
        }

        /**
         * Fills the three cells of a row and sets which connector lines are shown so the drawn
         * path runs continuously through all rows.
         */
        @Override
        public void setConvert(BaseViewHolder holder, List<ParamBean> items) {
            LinearLayout leftLinear = holder.getView(R.id.left_status_view);
            LinearLayout middleLinear = holder.getView(R.id.middle_status_view);
            LinearLayout rightLinear = holder.getView(R.id.right_status_view);

            //左边
            LinearLayout leftProcessLinear = leftLinear.findViewById(R.id.order_process_linar);
            View leftLinearLineFirst = leftLinear.findViewById(R.id.left_line_view);
            View leftLinearLineSecond = leftLinear.findViewById(R.id.right_line_view);
            TextView leftTimeText = leftLinear.findViewById(R.id.time_text);
            TextView leftOrderStatusText = leftLinear.findViewById(R.id.order_status_text);
            TextView leftProcessText = leftLinear.findViewById(R.id.start_process_text);
            Button leftStatusButton = leftLinear.findViewById(R.id.status_image);
            //中间
            LinearLayout middleProcessLinear = middleLinear.findViewById(R.id.order_process_linar);
            View middleLinearLineFirst = middleLinear.findViewById(R.id.left_line_view);
            View middleLinearLineSecond = middleLinear.findViewById(R.id.right_line_view);
            TextView middleTimeText = middleLinear.findViewById(R.id.time_text);
            TextView middleOrderStatusText = middleLinear.findViewById(R.id.order_status_text);
            TextView middleProcessText = middleLinear.findViewById(R.id.start_process_text);
            Button middleStatusButton = middleLinear.findViewById(R.id.status_image);
            //右边
            LinearLayout rightProcessLinear = rightLinear.findViewById(R.id.order_process_linar);
            View rightLinearLineFirst = rightLinear.findViewById(R.id.left_line_view);
            View rightLinearLineSecond = rightLinear.findViewById(R.id.right_line_view);
            TextView rightTimeText = rightLinear.findViewById(R.id.time_text);
            TextView rightOrderStatusText = rightLinear.findViewById(R.id.order_status_text);
            TextView rightProcessText = rightLinear.findViewById(R.id.start_process_text);
            Button rightStatusButton = rightLinear.findViewById(R.id.status_image);

            //两行的View
            View leftTopView = holder.getView(R.id.left_top_view);
            View leftBottomView = holder.getView(R.id.left_bottom_view);
            View rightTopView = holder.getView(R.id.right_top_view);
            View rightBottomView = holder.getView(R.id.right_bottom_view);
            // Row views are reused, so the four connectors between rows are reset to hidden on
            // every bind and each branch below turns on only those it needs.
            leftTopView.setVisibility(View.GONE);
            leftBottomView.setVisibility(View.GONE);
            rightTopView.setVisibility(View.GONE);
            rightBottomView.setVisibility(View.GONE);

            // The process text of every cell stays hidden in all cases.
            leftProcessText.setVisibility(View.GONE);
            middleProcessText.setVisibility(View.GONE);
            rightProcessText.setVisibility(View.GONE);

            // Even rows fill left to right and odd rows right to left, so each row starts under
            // the cell where the row above ended. Rows are never empty, since each row is created
            // holding at least one step, so items.get(0) always exists.
            if (items.get(0).getIndex() % 2 == 0) {
                //从左到右，3列
                if (items.size() >= 1) {
                    ParamBean item = items.get(0);
                    // Fills the left cell the same way changeItemView fills the others.
                    leftTimeText.setText(item.getStartTime());
                    leftOrderStatusText.setText(getOrderStatusDesc(item.getStatus()));
                    // Only the step at the last index of allProcessList gets the latest marker.
                    if (item.getPosition() == allProcessList.size() - 1) {
                        leftStatusButton.setBackgroundResource(R.mipmap.process_latest);
                    } else {
                        leftStatusButton.setBackgroundResource(R.mipmap.process_normal);
                    }
                    // The tag carries the step to onClick.
                    leftStatusButton.setTag(item);
                    leftStatusButton.setOnClickListener(OrderStatusProcessAdapter.this);
                }
                if (items.size() >= 2) {
                    ParamBean item = items.get(1);
                    changeItemView(item, middleTimeText, middleOrderStatusText, middleStatusButton,middleProcessText);
                }

                if (items.size() >= 3) {
                    ParamBean item = items.get(2);
                    changeItemView(item, rightTimeText, rightOrderStatusText, rightStatusButton,rightProcessText);
                }

                //是否显示分隔线
                switch (items.size()) {
                    // Only the last row can hold fewer than three steps, so cases 1 and 2 never
                    // draw a connector down to another row.
                    case 1:
                        leftProcessLinear.setVisibility(View.VISIBLE);
                        // Row 0 holds the very first step, so its outer left line is hidden. Later
                        // even rows follow an odd row that ended at its left cell, so the left
                        // line and top connector join them.
                        if (items.get(0).getIndex() == 0) {
                            leftLinearLineFirst.setVisibility(View.GONE);
                        } else {
                            leftLinearLineFirst.setVisibility(View.VISIBLE);
                            leftTopView.setVisibility(View.VISIBLE);
                        }
                        leftLinearLineSecond.setVisibility(View.GONE);

                        middleProcessLinear.setVisibility(View.GONE);

                        rightProcessLinear.setVisibility(View.GONE);

                        break;
                    case 2:
                        leftProcessLinear.setVisibility(View.VISIBLE);
                        if (items.get(0).getIndex() == 0) {
                            leftLinearLineFirst.setVisibility(View.GONE);
                        } else {
                            leftLinearLineFirst.setVisibility(View.VISIBLE);
                            leftTopView.setVisibility(View.VISIBLE);
                        }

                        leftLinearLineSecond.setVisibility(View.VISIBLE);

                        middleProcessLinear.setVisibility(View.VISIBLE);
                        middleLinearLineFirst.setVisibility(View.VISIBLE);
                        middleLinearLineSecond.setVisibility(View.GONE);

                        rightProcessLinear.setVisibility(View.GONE);

                        break;
                    case 3:
                        leftProcessLinear.setVisibility(View.VISIBLE);
                        if (items.get(0).getIndex() == 0) {
                            leftLinearLineFirst.setVisibility(View.GONE);
                        } else {
                            leftLinearLineFirst.setVisibility(View.VISIBLE);
                            leftTopView.setVisibility(View.VISIBLE);
                        }
                        leftLinearLineSecond.setVisibility(View.VISIBLE);
                        middleProcessLinear.setVisibility(View.VISIBLE);
                        middleLinearLineFirst.setVisibility(View.VISIBLE);
                        middleLinearLineSecond.setVisibility(View.VISIBLE);
                        rightProcessLinear.setVisibility(View.VISIBLE);
                        rightLinearLineFirst.setVisibility(View.VISIBLE);
                        // The last row ends the path. Otherwise the outer right line and bottom
                        // connector lead down to the next odd row, which starts at its right cell.
                        if (items.get(0).getIndex() == orderProcessList.size() - 1) {
                            rightLinearLineSecond.setVisibility(View.GONE);
                        } else {
                            rightLinearLineSecond.setVisibility(View.VISIBLE);
                            rightBottomView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            } else {
                //从右到左，3列

                if (items.size() >= 1) {
                    // On odd rows the first step goes into the right cell and the third into the
                    // left.
                    ParamBean item = items.get(0);
                    changeItemView(item, rightTimeText, rightOrderStatusText, rightStatusButton,rightProcessText);
                }

                if (items.size() >= 2) {
                    ParamBean item = items.get(1);
                    changeItemView(item, middleTimeText, middleOrderStatusText, middleStatusButton,middleProcessText);
                }

                if (items.size() >= 3) {
                    ParamBean item = items.get(2);
                    changeItemView(item, leftTimeText, leftOrderStatusText, leftStatusButton,leftProcessText);
                }

                //是否显示分隔线
                // The right cell's outer line comes down from the row above.
                rightLinearLineSecond.setVisibility(View.VISIBLE);
                // Here a cell's first line faces left, toward the following step, and the second
                // faces right. A one-step row therefore hides the right cell's first line, since
                // nothing follows it.
                switch (items.size()) {
                    case 1:
                        rightProcessLinear.setVisibility(View.VISIBLE);
                        rightLinearLineFirst.setVisibility(View.GONE);
                        rightTopView.setVisibility(View.VISIBLE);
                        middleProcessLinear.setVisibility(View.GONE);

                        leftProcessLinear.setVisibility(View.GONE);

                        break;
                    case 2:
                        rightProcessLinear.setVisibility(View.VISIBLE);
                        rightLinearLineFirst.setVisibility(View.VISIBLE);
                        rightTopView.setVisibility(View.VISIBLE);
                        middleProcessLinear.setVisibility(View.VISIBLE);

                        // In a two-step row nothing continues to the left of the middle cell, so
                        // its left line is hidden while its right line joins the right cell.
                        middleLinearLineFirst.setVisibility(View.GONE);
                        middleLinearLineSecond.setVisibility(View.VISIBLE);
                        leftProcessLinear.setVisibility(View.GONE);

                        break;
                    case 3:
                        rightProcessLinear.setVisibility(View.VISIBLE);
                        rightLinearLineFirst.setVisibility(View.VISIBLE);
                        rightTopView.setVisibility(View.VISIBLE);
                        middleProcessLinear.setVisibility(View.VISIBLE);
                        middleLinearLineFirst.setVisibility(View.VISIBLE);
                        middleLinearLineSecond.setVisibility(View.VISIBLE);
                        leftProcessLinear.setVisibility(View.VISIBLE);
                        leftLinearLineSecond.setVisibility(View.VISIBLE);

                        // If more rows follow, the outer left line and bottom connector lead down
                        // to the next even row, which starts at its left cell; on the last row
                        // they stay hidden.
                        if (items.get(0).getIndex() == orderProcessList.size() - 1) {
                            leftLinearLineFirst.setVisibility(View.GONE);
                        } else {
                            leftLinearLineFirst.setVisibility(View.VISIBLE);
                            leftBottomView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }

        /**
         * Fills one cell's time and status text and marks its button as latest or normal. It reads
         * the size of allProcessList at bind time, so regrouping after an insertion moves the
         * marker to the new final step.
         */
        private void changeItemView(ParamBean item, TextView timeText, TextView orderStatusText, Button startProcessBtn,TextView processText) {
            timeText.setText(item.getStartTime());
            orderStatusText.setText(getOrderStatusDesc(item.getStatus()));
            if (item.getPosition() == allProcessList.size() - 1) {
                startProcessBtn.setBackgroundResource(R.mipmap.process_latest);
            } else {
                startProcessBtn.setBackgroundResource(R.mipmap.process_normal);
            }
            // Storing the step as the tag is what lets the shared onClick know which step was
            // tapped.
            startProcessBtn.setTag(item);
            startProcessBtn.setOnClickListener(OrderStatusProcessAdapter.this);
        }

        @Override
        public void onClick(View v) {
            // Every button with this listener has been tagged with a ParamBean during binding.
            ParamBean bean = (ParamBean) v.getTag();
            // Log steps carry their own feedback fields to the detail screen; every other step
            // opens the order's detail by id.
            if (bean.isLog()) {
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());
                bundle.putString("user_name", bean.getName());
                bundle.putString("progress", bean.getProcess());
                bundle.putString("time", bean.getCreate_time());
                bundle.putString("describe", bean.getDescribe());
                // The image list is cast to ArrayList because the Bundle method accepts only that
                // type.
                bundle.putStringArrayList("imgs", (ArrayList<String>) bean.getImgs());
                go(ProgressDetailActivity.class,bundle);
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                go(OrderDetailActivity.class, bundle);
            }
        }

        /**
         * Maps a status code from Config to its display label; a code with no case returns an
         * empty string. The argument must not be null, because a switch on a String calls its
         * hashCode.
         */
        private String getOrderStatusDesc(String order_status) {
            String order_status_desc = "";
            switch (order_status) {
                case Config.DRAFT_ORDER:
                    order_status_desc = "草稿";
                    break;
                case Config.CHECK_PENDING_ORDER:
                    order_status_desc = "待审核";
                    break;
                case Config.NOT_PASS_ORDER:
                    order_status_desc = "未通过";
                    break;
                case Config.TO_RECEIVE_ORDER:
                    order_status_desc = "待抢单";
                    break;
                case Config.TO_STAY_RECEIVE:
                    order_status_desc = "待接收";
                    break;
                case Config.ACCEPTED_ORDER1:
                    order_status_desc = "已接收(待现场处理)";
                    break;
                case Config.ACCEPTED_ORDER2:
                    order_status_desc = "已接收(待二次分发)";
                    break;
                case Config.IN_PROGRESS_ORDER:
                    order_status_desc = "处理中";
                    break;
                case Config.FOR_ACCEPTANCE_ORDER:
                    order_status_desc = "待验收";
                    break;
                case Config.REVOCATIOLN_ORDER:
                    order_status_desc = "已撤销";
                    break;
                case Config.APPROVED_ORDER:
                    order_status_desc = "已验收";
                    break;
                case Config.SETTLED_ORDER:
                    order_status_desc = "已结算";
                    break;
                case Config.IN_REVOCATIOLN_ORDER:
                    order_status_desc = "撤销中";
                    break;
                case Config.TO_CANCEL_THE:
                    order_status_desc = "取消中";
                    break;
                case Config.CANCELED_ORDER:
                    order_status_desc = "已取消";
                    break;
                // This code is a literal rather than a Config constant.
                case "20":
                    order_status_desc = "指派给企业";
                    break;

            }
            return order_status_desc;
        }
    }
}
