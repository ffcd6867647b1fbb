/*
 * Collects a bank card's holder name, number, bank and phone, checks each field in screen order,
 * and posts them to the card endpoint. Checking stops at the first failing field, and each field
 * has its own toast. On status 1 an AddCardSuccessEvent goes out on the default EventBus and the
 * screen closes. The screen does not subscribe to that event itself, so only subscribers elsewhere
 * react to it.
 */
package com.sollerio.PileSmartMi.activity.mine.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.event.AddCardSuccessEvent;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加银行卡. On success BankCardActivity reloads its list through AddCardSuccessEvent.
 */
public class AddBankCardActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.card_name_edit)
    private EditText card_name_edit;
    @ViewInject(R.id.card_number_edit)
    private EditText card_number_edit;
    @ViewInject(R.id.bank_edit)
    private EditText bank_edit;
    @ViewInject(R.id.tel_edit)
    private EditText tel_edit;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected boolean isBindEventBus() {
        // False is enough here because the screen only posts an event and never receives one;
        // posting on EventBus needs no registration.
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
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("添加银行卡");
    }

    @Event({R.id.submit_btn})
    private void onClick(View view) {
        // All four values are trimmed, so spaces around them neither fail the checks nor reach the
        // server. Spaces inside remain, and they make the number and phone checks fail.
        String cardName = card_name_edit.getText().toString().trim();
        String cardNumber = card_number_edit.getText().toString().trim();
        String bank = bank_edit.getText().toString().trim();
        String tel = tel_edit.getText().toString().trim();
        if (TextUtils.isEmpty(cardName)) {
            showToast("请输入持卡人姓名");
            return;
        }
        // BankCardActivity shows the last four digits of the number and the phone
        if (!cardNumber.matches("\\d{12,19}")) {
            // Reached for any length outside 12 to 19 or any non-digit. A 16-digit number typed in
            // groups, such as four blocks of four with spaces between them, fails because of the
            // spaces.
            showToast("银行卡号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(bank)) {
            showToast("请输入开户银行");
            return;
        }
        // The phone must be exactly 11 digits, so a number with a country prefix, dashes or spaces
        // is refused.
        if (!tel.matches("\\d{11}")) {
            showToast("手机号格式不正确");
            return;
        }
        HttpX.post("BankCard/addCard")
                .params("card_name", cardName)
                .params("card_number", cardNumber)
                .params("bank", bank)
                .params("tel", tel)
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HttpBaseBean baseBean = new Gson().fromJson(s, new TypeToken<HttpBaseBean>() {
                        }.getType());
                        if (baseBean.status == 1) {
                            showToast("添加成功");
                            // The event carries no data, so a receiver has to reload from the
                            // server to see the new card.
                            EventBus.getDefault().post(new AddCardSuccessEvent());
                            finish();
                        } else {
                            // On failure the screen stays open with every field kept, so one wrong
                            // value can be corrected without retyping the rest.
                            showToast(baseBean.info);
                        }
                    }
                }.setShowProgress(true));
    }
}
