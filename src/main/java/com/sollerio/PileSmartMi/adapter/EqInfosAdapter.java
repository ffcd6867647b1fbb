/*
 * Binds the rows of a question list in two kinds, chosen by matterType. For type "1", up to eight
 * option rows are shown as listed in matterTerm, and the chosen one (matterTermSelect) gets the
 * selected icon. A grid of checkable child items appears only when option "2" is chosen. For any
 * other type, the row shows a grid of text children that opens a detail screen, and tapping the
 * title folds or unfolds that grid. Each answer change is written into the bound ParamBean, then
 * the saveContent listener runs, then notifyDataSetChanged rebinds every row from the beans.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.order.EqInfoActivity;
import com.sollerio.PileSmartMi.activity.order.InfoDetailActivity;
import com.sollerio.PileSmartMi.bean.QuestChildBean;
import com.sollerio.PileSmartMi.bean.QuestionBean;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.nate.customlibrary.view.CustomGridView;

import java.util.List;

/**
 * 显示问答,展开收起视图
 */
public class EqInfosAdapter extends MyBaseAdapter<QuestionBean.DataBean.ParamBean> implements View.OnClickListener {

    /**
     * Used to build the child grid adapters. In the text branch it is cast to EqInfoActivity to
     * start the detail screen.
     */
    private Context mContext;
    /**
     * When true, this adapter attaches no listeners that change answers. The value is also passed
     * to the detail screen in the bundle.
     */
    private boolean isRecord;   //判断是否是查看记录

    /**
     * Called after each answer change in a bean, whether an option was chosen or a child was
     * toggled. It runs before the list is redrawn, so the owner can persist the answers.
     */
    public interface EqInfosAdapterListener {
        void saveContent();
    }

    private EqInfosAdapterListener eqInfosAdapterListener;

    /**
     * May stay null, because each call site checks it before calling.
     */
    public void setEqInfosAdapterListener(EqInfosAdapterListener eqInfosAdapterListener) {
        this.eqInfosAdapterListener = eqInfosAdapterListener;
    }

    public EqInfosAdapter(Context context, int layoutId, List<QuestionBean.DataBean.ParamBean> data, boolean isRecord) {
        super(context, layoutId, data);
        this.mContext = context;
        this.isRecord = isRecord;
    }

    @Override
    public void setConvert(BaseViewHolder holder, QuestionBean.DataBean.ParamBean paramBean) {
        // Rows are numbered from one: position 0 with title "Voltage" shows "1.Voltage".
        holder.setTextView(R.id.title_tv, (holder.getPosition() + 1) + "." + paramBean.getTitle());
        /**
         * 大类
         */
        TextView title_tv = holder.getView(R.id.title_tv);
        CustomGridView custom_gv = holder.getView(R.id.custom_gv);
        HorizontalScrollView h_scroll = holder.getView(R.id.h_scroll);
        // matterType "1" means an option question, and any other value is handled as a text
        // question in the else branch. The value must not be null, since equals is called on it.
        if (paramBean.getMatterType().equals("1")) {
            title_tv.setClickable(false);
            // A new child adapter is built on each bind, because the grid view may be recycled
            // from another question.
            QuestionChildAdapter questionChildAdapter = new QuestionChildAdapter(mContext, R.layout.item_question_child, paramBean.getQuestChildBeanList());
            custom_gv.setAdapter(questionChildAdapter);
            // A recycled text row's listener would open another question's child.
            custom_gv.setOnItemClickListener(null);
            if (!isRecord) {    // isRecord为false,再设置点击空间的内容,否则什么都不设置
                custom_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Toggles the tapped child's checked flag directly in the bean list. The
                        // grid shows the change once notifyDataSetChanged rebinds this row.
                        paramBean.getQuestChildBeanList().get(position).setChecked(!paramBean.getQuestChildBeanList().get(position).isChecked());
                        if (eqInfosAdapterListener != null) {
                            eqInfosAdapterListener.saveContent();
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            h_scroll.setVisibility(View.VISIBLE);
            LinearLayout normal_ll = holder.getView(R.id.normal_ll);
            LinearLayout no_normal_ll = holder.getView(R.id.no_normal_ll);
            LinearLayout thirld_ll = holder.getView(R.id.thirld_ll);
            LinearLayout four_ll = holder.getView(R.id.four_ll);
            LinearLayout five_ll = holder.getView(R.id.five_ll);
            LinearLayout six_ll = holder.getView(R.id.six_ll);
            LinearLayout senven_ll = holder.getView(R.id.seven_ll);
            LinearLayout eight_ll = holder.getView(R.id.eight_ll);
            // All eight option rows are hidden and all icons reset first, because a recycled row
            // may carry visibility and icons from another question. The loop and switch below then
            // turn on only what this question needs.
            normal_ll.setVisibility(View.GONE);
            no_normal_ll.setVisibility(View.GONE);
            thirld_ll.setVisibility(View.GONE);
            four_ll.setVisibility(View.GONE);
            five_ll.setVisibility(View.GONE);
            six_ll.setVisibility(View.GONE);
            senven_ll.setVisibility(View.GONE);
            eight_ll.setVisibility(View.GONE);
            ImageView normal_iv = holder.getView(R.id.normal_iv);
            ImageView no_normal_iv = holder.getView(R.id.no_normal_iv);
            ImageView thirld_iv = holder.getView(R.id.thirld_iv);
            ImageView four_iv = holder.getView(R.id.four_iv);
            ImageView five_iv = holder.getView(R.id.five_iv);
            ImageView six_iv = holder.getView(R.id.six_iv);
            ImageView senven_iv = holder.getView(R.id.seven_iv);
            ImageView eight_iv = holder.getView(R.id.eight_iv);

            normal_iv.setBackgroundResource(R.mipmap.un_select_icon);
            no_normal_iv.setBackgroundResource(R.mipmap.un_select_icon);
            thirld_iv.setBackgroundResource(R.mipmap.un_select_icon);
            four_iv.setBackgroundResource(R.mipmap.un_select_icon);
            five_iv.setBackgroundResource(R.mipmap.un_select_icon);
            six_iv.setBackgroundResource(R.mipmap.un_select_icon);
            senven_iv.setBackgroundResource(R.mipmap.un_select_icon);
            eight_iv.setBackgroundResource(R.mipmap.un_select_icon);
            /**
             * 动态显示可选项，1~8
             */
            for (String term : paramBean.getMatterTerm()) {
                // Empty entries are skipped, and every other entry must be a decimal string. Only
                // 1 to 8 map to a row, so ["1","2",""] shows the first two option rows.
                if (term.length() > 0) {
                    switch (Integer.valueOf(term)) {
                        case 1:
                            normal_ll.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            no_normal_ll.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            thirld_ll.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            four_ll.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            five_ll.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            six_ll.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            senven_ll.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            eight_ll.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
            /**
             * 根据选中的答案显示对应图标
             */
            switch (Integer.valueOf(paramBean.getMatterTermSelect())) {
                // matterTermSelect must be a decimal string. Values 1 to 8 mark the matching
                // option's icon, and any other number leaves all icons unselected.
                case 1:
                    normal_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 2:
                    no_normal_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 3:
                    thirld_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 4:
                    four_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 5:
                    five_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 6:
                    six_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 7:
                    senven_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
                case 8:
                    eight_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
                    break;
            }
            /**
             * 显示子项内容
             */
            if (paramBean.getMatterTermSelect().equals("2")) {
                custom_gv.setVisibility(View.VISIBLE);
                holder.getView(R.id.gv_top_view).setVisibility(View.VISIBLE);
            } else {
                custom_gv.setVisibility(View.GONE);
                holder.getView(R.id.gv_top_view).setVisibility(View.GONE);
            }
            if (!isRecord) { // isRecord为false,再设置点击空间的内容,否则什么都不设置
                // Each option row passes its own view tag as the new selection value. That tag
                // ends up in matterTermSelect, so it must match the numbers the switch above
                // expects.
                normal_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String matterTermSelect = (String) v.getTag();
                        selectMatterTerm(matterTermSelect, paramBean);
                    }
                });
                no_normal_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String matterTermSelect = (String) v.getTag();
                        selectMatterTerm(matterTermSelect, paramBean);
                    }
                });
                thirld_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String matterTermSelect = (String) v.getTag();
                        selectMatterTerm(matterTermSelect, paramBean);
                    }
                });
                four_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String matterTermSelect = (String) v.getTag();
                        selectMatterTerm(matterTermSelect, paramBean);
                    }
                });
                five_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String matterTermSelect = (String) v.getTag();
                        selectMatterTerm(matterTermSelect, paramBean);
                    }
                });
                six_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String matterTermSelect = (String) v.getTag();
                        selectMatterTerm(matterTermSelect, paramBean);
                    }
                });
                senven_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String matterTermSelect = (String) v.getTag();
                        selectMatterTerm(matterTermSelect, paramBean);
                    }
                });
                eight_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String matterTermSelect = (String) v.getTag();
                        selectMatterTerm(matterTermSelect, paramBean);
                    }
                });
            }
        } else {
            // The titles of text questions act as a fold toggle. Option questions turn this off at
            // the top of the other branch.
            title_tv.setClickable(true);
            title_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the fold flag in the bean, then rebinds so the isClose check below
                    // hides or shows the grid.
                    paramBean.setClose(!paramBean.isClose());//置反
                    notifyDataSetChanged();
                }
            });
            custom_gv.setVisibility(View.VISIBLE);
            holder.getView(R.id.gv_top_view).setVisibility(View.VISIBLE);
            h_scroll.setVisibility(View.GONE);
            // Text questions reuse the same grid with QuesChildTextAdapter, and the option strip
            // is hidden.
            QuesChildTextAdapter questionChildAdapter = new QuesChildTextAdapter(mContext, R.layout.item_question_text, paramBean.getQuestChildBeanList());
            custom_gv.setAdapter(questionChildAdapter);
            // Tapping a text child opens InfoDetailActivity through the host activity with request
            // code 1002. The bundle carries the child's id, parentId, text and content, plus the
            // question type and isRecord.
            custom_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", paramBean.getQuestChildBeanList().get(position).getId());
                    bundle.putString("parentId", paramBean.getQuestChildBeanList().get(position).getParentId());
                    bundle.putString("title", paramBean.getQuestChildBeanList().get(position).getStr());
                    bundle.putString("content", paramBean.getQuestChildBeanList().get(position).getContent());
                    bundle.putString("type", paramBean.getMatterType());
                    bundle.putBoolean("isRecord", isRecord);
                    // The cast throws ClassCastException unless the adapter was created with an
                    // EqInfoActivity as its context.
                    EqInfoActivity eqInfoActivity = (EqInfoActivity) mContext;
                    eqInfoActivity.goForResult(InfoDetailActivity.class, 1002, bundle);
                }
            });
            /**
             * 关闭展开收起状态
             */
            if (paramBean.isClose()) {
                custom_gv.setVisibility(View.GONE);
                holder.getView(R.id.gv_top_view).setVisibility(View.GONE);
            } else {
                custom_gv.setVisibility(View.VISIBLE);
                holder.getView(R.id.gv_top_view).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the chosen option and clears every child check unless the choice is "2", the only
     * choice that shows children. It then notifies the owner and rebinds all rows. Example:
     * switching from "2" to "1" with two checked children leaves both unchecked and the grid
     * hidden.
     */
    private void selectMatterTerm(String matterTermSelect, QuestionBean.DataBean.ParamBean paramBean) {
        paramBean.setMatterTermSelect(matterTermSelect);
        if (!matterTermSelect.equals("2")) {
            List<QuestChildBean> questChildBeanList = paramBean.getQuestChildBeanList();
            for (int i = 0; i < questChildBeanList.size(); i++) {
                questChildBeanList.get(i).setChecked(false);
            }
        }
        // Saving runs before the rebind, so the owner sees the bean already updated.
        if (eqInfosAdapterListener != null) {
            eqInfosAdapterListener.saveContent();
        }
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {

    }
}
