/*
 * Shows a finished electrician certification: the masked real name and ID number from
 * Auth/getRealInfo, and the certificates from Auth/getCertificateInfo. Both requests start
 * together in initViewsAndEvents and may finish in either order. The certificates list is shared
 * state: the certificate request fills it, the add button hands it to RelevantCertificatesActivity
 * under request code 1555, and the list that comes back replaces it. Whenever the list changes and
 * is non-empty, addCertificateView rebuilds the rows and the certificate section is shown.
 */
package com.sollerio.PileSmartMi.activity.mine.electricianauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.bean.ElectricianBean;
import com.sollerio.PileSmartMi.bean.HttpBaseBean;
import com.sollerio.PileSmartMi.http2.HttpX;
import com.sollerio.PileSmartMi.http2.callback.SimpleCommonCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nate.customlibrary.baseui.BaseActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@SuppressWarnings("unchecked")
public class ElectricianAuthCompleteActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.already_complete_auth_txt)
    private TextView already_complete_auth_txt;
    @ViewInject(R.id.electrician_auth_llt)
    private LinearLayout electrician_auth_llt;
    @ViewInject(R.id.name_txt)
    private TextView name_txt;
    @ViewInject(R.id.id_card_txt)
    private TextView id_card_txt;
    @ViewInject(R.id.electrician_certificate_llt)
    private LinearLayout electrician_certificate_llt;

    @ViewInject(R.id.add_certificate_btn)
    private Button add_certificate_btn;

    /**
     * Current certificates; it starts empty, is then replaced by the server list or by a returned
     * result, and can be null when a result carries none.
     */
    private List<Certificate> certificates;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_real_name_auth_success;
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
        setTitleByResid(R.string.electrician_auth);
        already_complete_auth_txt.setText(R.string.complete_electrician_auth);
        // Created before the requests so that the add button has a list to pass even before the
        // certificate request returns.
        certificates = new ArrayList<>();
        getAuthInfo();
        getCertificateInfo();
    }

    @Event({R.id.add_certificate_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_certificate_btn:
                Bundle bundle = new Bundle();
                // The list travels as a Serializable extra; RelevantCertificatesActivity reads it
                // back under the same "certificates" key.
                bundle.putSerializable("certificates", (Serializable) certificates);
                goForResult(RelevantCertificatesActivity.class, 1555, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request 1555 is handled; a cancelled return leaves the
        // current list and views as they are.
        if (requestCode == 1555 && resultCode == Activity.RESULT_OK) {
            certificates = (List<Certificate>) data.getSerializableExtra("certificates");
            if (certificates != null && !certificates.isEmpty()) {
                electrician_auth_llt.setVisibility(View.VISIBLE);
                addCertificateView();
            } else {
                // An empty or missing result hides the whole certificate section instead of
                // showing an empty block.
                electrician_auth_llt.setVisibility(View.GONE);
            }
        }
    }

    private void addCertificateView() {
        // Clearing first keeps rows from piling up when the list is rebuilt after each return from
        // the upload screen.
        electrician_certificate_llt.removeAllViews();
        for (Certificate certificate : certificates) {
            // Inflated with the container as parent but not attached, so the item's layout params
            // apply before addView adds it.
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.electrician_certificate_textview_item, electrician_certificate_llt, false);
            view.setText(certificate.name);
            electrician_certificate_llt.addView(view);
        }
    }

    /**
     * 获取实名信息
     */
    private void getAuthInfo() {
        HttpX.post("Auth/getRealInfo")
                .execute(new SimpleCommonCallback<String>(this) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Type type = new TypeToken<HttpBaseBean<ElectricianBean>>() {
                        }.getType();
                        HttpBaseBean<ElectricianBean> baseBean = new Gson().fromJson(s.toString(), type);
                        if (baseBean.status == 1) {
                            // Name and ID number reach the screen only through the masking helpers
                            // below.
                            name_txt.setText(getNameStar(baseBean.data.name));
                            id_card_txt.setText(getIdCardStar(baseBean.data.id_number));
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                });
    }

    /**
     * 获取证书信息
     */
    private void getCertificateInfo() {
        HttpX.post("Auth/getCertificateInfo")
                .execute(new SimpleCommonCallback<String>(this) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Type type = new TypeToken<HttpBaseBean<List<Certificate>>>() {
                        }.getType();
                        HttpBaseBean<List<Certificate>> baseBean = new Gson().fromJson(s.toString(), type);
                        if (baseBean.status == 1) {
                            // The server list replaces the placeholder list outright.
                            certificates = baseBean.data;
                            // Unlike onActivityResult, an empty server list leaves the section's
                            // visibility as the layout sets it.
                            if (certificates != null && !certificates.isEmpty()) {
                                electrician_auth_llt.setVisibility(View.VISIBLE);
                                addCertificateView();
                            }
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                });
    }

    /**
     * 证件号码脱敏，只保留首尾
     */
    private String getIdCardStar(String idNumber) {
        // Null, empty, one- and two-character values are returned unchanged; otherwise "110105"
        // becomes "1****5", keeping only the first and last character.
        if (!TextUtils.isEmpty(idNumber) && idNumber.length() > 2) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < idNumber.length(); i++) {
                char c = idNumber.charAt(i);
                if (i < 1 || i > idNumber.length() - 2) {
                    builder.append(c);
                } else {
                    builder.append('*');
                }
            }

            //结果转换
            idNumber = builder.toString();
        }
        return idNumber;
    }

    /**
     * 名字脱敏，隐藏名字第一个字
     */
    private String getNameStar(String name) {
        // Null, empty and one-character names are returned unchanged; otherwise the first
        // character becomes a star, so "abc" gives "*bc".
        if (!TextUtils.isEmpty(name) && name.length() > 1) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (i == 0) {
                    builder.append('*');
                } else {
                    builder.append(c);
                }
            }

            //结果转换
            name = builder.toString();
        }
        return name;
    }
}
