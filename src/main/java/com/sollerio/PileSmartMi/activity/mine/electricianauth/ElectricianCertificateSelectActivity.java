/*
 * Lets the user tick certificate types from the list that Auth/getCertType returns and hands the
 * ticked ones back to the caller. The caller's current list arrives as the certificates extra and
 * becomes the selection. Each row shows a tick when the selection contains its item, and tapping a
 * row flips the tick and adds or removes the item. The confirm text in the header returns the
 * selection with RESULT_OK under the same extra key.
 */
package com.sollerio.PileSmartMi.activity.mine.electricianauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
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

/**
 * 电工认证 -- 选择相关证书页面
 */
public class ElectricianCertificateSelectActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.certificate_rcview)
    private RecyclerView certificate_rcview;

    @ViewInject(R.id.base_right)
    private TextView base_right;
    /**
     * Selected certificates; matching goes through Certificate.equals, so entries from the caller
     * count as ticked against freshly parsed server items with the same id.
     */
    private List<Certificate> selectCertificates;
    private BaseQuickAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_choose_certificate;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        selectCertificates = (List<Certificate>) extras.getSerializable("certificates");
        // A missing extra starts an empty selection, so the later contains, add and remove calls
        // always have a list.
        if (selectCertificates == null) {
            selectCertificates = new ArrayList<>();
        }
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
        setTitleByResid(R.string.select_certificate);
        base_right.setVisibility(View.VISIBLE);
        base_right.setText(R.string.sure);
        certificate_rcview.setLayoutManager(new LinearLayoutManager(this));
        certificate_rcview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Created with no data; rows appear once getCertType passes the server list to setNewData.
        adapter = new BaseQuickAdapter<Certificate, BaseViewHolder>(R.layout.certificate_select_item, null) {
            @Override
            protected void convert(final BaseViewHolder helper, Certificate item) {
                helper.setText(R.id.certificate_txt, item.name);
                // Recomputed on each bind, so a recycled row shows the tick for its own item and
                // not for the item it showed before.
                helper.setVisible(R.id.selected_img, selectCertificates.contains(item));
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time,
                        // since the holder may have been rebound to another item by then.
                        int position = helper.getLayoutPosition();
                        Certificate item = getItem(position);
                        // The tick view's visibility is the toggle state: it is flipped first,
                        // then read back to decide whether to add or remove.
                        helper.setVisible(R.id.selected_img, helper.getView(R.id.selected_img).getVisibility() != View.VISIBLE);
                        if (helper.getView(R.id.selected_img).getVisibility() == View.VISIBLE) {
                            selectCertificates.add(item);
                        } else {
                            selectCertificates.remove(item);
                        }
                    }
                });
            }
        };
        certificate_rcview.setAdapter(adapter);
        getCertType();
    }

    @Event({R.id.base_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_right:
                Intent intent = new Intent();
                // The selection is returned as a Serializable list even when empty, and the caller
                // then treats it as having no certificates.
                intent.putExtra("certificates", (Serializable) selectCertificates);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    protected void getCertType() {
        HttpX.post("Auth/getCertType")
                .execute(new SimpleCommonCallback<String>(this) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Type type = new TypeToken<HttpBaseBean<List<Certificate>>>() {
                        }.getType();
                        HttpBaseBean<List<Certificate>> baseBean = new Gson().fromJson(s.toString(), type);
                        if (baseBean.status == 1) {
                            adapter.setNewData(baseBean.data);
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                });
    }
}
