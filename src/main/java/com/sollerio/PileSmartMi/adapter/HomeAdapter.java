/*
 * Binds each order record into one home-list row. It fills the text fields, hides every action
 * panel, then switches on the order's status to reveal one panel and wire that panel's buttons.
 * Which buttons appear also depends on two pieces of shared state: the static
 * WireManApp.isElectricianUser flag, and whether the LoginUserBean singleton's id matches the
 * order's user id. Every tap is handed, with the bound order, to the single HomeAdapterListener
 * that the hosting screen registers. The adapter performs no order action itself.
 */
package com.sollerio.PileSmartMi.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.WireManApp;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.bean.OrderListBean;
import com.sollerio.PileSmartMi.config.Config;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<OrderListBean.DataBean.ListBean, BaseViewHolder> {
    /**
     * Receiver of every button event. It stays null until setHomeAdapterListener is called, and
     * each click handler checks for null, so taps made before registration do nothing.
     */
    private HomeAdapterListener homeAdapterListener;
    /**
     * The layout must contain every view id that convert looks up, because each case calls
     * setVisibility or setOnClickListener directly on the view it fetched.
     */
    public HomeAdapter(int layoutResId, List<OrderListBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Handlers read this field when the tap happens, not when the row is bound. A listener set
     * after rows are already on screen still receives their clicks, and replacing it redirects all
     * rows at once.
     */
    public void setHomeAdapterListener(HomeAdapterListener homeAdapterListener) {
        this.homeAdapterListener = homeAdapterListener;
    }

    /**
     * Runs on every bind, including when a recycled row is rebound to a different order. For that
     * reason each visible piece of state is set here rather than assumed from the layout's
     * defaults.
     */
    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.DataBean.ListBean item) {
        // The text fields are filled before the status switch, so every row shows them whatever
        // its status or the current user.
        helper.setText(R.id.order_type_text, item.getOrdertypeName());
        helper.setText(R.id.order_no_text, item.getOrderno());
        helper.setText(R.id.operators_text, item.getOperatorname());
        helper.setText(R.id.site_text, item.getSitename());
        helper.setText(R.id.order_status_text, item.getOrderStatusName());
        helper.setText(R.id.address_text, item.getSitelocation());
        helper.setText(R.id.time_text, item.getCreatetime());

        // Nine action panels. At most one is made visible per bind, and some are LinearLayouts and
        // some RelativeLayouts despite their variable names.
        LinearLayout auditRelativeLayout = helper.getView(R.id.audit_relative);
        LinearLayout acceptanceRelativeLayout = helper.getView(R.id.acceptance_relative);
        RelativeLayout auditFailureRelativeLayout = helper.getView(R.id.audit_failure_relative);
        RelativeLayout completeRelative = helper.getView(R.id.complete_relative);
        RelativeLayout reciveRelative = helper.getView(R.id.recive_relative);
        RelativeLayout startOrderRelative = helper.getView(R.id.start_order_relative);
        RelativeLayout completeOrderRelative = helper.getView(R.id.complete_order_relative);
        RelativeLayout checkOrderRelative = helper.getView(R.id.check_order_relative);
        LinearLayout grapOrderRelative = helper.getView(R.id.grap_order_linear);

        // Every panel is hidden first, because a recycled row may still show the panel of the
        // order it held before. The matching case then reveals one panel, and a status with no
        // case leaves the row with no action buttons at all.
        auditRelativeLayout.setVisibility(View.GONE);
        acceptanceRelativeLayout.setVisibility(View.GONE);
        auditFailureRelativeLayout.setVisibility(View.GONE);
        completeRelative.setVisibility(View.GONE);
        grapOrderRelative.setVisibility(View.GONE);
        reciveRelative.setVisibility(View.GONE);
        startOrderRelative.setVisibility(View.GONE);
        completeOrderRelative.setVisibility(View.GONE);
        checkOrderRelative.setVisibility(View.GONE);
        // Fetched once per bind and read by the ownership checks in the cases below.
        LoginUserBean loginUserBean = LoginUserBean.getInstance();
        // The case labels are Config constants. Each case picks one panel, adjusts which of its
        // buttons show for the current user, and binds those buttons to the listener methods for
        // that order stage.
        switch (item.getOrderstatus()) {
            // Open order that can be taken: grab, undo, view flow, and an assign button for users
            // who are not electricians.
            case Config.TO_RECEIVE_ORDER:
                //抢单
                Button assignButton = helper.getView(R.id.assign_button);
                Button grapProcessButton = helper.getView(R.id.grap_process_button);
                // The grab button's label is rewritten on each bind, so the layout's default text
                // never shows.
                helper.setText(R.id.gra_order_button, "抢单");
                // Visibility is set on both branches so a recycled row cannot keep the previous
                // user state. For example, an electrician sees grab, undo and view flow, and any
                // other user also sees assign.
                if (WireManApp.isElectricianUser) {
                    assignButton.setVisibility(View.GONE);
                } else {
                    assignButton.setVisibility(View.VISIBLE);
                }

                // Handlers are replaced on each bind. Each anonymous class captures this bind's
                // item, so a tap reports the order the row currently shows, not one it displayed
                // earlier.
                helper.getView(R.id.gra_order_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.grapOrderSure(item);
                        }
                    }
                });
                helper.getView(R.id.undo_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.cancelOrder(item);
                        }
                    }
                });
                assignButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.assignOrder(item);
                        }
                    }
                });

                // View flow routes to checkProcessOrder, the same callback that every status panel
                // below uses.
                grapProcessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.checkProcessOrder(item);
                        }
                    }
                });

                grapOrderRelative.setVisibility(View.VISIBLE);
                break;
            // Order waiting for the user it is assigned to.
            case Config.TO_STAY_RECEIVE:
                //状态5 本人：接单，取消，查看流程
                if (loginUserBean.getMid().equals(item.getUserId())){
                    Button cancellButton = helper.getView(R.id.recive_cancel_button);
                    Button reciveProcessButton = helper.getView(R.id.recive_process_button);
                    helper.getView(R.id.recive_sure_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                                homeAdapterListener.reciveSure(item);
                            }
                        }
                    });
                    cancellButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                                homeAdapterListener.reciveCancel(item);
                            }
                        }
                    });
                    reciveProcessButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                                homeAdapterListener.checkProcessOrder(item);
                            }
                        }
                    });
                    reciveRelative.setVisibility(View.VISIBLE);
                }else {
                    //其他人只能查看流程
                    Button checkProcessButton = helper.getView(R.id.check_order_button);
                    checkProcessButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                                homeAdapterListener.checkProcessOrder(item);
                            }
                        }
                    });
                    checkOrderRelative.setVisibility(View.VISIBLE);
                }
               break;
            // Order accepted but not yet started. Only its owner may start it.
            case Config.ACCEPTED_ORDER1:
                //状态6 开始xx，查看流程
                if (loginUserBean.getMid().equals(item.getUserId())){
                    Button sureButton6 = helper.getView(R.id.start_order_button);
                    Button orderProcessButton = helper.getView(R.id.start_process_button);
                    // The label is built from the order type name on each bind. For a type name
                    // "X" the button reads "开始X", so rows of different types show different start
                    // labels.
                    sureButton6.setText("开始" + item.getOrdertypeName());
                    sureButton6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                                homeAdapterListener.startOrderSure(item);
                            }
                        }
                    });
                    orderProcessButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                                homeAdapterListener.checkProcessOrder(item);
                            }
                        }
                    });
                    startOrderRelative.setVisibility(View.VISIBLE);
                }else{
                    //只有自己可以开始，其他人只能查看流程
                    Button checkProcessButton = helper.getView(R.id.check_order_button);
                    checkProcessButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                                homeAdapterListener.checkProcessOrder(item);
                            }
                        }
                    });
                    checkOrderRelative.setVisibility(View.VISIBLE);
                }
               break;
            // Order in progress. Its owner can complete it, send feedback, or view flow.
            case Config.IN_PROGRESS_ORDER:
                //状态8 完成xx，查看流程，反馈
                if (loginUserBean.getMid().equals(item.getUserId())){
                    Button sureButton8 = helper.getView(R.id.complete_order_button);
                    Button feedBackButton = helper.getView(R.id.feedback_button);
                    Button checkProcessButton = helper.getView(R.id.check_process_button);
                    // Routes to completeOrderSure, which is separate from the interface's
                    // completeSure.
                    sureButton8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                               homeAdapterListener.completeOrderSure(item);
                            }
                        }
                    });
                    feedBackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                                homeAdapterListener.feedbackOrder(item);
                            }
                        }
                    });

                    checkProcessButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                                homeAdapterListener.checkProcessOrder(item);
                            }
                        }
                    });
                    completeOrderRelative.setVisibility(View.VISIBLE);
                }else{
                    //其他人只能查看流程
                    Button checkProcessButton = helper.getView(R.id.check_order_button);
                    checkProcessButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (homeAdapterListener != null) {
                                homeAdapterListener.checkProcessOrder(item);
                            }
                        }
                    });
                    checkOrderRelative.setVisibility(View.VISIBLE);
                }
                break;
            // Order awaiting acceptance. No ownership test is made, so every user gets this panel.
            case Config.FOR_ACCEPTANCE_ORDER:
                //状态9 查看流程，验收通过或者不通过；电工不显示验收通过
                Button sureButton9 = helper.getView(R.id.acceptance_sure_button);
                Button cancellButton = helper.getView(R.id.acceptance_cancel_button);
                Button acceptProcessButton = helper.getView(R.id.acceptance_process_button);
                // Electricians lose the pass button but keep reject and view flow. A click handler
                // is still attached below, but a GONE view receives no taps.
                if (WireManApp.isElectricianUser){
                    sureButton9.setVisibility(View.GONE);
                }
                sureButton9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.acceptanceSure(item);
                        }
                    }
                });
                cancellButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.acceptanceCancel(item);
                        }
                    }
                });

                acceptProcessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.checkProcessOrder(item);
                        }
                    }
                });
                acceptanceRelativeLayout.setVisibility(View.VISIBLE);
               break;
            // Order pending review. Every user gets cancel order and view flow, and for
            // electricians the pass and fail buttons are hidden.
            case Config.CHECK_PENDING_ORDER:
                //审核通过，审核不通过，取消工单，查看流程；电工不显示审核按钮
                Button sureButton = helper.getView(R.id.audit_sure_button);
                Button cancelButton = helper.getView(R.id.audit_cancel_button);
                Button undoButton = helper.getView(R.id.audit_undo_button);
                Button aduitProcessButton = helper.getView(R.id.audit_process_button);
                if (WireManApp.isElectricianUser){
                    cancelButton.setVisibility(View.GONE);
                    sureButton.setVisibility(View.GONE);
                }
                sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.auditSure(item);
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.auditCancel(item);
                        }
                    }
                });
                // Undo here calls the same cancelOrder callback as the undo button on open orders.
                // The listener can tell the two apart only by the item's status.
                undoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.cancelOrder(item);
                        }
                    }
                });

                aduitProcessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.checkProcessOrder(item);
                        }
                    }
                });
                auditRelativeLayout.setVisibility(View.VISIBLE);
                break;
            // Review failed: a confirm action routed to auditFailureSure, plus view flow.
            case Config.NOT_PASS_ORDER:
                Button failureProcess = helper.getView(R.id.audit_failure_process_button);
                helper.getView(R.id.audit_failure_sure_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.auditFailureSure(item);
                        }
                    }
                });
                failureProcess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.checkProcessOrder(item);
                        }
                    }
                });
                auditFailureRelativeLayout.setVisibility(View.VISIBLE);
                break;
            // Revoked, approved, settled and canceled orders each get only the shared view-only
            // panel, whoever the user is.
            case Config.REVOCATIOLN_ORDER:
                Button checkProcessButton = helper.getView(R.id.check_order_button);
                checkProcessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.checkProcessOrder(item);
                        }
                    }
                });
                checkOrderRelative.setVisibility(View.VISIBLE);
                break;
            case Config.APPROVED_ORDER:
                Button checkProcessButton11 = helper.getView(R.id.check_order_button);
                checkProcessButton11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.checkProcessOrder(item);
                        }
                    }
                });
                checkOrderRelative.setVisibility(View.VISIBLE);
                break;
            case Config.SETTLED_ORDER:
                Button checkProcessButton12 = helper.getView(R.id.check_order_button);
                checkProcessButton12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.checkProcessOrder(item);
                        }
                    }
                });
                checkOrderRelative.setVisibility(View.VISIBLE);
                break;
            case Config.CANCELED_ORDER:
                Button checkProcessButton16 = helper.getView(R.id.check_order_button);
                checkProcessButton16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.checkProcessOrder(item);
                        }
                    }
                });
                checkOrderRelative.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Callback contract implemented by the hosting screen. Each method receives the order record
     * bound to the row that was tapped, and checkProcessOrder is reachable from every status
     * panel.
     */
    public interface HomeAdapterListener {
        void grapOrderSure(OrderListBean.DataBean.ListBean item);

        void assignOrder(OrderListBean.DataBean.ListBean item);

        void acceptanceCancel(OrderListBean.DataBean.ListBean item);

        void acceptanceSure(OrderListBean.DataBean.ListBean item);

        void auditFailureSure(OrderListBean.DataBean.ListBean item);

        void auditCancel(OrderListBean.DataBean.ListBean item);

        void auditSure(OrderListBean.DataBean.ListBean item);

        void completeSure(OrderListBean.DataBean.ListBean item);

        void checkProcessOrder(OrderListBean.DataBean.ListBean item);

        void cancelOrder(OrderListBean.DataBean.ListBean item);

        void reciveSure(OrderListBean.DataBean.ListBean item);

        void reciveCancel(OrderListBean.DataBean.ListBean item);

        void startOrderSure(OrderListBean.DataBean.ListBean item);

        void completeOrderSure(OrderListBean.DataBean.ListBean item);

        void feedbackOrder(OrderListBean.DataBean.ListBean item);
    }
}
