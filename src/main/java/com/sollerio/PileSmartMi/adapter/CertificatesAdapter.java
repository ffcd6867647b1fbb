/*
 * Binds certificate rows for a BaseQuickAdapter list: the name goes into certificate_txt, and
 * selected_img is shown only for items whose isCheck is true.
 */
package com.sollerio.PileSmartMi.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.CertificateBean;

import java.util.List;

public class CertificatesAdapter extends BaseQuickAdapter<CertificateBean.DataBean.ParamBean, BaseViewHolder> {
    public CertificatesAdapter(@LayoutRes int layoutResId, @Nullable List<CertificateBean.DataBean.ParamBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CertificateBean.DataBean.ParamBean item) {
        helper.setText(R.id.certificate_txt,item.getName());
        // Both branches set visibility on every bind, so a reused view holder never keeps the last
        // item's state.
        if (item.isCheck()){
            helper.setVisible(R.id.selected_img,true);
        }else{
            helper.setVisible(R.id.selected_img,false);
        }
    }
}
