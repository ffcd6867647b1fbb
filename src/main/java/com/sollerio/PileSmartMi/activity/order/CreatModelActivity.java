/*
 * Collects the details of a new equipment model and posts them to Equipment/saveModel. Brand and
 * type are picked on other screens, the factory date comes from a date picker, and voltage, power
 * and gun count are typed in. The model name in modelText is rebuilt by setModelStr whenever a
 * picker returns or one of the three number fields changes. brandId, typeId and factoryTime hold
 * the values behind the displayed texts and are filled only by onActivityResult and the picker
 * callback. When the server returns status 1, the screen hands RESULT_OK back to its caller and
 * closes.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.KnowledgeConditionActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.view.datePicker.CustomDatePicker;
import com.nate.customlibrary.baseui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建设备型号
 */
public class CreatModelActivity extends BaseActivitySimpleHeader implements TextWatcher
{
    @ViewInject(R.id.brand_text)
    TextView brandText;

    @ViewInject(R.id.type_text)
    TextView typeText;

    @ViewInject(R.id.model_text)
    TextView modelText;

    @ViewInject(R.id.factory_time_text)
    TextView factoryTimeText;

    @ViewInject(R.id.voltage_edit)
    EditText voltageEdit;

    @ViewInject(R.id.power_edit)
    EditText powerEdit;

    @ViewInject(R.id.number_edit)
    EditText numberEdit;

    @ViewInject(R.id.nameplate_model_edit)
    EditText nameplateEdit;

    @ViewInject(R.id.internal_model_edit)
    EditText internalEdit;

    /**
     * onActivityResult uses these two request codes to tell which picker answered, so they must
     * stay distinct.
     */
    private static final int BRAND_REQUEST = 1001;

    private static final int TYPE_REQUEST = 1002;

    private CustomDatePicker customDatePicker;

    /**
     * Sent as the brandId parameter. It is set only from the brand picker result and stays null
     * until a brand is chosen.
     */
    private String brandId;

    private String typeId;

    /**
     * Holds the full "yyyy-MM-dd HH:mm:ss" string from the picker and is sent as releaseDate.
     * factoryTimeText shows only the date part of it.
     */
    private String factoryTime;

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_creat_model;
    }

    @Override
    protected boolean isBindEventBus()
    {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {
    }

    @Override
    protected boolean isCustomPendingTransition()
    {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType()
    {
        return null;
    }

    @Override
    protected void initViewsAndEvents()
    {
        setTitle("添加设备型号");

        // The picker is limited to the range between its two boundary strings. The callback keeps
        // the full string for the request and a shortened one for display.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler()
        {
            @Override
            public void handle(String time)
            { // 回调接口，获得选中的时间
                factoryTime = time;
                // substring(0, 10) keeps exactly the "yyyy-MM-dd" part and depends on the format
                // set below; a shorter format would throw here.
                factoryTimeText.setText(time.substring(0, 10));
            }
        }, "1950-01-01 00:00:00", "2100-01-01 00:00:00");
        // Must match the pattern used in chooseDate and the 10-character cut in the callback.
        customDatePicker.setFormatStr("yyyy-MM-dd HH:mm:ss");
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动

        // Each keystroke in voltage, power or gun number rebuilds the generated model name.
        voltageEdit.addTextChangedListener(this);
        powerEdit.addTextChangedListener(this);
        numberEdit.addTextChangedListener(this);
    }

    @Event({R.id.brand_linear, R.id.type_linear, R.id.factory_time_linear, R.id.save_button})
    private void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.brand_linear:
                // The chosen brand comes back through onActivityResult under BRAND_REQUEST with
                // brand_name and brand_id extras.
                goForResult(BrandActivity.class, BRAND_REQUEST);
                break;
            case R.id.type_linear: // 设备类型
                Bundle bundle = new Bundle();
                // The type picker answers with name and id extras, which onActivityResult reads
                // under TYPE_REQUEST.
                bundle.putString("condition", "4");
                goForResult(KnowledgeConditionActivity.class, TYPE_REQUEST, bundle);
                break;
            case R.id.factory_time_linear: // 出厂时间
                chooseDate();
                break;
            case R.id.save_button: // 保存
                // Checks run in a fixed order and stop at the first empty field, so only one toast
                // appears. The request is sent only when all seven shown fields are filled; the
                // nameplate and internal model fields are optional.
                if (brandText.getText().length() == 0)
                {
                    showToast("品牌不能为空");
                }
                else if (typeText.getText().length() == 0)
                {
                    showToast("类型不能为空不能为空");
                }
                else if (voltageEdit.getText().length() == 0)
                {
                    showToast("额定电压不能为空");
                }
                else if (powerEdit.getText().length() == 0)
                {
                    showToast("额定功率不能为空");
                }
                else if (numberEdit.getText().length() == 0)
                {
                    showToast("充电枪数量不能为空");
                }
                else if (modelText.getText().length() == 0)
                {
                    showToast("设备型号不能为空");
                }
                else if (factoryTimeText.getText().length() == 0)
                {
                    showToast("设备型号不能为空");
                }
                else
                {
                    addEquipModel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 自动生产型号名称
     */
    private void setModelStr() // 自动生产型号名称
    {
        // Each non-empty part is appended, and a hyphen is added only if the buffer already holds
        // text, so skipped parts never leave doubled hyphens. Voltage gets a "v" suffix and power
        // a "kw" suffix. For example, brand "A", empty type, voltage "220", power "7" and guns "2"
        // give "A-220v-7kw-2".
        StringBuffer stringBuffer = new StringBuffer();
        // 品牌
        if (brandText.getText().length() > 0)
        {
            stringBuffer.append(brandText.getText().toString());
        }
        // 类型
        if (typeText.getText().length() > 0)
        {
            if (stringBuffer.length() > 0)
            {
                stringBuffer.append("-" + typeText.getText().toString());
            }
            else
            {
                stringBuffer.append(typeText.getText().toString());
            }
        }
        // 额定电压
        if (voltageEdit.getText().length() > 0)
        {
            if (stringBuffer.length() > 0)
            {
                stringBuffer.append("-" + voltageEdit.getText().toString() + "v");
            }
            else
            {
                stringBuffer.append(voltageEdit.getText().toString() + "v");
            }
        }
        // 额定功率
        if (powerEdit.getText().length() > 0)
        {
            if (stringBuffer.length() > 0)
            {
                stringBuffer.append("-" + powerEdit.getText().toString() + "kw");
            }
            else
            {
                stringBuffer.append(powerEdit.getText().toString() + "kw");
            }
        }
        // 充电枪数量
        if (numberEdit.getText().length() > 0)
        {
            if (stringBuffer.length() > 0)
            {
                stringBuffer.append("-" + numberEdit.getText().toString());
            }
            else
            {
                stringBuffer.append(numberEdit.getText().toString());
            }
        }
        // modelText is written only here, so the name always matches the inputs as of the last
        // picker result or keystroke.
        modelText.setText(stringBuffer.toString());
    }

    /**
     * 选择生产日期
     */
    private void chooseDate()
    {
        // Opens the picker at the current moment, formatted with the same pattern the picker was
        // given.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String now = sdf.format(new Date());
        customDatePicker.show(now);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the fields unchanged. On RESULT_OK, data is read without a null
        // check.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == BRAND_REQUEST)
            {
                brandText.setText(data.getStringExtra("brand_name"));
                brandId = data.getStringExtra("brand_id");
                // The brand is the first part of the generated name, so the name is rebuilt
                // immediately.
                setModelStr();
            }
            else if (requestCode == TYPE_REQUEST)
            {
                typeText.setText(data.getStringExtra("name"));
                typeId = data.getStringExtra("id");
                setModelStr();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // This is the only TextWatcher callback that acts. It fires on every edit of voltage,
        // power or gun number.
        setModelStr();
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    /**
     * 添加设备型号接口
     */
    private void addEquipModel()
    {
        // Equipment/saveModel
        HttpX.post("Equipment/saveModel")
                .params("brandId", brandId)
                .params("typeId", typeId)
                .params("typeName", typeText.getText().toString())
                .params("voltage", voltageEdit.getText().toString())
                .params("power", powerEdit.getText().toString())
                .params("gunsNumber", numberEdit.getText().toString())
                .params("modelName", modelText.getText().toString())
                .params("releaseDate", factoryTime)
                .params("plateType", nameplateEdit.getText().toString())
                .params("interiorModel", internalEdit.getText().toString())
                .params("isShow", true)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this)
                {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response)
                    {
                        // Status 1 shows a toast, returns RESULT_OK and closes. Any other status
                        // shows the server's info text and keeps the form open for another
                        // attempt.
                        if (grabOrderBean.getStatus() == 1)
                        {
                            showToast("创建设备模型成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                        else
                        {
                            showToast(grabOrderBean.getInfo());
                        }
                    }
                }.setShowProgress(true));
    }
}
