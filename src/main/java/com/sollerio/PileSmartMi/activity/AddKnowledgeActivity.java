/*
 * Form for adding a knowledge entry: a title, three values picked on another screen (type, field,
 * model), an instruction text and a handling method. Tapping a picker row records which value is
 * wanted in condition and opens KnowledgeConditionActivity; the returned id is kept for the
 * request and the returned name is shown. Submit checks the six inputs in a fixed order and stops
 * at the first empty one. Once all are filled, the entry is posted to the server, and on success
 * the screen returns RESULT_OK and closes.
 */
package com.sollerio.PileSmartMi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.nate.customlibrary.baseui.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddKnowledgeActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.title_edit)
    EditText titleEdit;
    @ViewInject(R.id.type_text)
    TextView typeText;
    @ViewInject(R.id.field_text)
    TextView fieldText;
    @ViewInject(R.id.model_text)
    TextView modelText;
    @ViewInject(R.id.instru_edit)
    EditText instruEdit;
    @ViewInject(R.id.deal_method_edit)
    EditText dealMethodEdit;

    /**
     * All three pickers share this request code. condition records which picker was opened.
     */
    private static final int CONDITION_REQUEST = 1001;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_knowledge;
    }

    @Override
    protected boolean isBindEventBus() {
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
        // Sets the header title.
        setTitle("录入");
    }

    /**
     * The type, field and model fields hold the picked ids that are sent to the server, while the
     * matching TextViews only show the picked names.
     */
    private String type;
    private String field;
    private String model;
    /**
     * Last picker opened; it is stored before launching so onActivityResult knows which value to
     * fill, and is null until a row is tapped.
     */
    private String condition;

    @Event({R.id.type_linear,R.id.field_linear,R.id.model_linear,R.id.submit_button})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.type_linear:
                Bundle typeBundle = new Bundle();
                // The same string is kept locally and sent as the "condition" extra, so the picker
                // and this screen agree on what is being chosen.
                condition = "type";
                typeBundle.putString("condition", condition);
                goForResult(KnowledgeConditionActivity.class,CONDITION_REQUEST,
                        typeBundle);
                break;
            case R.id.field_linear:
                Bundle fieldBundle = new Bundle();
                condition = "field";
                fieldBundle.putString("condition", condition);
                goForResult(KnowledgeConditionActivity.class,CONDITION_REQUEST,
                        fieldBundle);
                break;
            case R.id.model_linear:
                Bundle modelBundle = new Bundle();
                condition = "model";
                modelBundle.putString("condition", condition);
                goForResult(KnowledgeConditionActivity.class,CONDITION_REQUEST,
                        modelBundle);
                break;
            case R.id.submit_button:
                // Only the first empty input gets a toast. The type, field and model checks look
                // at the shown text, which is set together with its id in onActivityResult, so
                // non-empty text means that id was set.
                if (titleEdit.getText().length() == 0) {
                    showToast( "知识标题不能为空");
                }else if (typeText.getText().length() == 0) {
                    showToast( "知识类型不能为空");
                }else if (fieldText.getText().length() == 0) {
                    showToast( "知识领域不能为空");
                }else if (modelText.getText().length() == 0) {
                    showToast( "设备型号不能为空");
                }else if (instruEdit.getText().length() == 0) {
                    showToast( "说明不能为空");
                }else if (dealMethodEdit.getText().length() == 0) {
                    showToast( "处理方式不能为空");
                }else {
                    addKnowledge();
                }
                break;
            default:
                break;
        }
    }

    private void addKnowledge() {
        // The model id goes out under "model_id"; title, directions and deal_method are taken
        // straight from the edit boxes at submit time.
        HttpX.post("Knowlege/addKnowledge")
                .params("title",titleEdit.getText().toString())
                .params("type",type)
                .params("field",field)
                .params("model_id",model)
                .params("directions",instruEdit.getText().toString())
                .params("deal_method",dealMethodEdit.getText().toString())
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        // Status 1 means accepted; any other status shows the server's info and
                        // keeps the form open for another try.
                        if(grabOrderBean.getStatus()==1){
                            showToast("提交成功");
                            // RESULT_OK tells the screen that opened this one that an entry was
                            // added.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else{
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without RESULT_OK changes nothing, so the earlier choice and its text
        // stay.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CONDITION_REQUEST:
                    // The picker must return both "id" and "name" extras.
                    String id = data.getStringExtra("id");
                    String name = data.getStringExtra("name");
                    if (condition.equals("type")) {
                        type = id;
                        typeText.setText(name);
                    }else if (condition.equals("field")) {
                        field = id;
                        fieldText.setText(name);
                    }else {
                        model = id;
                        modelText.setText(name);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
