/*
 * Inflates the map_bottom_half layout into this RelativeLayout and lets callers attach a click
 * handler to its navigation button; all three constructors go through init, so creation from code
 * or XML sets up the button.
 */
package com.sollerio.PileSmartMi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollerio.PileSmartMi.R;

public class MapBottomView extends RelativeLayout {
    //导航按钮
    private ImageView btn_navigation;

    public MapBottomView(Context context) {
        super(context);
        init(context);
    }

    public MapBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as root attaches the inflated children to this layout, which lets
        // findViewById below find the button.
        LayoutInflater.from(context).inflate(R.layout.map_bottom_half, this);
        btn_navigation = findViewById(R.id.btn_navigation);
    }

    public void setNavigationClick(View.OnClickListener onClickListener) {
        btn_navigation.setOnClickListener(onClickListener);
    }
}
