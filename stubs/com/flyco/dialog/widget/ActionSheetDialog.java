// Stand-in for FlycoDialog (not served on Maven Central): only the members this app calls.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;

import java.util.ArrayList;

/**
 * A dialog at the bottom of the screen listing the items, with an optional title and a cancel
 * row that dismisses it. A click on an item is passed to the OnOperItemClickL; the caller
 * dismisses the dialog itself.
 */
public class ActionSheetDialog extends Dialog {

    private final ArrayList<DialogMenuItem> contents = new ArrayList<>();
    private OnOperItemClickL onOperItemClickL;
    private boolean isTitleShow = true;
    private String title = "提示";
    private String cancelText = "取消";
    private long innerAnimDuration = 200;
    private LayoutAnimationController layoutAnimation;

    private LinearLayout root;
    private TextView titleView;
    private TextView cancelView;
    private ListView listView;

    /**
     * The animateView argument is ignored here, in this constructor and the next; in FlycoDialog
     * it names the view behind the sheet, which is animated as the sheet comes in and goes out.
     */
    public ActionSheetDialog(Context context, ArrayList<DialogMenuItem> baseItems, View animateView) {
        super(context);
        if (baseItems != null) {
            contents.addAll(baseItems);
        }
    }

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        if (items != null) {
            for (String item : items) {
                contents.add(new DialogMenuItem(item, 0));
            }
        }
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        this.isTitleShow = isTitleShow;
        if (titleView != null) {
            titleView.setVisibility(isTitleShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ActionSheetDialog cancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelView != null) {
            cancelView.setText(cancelText);
        }
        return this;
    }

    /** Duration of the slide-in when the sheet shows. */
    public ActionSheetDialog innerAnimDuration(long duration) {
        this.innerAnimDuration = duration;
        return this;
    }

    /** Animation of the item rows when the sheet shows; null for none. */
    public ActionSheetDialog layoutAnimation(LayoutAnimationController animation) {
        this.layoutAnimation = animation;
        if (listView != null) {
            listView.setLayoutAnimation(animation);
        }
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = dp(12);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextColor(Color.GRAY);
        titleView.setVisibility(isTitleShow ? View.VISIBLE : View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setLayoutAnimation(layoutAnimation);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return contents.size();
            }

            @Override
            public Object getItem(int position) {
                return contents.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                DialogMenuItem item = contents.get(position);
                tv.setText(item.operName);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tv.setTextColor(Color.BLACK);
                tv.setPadding(dp(12), dp(14), dp(12), dp(14));
                tv.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View gap = new View(context);
        gap.setBackgroundColor(Color.parseColor("#EEEEEE"));
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));

        cancelView = new TextView(context);
        cancelView.setText(cancelText);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        cancelView.setTextColor(Color.BLACK);
        cancelView.setPadding(padding, dp(14), padding, dp(14));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TranslateAnimation slide = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(innerAnimDuration);
        root.startAnimation(slide);
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
