/*
 * Binds MoneyBean records into rows: the addition name as title, the time converted from seconds
 * and formatted, the money amount and a remark. Each bind also writes a log line.
 */
package com.sollerio.PileSmartMi.adapter.money;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.MoneyBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.util.LogUtil;

public class MoneyAdapter extends BaseQuickAdapter<MoneyBean,BaseViewHolder>{

    private Context context;

    public MoneyAdapter(Context context, int id) {
        super(id);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyBean bean) {
        LogUtil.e("convert money");

        TextView title = helper.getView(R.id.money_withDraw);
        title.setText(bean.getAddition_name());

        TextView time = helper.getView(R.id.money_time);
        // time is in seconds, append "000" to get milliseconds
        Date date = new Date(Long.valueOf(bean.getTime() + "000"));
        // A new formatter is built on every bind and uses the default time zone. Time text that is
        // not numeric makes Long.valueOf throw NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatDate = sdf.format(date);
        time.setText(formatDate);

        // Appending "" turns the amount, whatever its type, into its string form for the text
        // view.
        helper.setText(R.id.money_money_num,bean.getMoney() + "");

        TextView remark = helper.getView(R.id.money_remark);
        remark.setText(bean.getRemark());
    }
}
