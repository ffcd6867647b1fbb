/*
 * Lists the user's bank cards with a footer row for adding one, and deletes a card through an
 * action sheet opened by tapping it. bankCardBeanList is the adapter's backing list, and
 * getBankCards is the only method that changes it: it clears the list, refills it from the server
 * and notifies the adapter. getBankCards runs at start, after a successful delete, and when an
 * AddCardSuccessEvent arrives through the event bus, which isBindEventBus turns on.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.mine.wallet.AddBankCardActivity;
import com.sollerio.PileSmartMi.bean.BankCardBean;
import com.sollerio.PileSmartMi.bean.DelBankBean;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.event.AddCardSuccessEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class BankCardActivity extends BaseActivitySimpleHeader{

    private BankCardAdapter adapter;

    @ViewInject(R.id.bank_card_rcv)
    private RecyclerView bank_card_rcv;
    /**
     * Rebuilt by setMenu on every item tap, so it always acts on the position tapped last.
     */
    private ActionSheetDialog mTopMenuDialog;
    /**
     * The same instance is handed to the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps pointing at the current data.
     */
    private List<BankCardBean> bankCardBeanList=new ArrayList<>();
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bank_card;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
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
        setTitle("银行卡");
        bank_card_rcv.setLayoutManager(new LinearLayoutManager(this));
        bank_card_rcv.setHasFixedSize(true);
        adapter=new BankCardAdapter(R.layout.bank_card_item,bankCardBeanList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // rebuild the menu so it acts on the card that was clicked
                setMenu(position);
                mTopMenuDialog.isTitleShow(false).show();
            }
        });
        // Inflated against the list without attaching it, so it gets RecyclerView layout params.
        // Added as a footer, it stays below the last card.
        View footView= LayoutInflater.from(this).inflate(R.layout.bank_card_add_item,bank_card_rcv,false);
        footView.findViewById(R.id.add_card_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankCardActivity.this.go(AddBankCardActivity.class);
            }
        });
        adapter.addFooterView(footView);
        bank_card_rcv.setAdapter(adapter);
        getBankCards();
    }

    /**
     * Builds a one-entry action sheet whose only item deletes the card at posi, so the item
     * position inside the menu is never consulted. The card id is looked up in bankCardBeanList
     * when the item is chosen, not when the menu is built.
     */
    private void setMenu(final int posi) {
        final ArrayList<DialogMenuItem> menuItems = new ArrayList<>();
        DialogMenuItem deleteItem =
                new DialogMenuItem("删除", 0);
        menuItems.add(deleteItem);
        mTopMenuDialog = new ActionSheetDialog(BankCardActivity.this, menuItems, null);
        mTopMenuDialog.innerAnimDuration(100);
        mTopMenuDialog.layoutAnimation(null);
        mTopMenuDialog.cancelText("取消");
        mTopMenuDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                del(bankCardBeanList.get(posi).id);
                mTopMenuDialog.dismiss();
            }
        });
    }

    /**
     * Posts the card id with a progress indicator shown. Status 1 shows a success toast and
     * reloads the list, and any other status shows the server's info text.
     */
    private void del(String id) {
        SimpleCommonCallback<DelBankBean> callback = new SimpleCommonCallback<DelBankBean>(this) {
            @Override
            public void onSuccess(DelBankBean delbean, Call call, Response response) {
                if (delbean.getStatus()==1){
                    showToast("删除成功");
                    getBankCards();
                }else {
                    showToast(delbean.getInfo());
                }

            }
        }.setShowProgress(true);
        HttpX.post("BankCard/delCard")
                .params("id", id)
                .execute(callback);
    }

    /**
     * Receives the body as a String and parses it with Gson into HttpBaseBean of
     * List<BankCardBean>. On status 1 the list is replaced in place and the adapter notified;
     * otherwise the server's info is shown and the current rows stay.
     */
    private void getBankCards() {
        HttpX.post("BankCard/getBankCards")
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HttpBaseBean<List<BankCardBean>> baseBean
                                = new Gson().fromJson(s.toString(), new TypeToken<HttpBaseBean<List<BankCardBean>>>(){}.getType());
                        if (baseBean.status==1){
                            bankCardBeanList.clear();
                            bankCardBeanList.addAll(baseBean.data);
                            adapter.notifyDataSetChanged();
                        }else {
                            showToast(baseBean.info);
                        }
                    }
                });
    }


    class BankCardAdapter extends BaseQuickAdapter<BankCardBean, BaseViewHolder>{


        public BankCardAdapter(@LayoutRes int layoutResId, @Nullable List<BankCardBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BankCardBean item) {
            // INVISIBLE hides the bank icon but keeps its space in the row, unlike GONE.
            helper.getView(R.id.bank_icon_img).setVisibility(View.INVISIBLE);
            helper.setText(R.id.bank_name_txt,item.bank);
            // Shows the last four characters of the phone and card number, so both must be at
            // least four characters long. For example, a card number ending "...2345678" shows
            // "5678".
            helper.setText(R.id.bank_phone_txt,getString(R.string.phone_end_number)+item.tel.substring(item.tel.length()-4,item.tel.length()));
            helper.setText(R.id.bank_card_end_number_txt,item.card_number.substring(item.card_number.length()-4,item.card_number.length()));
            // A non-empty color string such as "#3A7BD5" is parsed with Color.parseColor and
            // applied to the row background.
            if(!TextUtils.isEmpty(item.color)){
                helper.setBackgroundColor(R.id.bank_card_llt, Color.parseColor(item.color));
            }


        }
    }

    /**
     * Event-bus handler for AddCardSuccessEvent. It reloads the cards, so a card added on
     * AddBankCardActivity appears when the user returns here.
     */
    public void onEventMainThread(AddCardSuccessEvent event) {
        getBankCards();
    }
}
