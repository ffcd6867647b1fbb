/*
 * Shows one row built from an ItemData value. The layout is inflated into this LinearLayout once
 * in the constructor, and setItemData fills it with an icon, title, date, content and an unread
 * count badge. ItemData takes icon and title up front, and chained setters add the rest. The last
 * ItemData is kept so callers can read it back.
 */
package com.sollerio.PileSmartMi.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.squareup.picasso.Picasso;

public class MessageHomeItemLayout extends LinearLayout {
    private ItemData itemData;

    public MessageHomeItemLayout(Context context) {
        // The shorter constructors pass null attrs and zero style down to the three-argument one,
        // so inflation happens exactly once.
        this(context, null);
    }

    public MessageHomeItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageHomeItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.message_home_item_layout, this);
        initView(this);
    }

    private void initView(MessageHomeItemLayout messageHomeItemLayout) {

    }

    public ItemData getItemData() {
        return itemData;
    }

    public void setItemData(ItemData itemData) {
        this.itemData = itemData;
        // Views are looked up on each call rather than cached, which relies on the constructor
        // having inflated the layout.
        ImageView iv = findViewById(R.id.message_home_item_iv);
        TextView num = findViewById(R.id.message_home_item_num);
        TextView title = findViewById(R.id.message_home_item_title);
        TextView date = findViewById(R.id.message_home_item_data);
        TextView content = findViewById(R.id.message_home_item_content);
        Picasso.with(getContext()).load(itemData.getIvDrawableRes()).into(iv);
        // Counts above 9 show "9+", counts of 1 to 9 show the number itself (for example 3 shows
        // "3"), and zero or negative hides the badge.
        if (itemData.getNum() > 9) {
            num.setVisibility(VISIBLE);
            num.setText("9+");
        } else if (itemData.getNum() > 0) {
            num.setVisibility(VISIBLE);
            num.setText("" + itemData.getNum());
        } else {
            num.setVisibility(GONE);
        }
        title.setText(itemData.getTitle());
        date.setText(itemData.getDate());
        content.setText(itemData.getContent());
    }

    public static class ItemData {
        private int ivDrawableRes;
        private int num;
        private String title;
        private String date;
        private String content;

        public ItemData(int ivDrawableRes, String title) {
            this.ivDrawableRes = ivDrawableRes;
            this.title = title;
        }


        /**
         * Each setter returns this, so a row can be built in one expression, e.g. new
         * ItemData(icon, title).setNum(3).setDate(d); unset fields stay 0 or null.
         */
        public ItemData setNum(int num) {
            this.num = num;
            return this;
        }

        public ItemData setDate(String date) {
            this.date = date;
            return this;
        }

        public ItemData setContent(String content) {
            this.content = content;
            return this;
        }

        public int getIvDrawableRes() {
            return ivDrawableRes;
        }

        public int getNum() {
            return num;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }
    }
}
