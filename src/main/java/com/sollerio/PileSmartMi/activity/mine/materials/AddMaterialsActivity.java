/*
 * Serves as the screen for both adding and editing a material, and the mode depends on whether a
 * "materials" extra was passed. When that extra is present, the form is filled from it and the
 * name field is locked. The save handler checks that name, price and unit are non-empty, then
 * posts to the edit or the save endpoint. A status of 1 returns RESULT_OK and finishes, so the
 * opening screen can reload its list; any other status shows the server's info message and leaves
 * the form open for another try.
 */
package com.sollerio.PileSmartMi.activity.mine.materials;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.MaterialsBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddMaterialsActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.name_edit)
    EditText nameEdit;

    @ViewInject(R.id.price_edit)
    EditText priceEdit;

    @ViewInject(R.id.unit_edit)
    EditText unitEdit;
    /**
     * Null means add mode. Non-null means edit mode, and its mid identifies the record sent to
     * editMaterial.
     */
    private MaterialsBean.DataBean.ParamBean materialsBean;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_materials;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getSerializable returns null when the key is absent, so opening the screen
        // without a "materials" extra selects add mode.
        materialsBean = (MaterialsBean.DataBean.ParamBean) extras.getSerializable("materials");
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        if (materialsBean != null) {
            setTitle("编辑材料");
            nameEdit.setText(materialsBean.getMname());
            priceEdit.setText(materialsBean.getPrice());
            unitEdit.setText(materialsBean.getUnit());
            // In edit mode the name cannot be changed from the keyboard, but its prefilled text is
            // still sent back as mName by updateMaterials.
            nameEdit.setCursorVisible(false);
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
        } else {
            setTitle("添加材料");
        }
    }

    @Event(value = R.id.save_button)
    private void onCLick(View view) {
        switch (view.getId()) {
            case R.id.save_button:
                // Only a zero length is rejected, so a field holding only spaces passes. The
                // checks run in order and only the first empty field is reported.
                if (nameEdit.getText().length() == 0) {
                    showToast("材料名称不能为空");
                } else if (priceEdit.getText().length() == 0) {
                    showToast("材料单价不能为空");
                } else if (unitEdit.getText().length() == 0) {
                    showToast("材料单位不能为空");
                } else {
                    // The same mode test as in initViewsAndEvents picks the endpoint, so a loaded
                    // material is always updated and never saved as a new one.
                    if (materialsBean != null) {
                        updateMaterials();
                    } else {
                        addMaterials();
                    }
                }
                break;
        }
    }

    /**
     * 添加材料
     */
    private void addMaterials() {
        // Price is sent as the raw typed text; nothing here parses or checks it as a number.
        HttpX.post("system/saveMaterial")
                .params("mName", nameEdit.getText().toString())
                .params("price", priceEdit.getText().toString())
                .params("unit", unitEdit.getText().toString())
                .execute(new SimpleCommonCallback<GrabOrderBean>(AddMaterialsActivity.this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading dialog opens before the request is sent and is closed at the
                        // top of onSuccess.
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response
                            response) {
                        // The dialog is closed before the body is examined, so it also closes when
                        // the body is null or the status is not 1.
                        dissmissLoadingDialog();
                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 1) {
                                showToast("添加材料成功");

                                // RESULT_OK is what makes MaterialsActivity reload its list for
                                // the create request code.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // On a non-1 status the server's info text is shown and the
                                // activity stays open with the entered values intact.
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                });
    }

    /**
     * 编辑材料
     */
    private void updateMaterials() {
        // Same fields as addMaterials plus mId taken from the passed material, so the server knows
        // which record to change.
        HttpX.post("system/editMaterial")
                .params("mId", materialsBean.getMid())
                .params("mName", nameEdit.getText().toString())
                .params("price", priceEdit.getText().toString())
                .params("unit", unitEdit.getText().toString())
                .execute(new SimpleCommonCallback<GrabOrderBean>(AddMaterialsActivity.this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response
                            response) {
                        dissmissLoadingDialog();
                        if (grabOrderBean != null) {
                            if (grabOrderBean.getStatus() == 1) {
                                showToast("编辑材料成功");

                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(grabOrderBean.getInfo());
                            }
                        }
                    }
                });
    }
}
