/*
 * Tests the bank card list reached from account safety. It shows user 2's cards, adding checks the
 * number format and duplicates, and tapping a card opens a sheet whose first item deletes it.
 * waitCards expects one row more than there are cards, because the list also holds the add-card
 * row. listIn searches a view tree depth-first for the first ListView and returns null when there
 * is none; the sheet's list is found by type rather than by id.
 */
package com.sollerio.PileSmartMi.activity.mine.set;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class BankCardTest extends AppTestBase {

    private static void waitCards(final RecyclerView list, final int cards) throws Exception {
        waitFor(cards + " cards", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == cards + 1 && list.getChildCount() == cards + 1;
            }
        });
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void fill(Activity add, String name, String number, String bank, String tel) {
        ((TextView) add.findViewById(R.id.card_name_edit)).setText(name);
        ((TextView) add.findViewById(R.id.card_number_edit)).setText(number);
        ((TextView) add.findViewById(R.id.bank_edit)).setText(bank);
        ((TextView) add.findViewById(R.id.tel_edit)).setText(tel);
        add.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void addAndDeleteCardsFromAccountSafety() throws Exception {
        login("13800000002", "123456");
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        safe.findViewById(R.id.bank_card_llt).performClick();
        BankCardActivity cards = next(safe);
        RecyclerView list = cards.findViewById(R.id.bank_card_rcv);
        waitCards(list, 2);
        // Row 0 shows bank, phone tail and the last four digits 5678 of card 6217000010002345678,
        // which the duplicate check below rejects.
        assertEquals("中国建设银行 | 手机尾号0002 | 5678 |", visibleTexts(list.getChildAt(0)));

        list.findViewById(R.id.add_card_ll).performClick();
        Activity add = next(cards);
        // The number 6222 is too short to pass the format check.
        fill(add, "李电工", "6222", "中国银行", "13800000002");
        waitForToast("银行卡号格式不正确");
        fill(add, "李电工", "6217000010002345678", "中国建设银行", "13800000002");
        waitForToast("该银行卡已添加");
        // A new number is accepted, and the list grows from two cards to three.
        fill(add, "李电工", "6013820000123456789", "中国银行", "13800000002");
        waitForToast("添加成功");
        waitCards(list, 3);

        list.getChildAt(0).performClick();
        // The sheet lives in the latest dialog's window, not in the activity's views.
        ListView sheet = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        sheet.performItemClick(sheet.getChildAt(0), 0, 0);
        waitForToast("删除成功");
        waitCards(list, 2);
        // After the delete, the stored card for user 2 is checked by its number.
        assertEquals("6228480010009876543", server.store.find("bank_cards", "user_id", "2").get("card_number").getAsString());
    }
}
