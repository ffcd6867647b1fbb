/*
 * Runs the study tab: one click handler sends each tapped row to a web page, an order list, the
 * materials or message screens, or the host's side menu. The web rows build their addresses at
 * click time from the LoginUserBean singleton's mid, time and sign, so they always use the current
 * login values. The three order rows all open MyOrderActivity and differ only in the title and a
 * type string of "1", "2" or "3". Setup and visibility hooks are left empty, because every action
 * happens in onClick.
 */
package com.sollerio.PileSmartMi.fragment;

import android.os.Bundle;
import android.view.View;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.CustomWebViewActivity;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.activity.message.MessageHomeActivity;
import com.sollerio.PileSmartMi.activity.mine.materials.MaterialsActivity;
import com.sollerio.PileSmartMi.activity.order.MyOrderActivity;
import com.sollerio.PileSmartMi.bean.LoginUserBean;
import com.sollerio.PileSmartMi.config.Config;
import com.nate.customlibrary.baseui.BaseFragment;

import org.xutils.view.annotation.Event;

/**
 * Tab   学院
 */
public class SchoolFragment extends BaseFragment {

    //点点学院
    private static String SCHOOL_URL = "https://www.academy.example/course?mid=";
    //论坛
    private static String FORUM_URL = "https://www.academy.example/discuz/forum.php?mid=";


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_school;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void ontUserFirsVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {

    }

    /**
     * The xUtils Event annotation routes clicks on every listed id to this one method, which then
     * switches on the view id.
     */
    @Event({R.id.my_ll, R.id.message_ll, R.id.forum_linear, R.id.school_linear, R.id.my_collection_linear,
            R.id.materials_linear, R.id.construct_linear, R.id.sender_order, R.id.start_order, R.id.complete_order,
            R.id.school_unused_click_1, R.id.school_unused_click_2})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.forum_linear:
                Bundle forumBundle = new Bundle();
                forumBundle.putString("title", "点点论坛");
                // Appends mid, then time and sign as query parameters. With mid 42, time 1000 and
                // sign abc, the URL becomes FORUM_URL followed by "42&time=1000&sign=abc".
                forumBundle.putString("url", FORUM_URL + LoginUserBean.getInstance().getMid() + "&time=" + LoginUserBean.getInstance().getTime() + "&sign=" + LoginUserBean.getInstance().getSign());
                go(CustomWebViewActivity.class, forumBundle);
                break;
            case R.id.school_linear:
                Bundle schoolBundle = new Bundle();
                schoolBundle.putString("title", "点点学院");
                // Same mid, time and sign pattern as the forum, on the SCHOOL_URL prefix.
                schoolBundle.putString("url", SCHOOL_URL + LoginUserBean.getInstance().getMid() + "&time=" + LoginUserBean.getInstance().getTime() + "&sign=" + LoginUserBean.getInstance().getSign());
                go(CustomWebViewActivity.class, schoolBundle);
                break;
            case R.id.my_collection_linear:
                Bundle collectionBundle = new Bundle();
                collectionBundle.putString("title", "我的收藏");
                // Uses an inline base address rather than a constant, with the same three query
                // parameters.
                collectionBundle.putString("url", "https://www.academy.example/index.php/Member/Index/collectCourse?mid=" + LoginUserBean.getInstance().getMid() + "&time=" + LoginUserBean.getInstance().getTime() + "&sign=" + LoginUserBean.getInstance().getSign());
                go(CustomWebViewActivity.class, collectionBundle);
                break;
            case R.id.sender_order:
                Bundle sentBundle = new Bundle();
                sentBundle.putString("title", "我发的订单");
                // MyOrderActivity receives a title and a type string; "1", "2" and "3" are the
                // only values this fragment sends.
                sentBundle.putString("type", "1");
                go(MyOrderActivity.class, sentBundle);
                break;
            case R.id.start_order:
                Bundle handledBundle = new Bundle();
                handledBundle.putString("title", "我处理的订单");
                handledBundle.putString("type", "2");
                go(MyOrderActivity.class, handledBundle);
                break;
            case R.id.complete_order:
                Bundle completedBundle = new Bundle();
                completedBundle.putString("title", "我完成的订单");
                completedBundle.putString("type", "3");
                go(MyOrderActivity.class, completedBundle);
                break;
            case R.id.materials_linear:
                go(MaterialsActivity.class);
                break;
            case R.id.construct_linear:
                Bundle constructBundle = new Bundle();
                constructBundle.putString("title", "安装施工标准");
                // Appends the operator id from getPid1() as an "/operators_id/" path segment;
                // unlike the other web rows, no time or sign is added.
                constructBundle.putString("url", Config.CONSTRUCT_AGREEMENT + "/operators_id/" + LoginUserBean.getInstance().getPid1());
                go(CustomWebViewActivity.class, constructBundle);
                break;
            case R.id.message_ll:
                go(MessageHomeActivity.class);
                break;
            case R.id.my_ll:
                // Opens the menu only when the host is a MainActivity; in any other host the tap
                // does nothing, which also prevents the cast below from failing.
                if(!(mActivity instanceof MainActivity)){
                    break;
                }
                ((MainActivity) mActivity).openMenu();
                break;
            // Any registered id without its own case ends here and does nothing.
            default:
                break;
        }
    }
}
