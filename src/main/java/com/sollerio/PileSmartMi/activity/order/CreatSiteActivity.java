/*
 * Collects a site name, a location chosen on a map screen and an optional remark, then posts them
 * to Equipment/saveSite. The map result fills lat and lng and shows the returned address in
 * siteLocationText. On status 1 the screen returns RESULT_OK to its caller and closes.
 */
package com.sollerio.PileSmartMi.activity.order;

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

/**
 * 创建站点
 */
public class CreatSiteActivity extends BaseActivitySimpleHeader
{
    @ViewInject(R.id.site_name_edit)
    EditText siteNameEdit;

    @ViewInject(R.id.site_location_text)
    TextView siteLocationText;

    @ViewInject(R.id.site_remark_edit)
    EditText siteRemarkEdit;

    /**
     * The only request code handled in onActivityResult.
     */
    private static final int SITE_MAP_REQUEST = 1001;

    /**
     * lng and lat are filled only from the map result and are null until a location is picked.
     * Validation checks the address text, not these fields.
     */
    private String lng;

    private String lat;

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_creat_site;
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
        setTitle("新建站点");
    }

    @Event({R.id.site_location_linear, R.id.save_button})
    private void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.site_location_linear: // 站点位置
                Bundle bundle = new Bundle();
                // SiteMapActivity is expected to answer with lat, lng and address extras.
                bundle.putString("type", "site_location");
                goForResult(SiteMapActivity.class, SITE_MAP_REQUEST, bundle);
                break;
            case R.id.save_button: // 保存
                // Name is checked before location and only the first missing one is reported. The
                // remark may be empty.
                if (siteNameEdit.getText().length() == 0)
                {
                    showToast("站点名称不能为空");
                }
                else if (siteLocationText.getText().length() == 0)
                {
                    showToast("站点位置不能为空");
                }
                else
                {
                    addEquipmentSite(); // 调用创建站点接口
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == SITE_MAP_REQUEST)
            {
                // On RESULT_OK, data is read without a null check. The coordinates and the shown
                // address are replaced together.
                lat = data.getStringExtra("lat");
                lng = data.getStringExtra("lng");
                siteLocationText.setText(data.getStringExtra("address"));
            }
        }
    }

    /**
     * 增加站点
     */
    private void addEquipmentSite() // 增加站点
    {
        // coordinate is sent longitude first: lng "120.1" and lat "30.2" give "120.1,30.2".
        HttpX.post("Equipment/saveSite")
                .params("siteName", siteNameEdit.getText().toString())
                .params("sitelocation", siteLocationText.getText().toString())
                .params("remark", siteRemarkEdit.getText().toString())
                .params("coordinate", lng + "," + lat)
                .execute(new SimpleCommonCallback<GrabOrderBean>(this)
                {
                    @Override
                    public void onSuccess(GrabOrderBean grabOrderBean, Call call, Response response)
                    {
                        // Status 1 returns RESULT_OK and closes. Any other status shows the
                        // server's info text and keeps the form open.
                        if (grabOrderBean.getStatus() == 1)
                        {
                            showToast("创建站点成功");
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
