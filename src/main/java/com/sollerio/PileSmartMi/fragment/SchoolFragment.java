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

    @Event({R.id.my_ll, R.id.message_ll, R.id.forum_linear, R.id.school_linear, R.id.my_collection_linear,
            R.id.materials_linear, R.id.construct_linear, R.id.sender_order, R.id.start_order, R.id.complete_order,
            R.id.school_unused_click_1, R.id.school_unused_click_2})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.forum_linear:
                Bundle bundle = new Bundle();
                bundle.putString("title", "点点论坛");
                bundle.putString("url", FORUM_URL + LoginUserBean.getInstance().getMid() + "&time=" + LoginUserBean.getInstance().getTime() + "&sign=" + LoginUserBean.getInstance().getSign());
                go(CustomWebViewActivity.class, bundle);
                break;
            case R.id.school_linear:
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "点点学院");
                bundle1.putString("url", SCHOOL_URL + LoginUserBean.getInstance().getMid() + "&time=" + LoginUserBean.getInstance().getTime() + "&sign=" + LoginUserBean.getInstance().getSign());
                go(CustomWebViewActivity.class, bundle1);
                break;
            case R.id.my_collection_linear:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "我的收藏");
                bundle2.putString("url", "https://www.academy.example/index.php/Member/Index/collectCourse?mid=" + LoginUserBean.getInstance().getMid() + "&time=" + LoginUserBean.getInstance().getTime() + "&sign=" + LoginUserBean.getInstance().getSign());
                go(CustomWebViewActivity.class, bundle2);
                break;
            case R.id.sender_order:
                Bundle bundle3 = new Bundle();
                bundle3.putString("title", "我发的订单");
                bundle3.putString("type", "1");
                go(MyOrderActivity.class, bundle3);
                break;
            case R.id.start_order:
                Bundle bundle4 = new Bundle();
                bundle4.putString("title", "我处理的订单");
                bundle4.putString("type", "2");
                go(MyOrderActivity.class, bundle4);
                break;
            case R.id.complete_order:
                Bundle bundle5 = new Bundle();
                bundle5.putString("title", "我完成的订单");
                bundle5.putString("type", "3");
                go(MyOrderActivity.class, bundle5);
                break;
            case R.id.materials_linear:
                go(MaterialsActivity.class);
                break;
            case R.id.construct_linear:
                Bundle bundle6 = new Bundle();
                bundle6.putString("title", "安装施工标准");
                bundle6.putString("url", Config.CONSTRUCT_AGREEMENT + "/operators_id/" + LoginUserBean.getInstance().getPid1());
                go(CustomWebViewActivity.class, bundle6);
                break;
            case R.id.message_ll:
                go(MessageHomeActivity.class);
                break;
            case R.id.my_ll:
                if(!(mActivity instanceof MainActivity)){
                    break;
                }
                ((MainActivity) mActivity).openMenu();
                break;
            default:
                break;
        }
    }
}
