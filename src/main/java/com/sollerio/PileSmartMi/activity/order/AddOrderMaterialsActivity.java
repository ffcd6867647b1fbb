/*
 * Screen for adding a material to an order or editing one already on it, returning the result to
 * the caller as Intent extras. When a material arrives under the "materials" extra,
 * initViewsAndEvents fills the fields and locks the name row. Otherwise the user taps the name row
 * to open MaterialsActivity, and onActivityResult stores the picked id, price, name and unit. The
 * fields materialsId, price and totalPrice are shared by the quantity watcher, the picker result
 * and the save handler. The total is recomputed as price times quantity whenever either changes,
 * and save validates name and quantity before finishing with RESULT_OK.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.activity.mine.materials.MaterialsActivity;
import com.sollerio.PileSmartMi.bean.OrderMaterialsBean;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;

public class AddOrderMaterialsActivity extends BaseActivitySimpleHeader{

    /**
     * Material being edited; null means add mode, which is the case initViewsAndEvents switches
     * on.
     */
    private OrderMaterialsBean orderMaterialsBean;

    /**
     * Request code matched in onActivityResult to recognise the reply from the material picker.
     */
    private static final int SELECT_MATERIALS_REQUEST=1001;
    @ViewInject(R.id.name_linear)
    private LinearLayout nameLinear;
    @ViewInject(R.id.name_text)
    private TextView nameText;
    @ViewInject(R.id.unit_text)
    private TextView unitText;
    @ViewInject(R.id.number_edit)
    private EditText numberEdit;
    @ViewInject(R.id.price_text)
    private TextView priceText;
    @ViewInject(R.id.total_price_text)
    private TextView totalPriceText;


    /**
     * Raw values kept apart from the views, so the save handler returns them without the ￥ prefix
     * that priceText and totalPriceText show.
     */
    private String materialsId;
    private String price;
    private String totalPrice;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_order_materials;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderMaterialsBean = (OrderMaterialsBean) extras.getSerializable("materials");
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

        if (orderMaterialsBean != null){
            setTitle("编辑材料");
            // Edit mode keeps the material fixed: the name row is made unclickable, leaving the
            // quantity as the field to change.
            nameLinear.setClickable(false);
            materialsId = orderMaterialsBean.getmId();
            nameText.setText(orderMaterialsBean.getmName());
            numberEdit.setText(orderMaterialsBean.getNumber());
            unitText.setText(orderMaterialsBean.getUnit());
            price = orderMaterialsBean.getPrice();
            // The stored total is shown as saved and is only recomputed once the quantity text
            // changes.
            totalPrice = orderMaterialsBean.getTotal();
            priceText.setText("￥"+orderMaterialsBean.getPrice());
            totalPriceText.setText("￥"+orderMaterialsBean.getTotal());

        }else {
            setTitle("添加材料");
        }
        // Recomputes the total on each quantity edit; clearing the quantity leaves the last total
        // on screen because the guard below skips empty text.
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs both a quantity and a price; in add mode price stays null until a material
                // is picked, so typing a quantity first shows no total.
                if (s.length() > 0 && price != null && price.length() > 0 && numberEdit.getText().length() > 0 && priceText.getText().length() > 0){
                    // Quantity is a whole number and price may have decimals; the product is
                    // exact in decimal. For example, 3 × "12.5" gives "37.5", 3 × "0.1" gives
                    // "0.3", and 3 × "12" gives "36.0".
                    double mtotalPrice = new BigDecimal(price).multiply(new BigDecimal(Integer.valueOf(numberEdit.getText().toString()))).doubleValue();
                    // This string form of the double is what save returns as total_price.
                    totalPrice = String.valueOf(mtotalPrice);
                    totalPriceText.setText("￥"+totalPrice);
                }

            }
        });
    }

    /**
     * One handler for the name row, which opens the picker, and the save button, which validates
     * and returns the result.
     */
    @Event({R.id.save_button,R.id.name_linear})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.name_linear:
                Bundle bundle = new Bundle();
                // Opens MaterialsActivity with a "select" flag; its reply is read in
                // onActivityResult under SELECT_MATERIALS_REQUEST.
                bundle.putBoolean("select",true);
                goForResult(MaterialsActivity.class,SELECT_MATERIALS_REQUEST,bundle);
                break;
            case R.id.save_button:
                // Checks run in order and stop at the first failure, each with its own toast; a
                // quantity of "0" passes the empty check but is rejected by the third.
                if (nameText.getText().length() == 0){
                    showToast("材料名称不能为空");
                    break;
                }
                if (numberEdit.getText().length() == 0){
                    showToast("材料数量不能为空");
                    break;
                }
                if (Integer.valueOf(numberEdit.getText().toString()) == 0){
                    showToast("材料数量不能为0");
                    break;
                }
                // The result carries the raw price and total fields, not the ￥-prefixed text on
                // screen.
                Intent intent = new Intent();
                intent.putExtra("materials_id",materialsId);
                intent.putExtra("name",nameText.getText().toString());
                intent.putExtra("number",numberEdit.getText().toString());
                intent.putExtra("unit",unitText.getText().toString());
                intent.putExtra("price",price);
                intent.putExtra("total_price",totalPrice);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current material and total untouched.
        if (resultCode == RESULT_OK){

            switch (requestCode){
                case SELECT_MATERIALS_REQUEST:
                    materialsId = data.getStringExtra("id");
                    price = data.getStringExtra("price");
                    nameText.setText(data.getStringExtra("name"));
                    unitText.setText(data.getStringExtra("unit"));
                    priceText.setText("￥"+price);
                    // A quantity typed before choosing the material is only totalled here, since
                    // the watcher fires on quantity edits; e.g. quantity 4 then a pick at "2.5"
                    // gives "10.0".
                    if (numberEdit.getText().length() > 0 && price.length() > 0){
                        double mtotalPrice = new BigDecimal(price).multiply(new BigDecimal(Integer.valueOf(numberEdit.getText().toString()))).doubleValue();
                        totalPrice = String.valueOf(mtotalPrice);
                        totalPriceText.setText("￥"+totalPrice);
                    }
                    break;
            }
        }
    }
}
