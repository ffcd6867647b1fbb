/*
 * Runs a form screen that builds a new equipment record and saves it to the server. Site, brand,
 * model, scenario, solution, document texts and form are chosen on other screens; their ids come
 * back through onActivityResult into fields shared by the whole class. Dates come from a date
 * dialog, and the photo comes from a gallery picker. On save, required fields are checked in
 * order. If a photo was picked it is compressed and uploaded first, because the save request needs
 * the returned image URL. A successful save returns RESULT_OK to the caller and closes the screen.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.KnowledgeConditionActivity;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.GrabOrderBean;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.bean.ImgUploadBean;
import com.sollerio.PileSmartMi.config.Config;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.sollerio.PileSmartMi.utils.ImgInfoUtil;
import com.sollerio.PileSmartMi.view.datePicker.CustomDatePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.PostRequest;
import com.nate.customlibrary.baseui.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Also serves as the text watcher of the site number field, so the generated equipment name
 * follows each edit of that field.
 */
public class CreatEquipActivity extends BaseActivitySimpleHeader implements TextWatcher {
    @ViewInject(R.id.site_text)
    TextView siteText;
    @ViewInject(R.id.brand_text)
    TextView brandText;
    @ViewInject(R.id.model_text)
    TextView modelText;
    @ViewInject(R.id.site_number_edit)
    EditText siteNumberEdit;
    @ViewInject(R.id.internal_equip_name_edit)
    EditText internalEquipEdit;
    @ViewInject(R.id.equip_name_edit)
    TextView equipNameEdit;
    @ViewInject(R.id.scenario_text)
    TextView scenarioText;
    @ViewInject(R.id.factory_time_text)
    TextView factoryTimeText;
    @ViewInject(R.id.use_time_text)
    TextView useTimeText;
    @ViewInject(R.id.quality_protect_edit)
    EditText qualityProtectEdit;
    @ViewInject(R.id.solution_text)
    TextView solutionText;
    @ViewInject(R.id.equip_image)
    ImageView equipImage;
    @ViewInject(R.id.document_name_edit)
    EditText documentEdit;
    @ViewInject(R.id.document_intro_text)
    TextView documentIntroText;
    @ViewInject(R.id.document_content_text)
    TextView documentContentText;
    @ViewInject(R.id.form_text)
    TextView formText;

    /**
     * Each picker screen gets its own request code so onActivityResult can tell which field a
     * returned Intent belongs to; the values only need to be distinct from one another.
     */
    private static final int SITE_REQUEST = 1001;
    private static final int BRAND_REQUEST = 1002;
    private static final int MODEL_REQUEST = 1003;
    private static final int SCENARIO_REQUEST = 1004;
    private static final int SOLUTION_REQUEST = 1005;
    private static final int DOCUMENT_INTRO_REQUEST = 1006;
    private static final int DOCUMENT_CONTENT_REQUEST = 1007;
    private static final int FORM_REQUEST = 1008;

    /**
     * Holds the launch extras. initViewsAndEvents reads site_id and site_name from it, so the
     * screen must be started with extras.
     */
    private Bundle bundle;
    /**
     * The id fields stay null until their picker returns and are sent as request parameters as
     * they are. imagePath is null until a gallery pick, which is how save decides whether to
     * upload. timeType records which date row opened the dialog.
     */
    private String siteId, brandId, modelId, scenarioId, solutionId, imagePath, timeType, startTime, factoryTime, formId;
    private CustomDatePicker customDatePicker;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_creat_equip;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        bundle = extras;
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
        setTitle("创建设备");
        // The launching screen's site is preselected; picking another site later overwrites both
        // siteId and the label.
        siteId = bundle.getString("site_id");
        siteText.setText(bundle.getString("site_name"));

        // A single dialog serves both date rows, so the handler cannot tell them apart by itself
        // and relies on timeType, set by the click just before the dialog opens.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (timeType.equals("factory")) {
                    factoryTime = time;
                    // The full timestamp is kept for the request, but only its first ten
                    // characters, the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss value, are shown.
                    factoryTimeText.setText(time.substring(0, 10));
                } else if (timeType.equals("use")) {
                    startTime = time;
                    useTimeText.setText(time.substring(0, 10));
                }
            }
        }, "1950-01-01 00:00:00", "2100-01-01 00:00:00");
        // The pattern must match the strings this screen passes in, the range bounds above and the
        // current time from chooseDate, so the handler's substring(0, 10) always cuts at the end
        // of the date.
        customDatePicker.setFormatStr("yyyy-MM-dd HH:mm:ss");
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
        // Only the site number field is watched; brand and model feed the name through
        // setEquipNameStr calls made elsewhere.
        siteNumberEdit.addTextChangedListener(this);
    }

    private void chooseDate() {
        // Formats the current time in the picker's pattern so the dialog opens on today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String now = sdf.format(new Date());
        customDatePicker.show(now);
    }

    /**
     * Joins brand, model and site number with "-", leaving out empty parts and adding a separator
     * only once something is already written. Example: brand "B1", model "M2", number "07" gives
     * "B1-M2-07"; with no brand, the result is "M2-07". It runs when a model returns and on every
     * edit of the number field.
     */
    private void setEquipNameStr() {
        StringBuffer stringBuffer = new StringBuffer();
        if (brandText.getText().length() > 0)
            stringBuffer.append(brandText.getText().toString());
        if (modelText.getText().length() > 0) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("-" + modelText.getText().toString());
            } else {
                stringBuffer.append(modelText.getText().toString());
            }
        }
        if (siteNumberEdit.getText().length() > 0) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("-" + siteNumberEdit.getText().toString());
            } else {
                stringBuffer.append(siteNumberEdit.getText().toString());
            }
        }
        equipNameEdit.setText(stringBuffer.toString());
    }

    /**
     * One handler serves all listed rows and switches on the clicked view's id. An id with no
     * matching case, such as forum_linear, falls through to default and does nothing.
     */
    @Event(value = {R.id.model_linear, R.id.save_button, R.id.site_linear, R.id.brand_linear, R.id.scenario_linear,
            R.id.factory_time_linear, R.id.use_time_linear, R.id.solution_linear, R.id.equip_image_linear, R.id.forum_linear,
            R.id.document_intro_linear, R.id.document_content_linear, R.id.form_linear})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.site_linear://输入电站信息
                // This local bundle shadows the field of the same name inside the switch, which is
                // why the form case below writes through this.bundle.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isChoose", true);
                goForResult(SiteActivity.class, SITE_REQUEST, bundle);
                break;
            case R.id.brand_linear://输入品牌
                goForResult(BrandActivity.class, BRAND_REQUEST);
                break;
            case R.id.model_linear://输入型号
                goForResult(EquipModelActivity.class, MODEL_REQUEST);
                break;
            case R.id.scenario_linear:
                Bundle scenarioBundle = new Bundle();
                // KnowledgeConditionActivity serves both the scenario list and the solution list;
                // the "condition" extra selects which one, and its result comes back as the
                // generic keys name and id.
                scenarioBundle.putString("condition","place");
                goForResult(KnowledgeConditionActivity.class, SCENARIO_REQUEST, scenarioBundle);
                break;
            case R.id.factory_time_linear:
                // Must be set before chooseDate, because the shared dialog's handler only acts for
                // "factory" or "use".
                timeType = "factory";
                chooseDate();
                break;
            case R.id.use_time_linear:
                timeType = "use";
                chooseDate();
                break;
            case R.id.solution_linear:
                Bundle solutionBundle = new Bundle();
                solutionBundle.putString("condition","case_version");
                goForResult(KnowledgeConditionActivity.class, SOLUTION_REQUEST, solutionBundle);
                break;
            case R.id.equip_image_linear:
                choosePhoto();
                break;
            case R.id.document_intro_linear:
                Bundle introBundle = new Bundle();
                introBundle.putString("title", "文档简介");
                goForResult(DescribeActivity.class, DOCUMENT_INTRO_REQUEST, introBundle);
                break;
            case R.id.document_content_linear:
                Bundle contentBundle = new Bundle();
                contentBundle.putString("title", "文档内容");
                goForResult(DescribeActivity.class, DOCUMENT_CONTENT_REQUEST, contentBundle);
                break;
            case R.id.form_linear:
                // This writes into the stored launch extras, and the form screen is started
                // without an extras Bundle.
                this.bundle.putString("condition", "form");
                goForResult(FormGroupActivity.class, FORM_REQUEST);
                break;
            case R.id.save_button:
                // Checks run in a fixed order and only the first empty field is reported, so
                // fixing that one field can reveal the next. Internal name, quality, solution,
                // documents and form are optional.
                if (siteText.getText().length() == 0) {
                    showToast("设备站点不能为空");
                } else if (brandText.getText().length() == 0) {
                    showToast("设备品牌不能为空");
                } else if (modelText.getText().length() == 0) {
                    showToast("设备型号不能为空");
                } else if (siteNumberEdit.getText().length() == 0) {
                    showToast("设备站点内编号不能为空");
                } else if (scenarioText.getText().length() == 0) {
                    showToast("设备使用场景不能为空");
                } else if (factoryTimeText.getText().length() == 0) {
                    showToast("设备出厂时间不能为空");
                } else if (useTimeText.getText().length() == 0) {
                    showToast("设备使用时间不能为空");
                } else if (imagePath == null) {
                    // no photo picked: nothing to upload
                    showLoadingDialog();
                    addEquipment(null);
                } else {
                    showLoadingDialog();
                    // Compression and the upload start run off the main thread. The loading dialog
                    // stays open until addEquipment or the upload callback closes it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //压缩图片 (into the app's own folder, leaving the picked photo as it is)
                            String compressedPath = Config.BASE_CACHE_PATH + new File(imagePath).getName();
                            // Compresses the picked file into compressedPath; the upload then
                            // sends this copy, not the original.
                            ImgInfoUtil.compressBmpToFile(imagePath, 500, compressedPath, 50);
                            // The second argument is not read by uploadimg.
                            uploadimg(compressedPath, 0);
                        }
                    }).start();
                }
                break;

            default:
                break;
        }
    }

    private void addEquipment(String image) {
        // Sends every form value as a POST parameter to Equipment/saveEquipment, with image
        // holding the uploaded URL, or null when no photo was picked. Text fields are sent as
        // shown, so empty optional fields go as empty strings.
        HttpX.post("Equipment/saveEquipment")
                .params("siteId", siteId, new boolean[0])
                .params("brandId", brandId, new boolean[0])
                .params("modelId", modelId, new boolean[0])
                .params("equipmentNum", siteNumberEdit.getText().toString(), new boolean[0])
                .params("interiorName", internalEquipEdit.getText().toString(), new boolean[0])
                .params("scene", scenarioId, new boolean[0])
                .params("factoryTime", factoryTime, new boolean[0])
                .params("startTime", startTime, new boolean[0])
                .params("quality", qualityProtectEdit.getText().toString(), new boolean[0])
                .params("version", solutionId, new boolean[0])
                .params("picture", image, new boolean[0])
                .params("documentName", documentEdit.getText().toString(), new boolean[0])
                .params("desc", documentIntroText.getText().toString(), new boolean[0])
                .params("documentContent", documentContentText.getText().toString(), new boolean[0])
                .params("formId", formId, new boolean[0])
                .params("isShow", true, new boolean[0])
                .params("equipmentName", equipNameEdit.getText().toString(), new boolean[0])
                .execute(new SimpleCommonCallback<GrabOrderBean>(this) {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response) {
                        dissmissLoadingDialog();
                        // Status 1 means the server accepted the record; any other status shows
                        // the server's info message and keeps the form open so the user can retry.
                        if (grabOrderBean.getStatus() == 1) {
                            showToast("创建设备成功");
                            // Returns RESULT_OK to the screen that started this one, so it can
                            // tell that a record was created.
                            setResult(RESULT_OK);
                            finish();
                        } else showToast(grabOrderBean.getInfo());
                    }
                });
    }

    private void choosePhoto() {
        // Opens a single-choice image gallery. The picked file is only remembered and previewed
        // here; nothing is uploaded until save.
        RxGalleryFinal
                .with(this)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.PICASSO)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        MediaBean mediaBean = imageRadioResultEvent.getResult();
                        LogUtil.i("选择图片事件" + mediaBean.getOriginalPath());
                        // Picking again replaces the path, so only the latest photo is uploaded.
                        imagePath = mediaBean.getOriginalPath();
                        // Decodes the full original file for the preview.
                        Bitmap bitmap = ImgInfoUtil.getDiskBitmap(mediaBean.getOriginalPath());
                        equipImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                })
                .openGallery();
    }

    /**
     * The response is read as a raw string and parsed by hand into HttpBaseBean<ImgUploadBean>.
     * Only status 1 continues to addEquipment; another status or a parse failure closes the loading
     * dialog and tells the user.
     */
    protected void uploadimg(String compressedPath, int type) {
        // Sends the compressed file as a multipart field named attach and reads the reply as a
        // plain String rather than a typed bean.
        PostRequest<String> uploadRequest = HttpX.post("Equipment/upload")
                .params("attach", new File(compressedPath));
        uploadRequest.execute(new SimpleCommonCallback<String>(this) {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                Log.e("uploadimg", body.toString());
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic type so data is parsed as ImgUploadBean and
                    // its url can be read.
                    HttpBaseBean<ImgUploadBean> baseBean = gson.fromJson(body.toString(), new TypeToken<HttpBaseBean<ImgUploadBean>>() {
                    }.getType());
                    if (baseBean.status == 1) {
                        // The upload and the save are chained, so the loading dialog from the save
                        // button is closed by addEquipment's callback on this path.
                        addEquipment(baseBean.data.url);
                    } else {
                        dissmissLoadingDialog();
                        showToast(baseBean.info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showUploadFailed("图片上传失败");
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves every field as it was; only RESULT_OK results are
        // applied.
        if (resultCode == RESULT_OK) {
            if (requestCode == SITE_REQUEST) {
                siteText.setText(data.getStringExtra("site_name"));
                siteId = data.getStringExtra("site_id");
            } else if (requestCode == BRAND_REQUEST) {
                brandText.setText(data.getStringExtra("brand_name"));
                brandId = data.getStringExtra("brand_id");
            } else if (requestCode == MODEL_REQUEST) {
                modelText.setText(data.getStringExtra("model_name"));
                modelId = data.getStringExtra("model_id");
                // The model is the only picker whose result rebuilds the equipment name; a new
                // brand shows up in the name once the model or the site number changes next.
                setEquipNameStr();
            } else if (requestCode == SCENARIO_REQUEST) {
                scenarioText.setText(data.getStringExtra("name"));
                scenarioId = data.getStringExtra("id");
            } else if (requestCode == SOLUTION_REQUEST) {
                solutionText.setText(data.getStringExtra("name"));
                solutionId = data.getStringExtra("id");
            } else if (requestCode == DOCUMENT_INTRO_REQUEST) {
                documentIntroText.setText(data.getStringExtra("describe"));
            } else if (requestCode == DOCUMENT_CONTENT_REQUEST) {
                documentContentText.setText(data.getStringExtra("describe"));
            } else if (requestCode == FORM_REQUEST) {
                formText.setText(data.getStringExtra("form_name"));
                formId = data.getStringExtra("form_id");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Rebuilding on each change keeps the name in step with every keystroke, deletions
        // included.
        setEquipNameStr();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
