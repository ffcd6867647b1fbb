/*
 * Binds equipment rows that show model, name, brand and number, plus a strip of photo slots, and
 * forwards photo, delete and form taps to a listener. changeItem rebuilds the photo strip from the
 * bean. Entries in nopowerpictures take precedence over local pictureList paths, and an extra
 * empty slot is added while the bean is not marked enough. Deleting a photo edits the bean list,
 * clears enough and calls changeItem again on the same row. The strip therefore redraws without a
 * full list refresh.
 */
package com.sollerio.PileSmartMi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.bean.EquipmentBean;
import com.sollerio.PileSmartMi.view.PhotoView;
import com.nate.customlibrary.baseadapter.BaseViewHolder;
import com.nate.customlibrary.baseadapter.MyBaseAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 设备列表适配器
 */
public class EquipmentsAdapter extends MyBaseAdapter<EquipmentBean.DataBean.ParamBean> {

    private Context context;
    /**
     * Picks the photo prompt text: "1" and "3" set their own captions, and other values leave the
     * caption untouched.
     */
    private String type;

    public interface EquipmentsAdapterListener {
        void delete();

        /**
         * Receives the tapped image view along with the row's bean and holder, so the owner can
         * fill that slot.
         */
        void takePhotho(ImageView imageView, EquipmentBean.DataBean.ParamBean paramBean, BaseViewHolder viewHolder);

        void goForm(EquipmentBean.DataBean.ParamBean paramBean);
    }


    private EquipmentsAdapterListener equipmentsAdapterListener;

    public void setEquipmentsAdapterListener(EquipmentsAdapterListener equipmentsAdapterListener) {
        this.equipmentsAdapterListener = equipmentsAdapterListener;
    }

    public EquipmentsAdapter(Context context, int layoutId, List<EquipmentBean.DataBean.ParamBean> data, String type) {
        super(context, layoutId, data);
        this.context = context;
        this.type = type;
    }

    @Override
    public void setConvert(BaseViewHolder holder, EquipmentBean.DataBean.ParamBean paramBean) {
        holder.setTextView(R.id.model_name, paramBean.getModelname());
        holder.setTextView(R.id.device, paramBean.getEquipmentname());
        holder.setTextView(R.id.desc_tv, "品牌：" + paramBean.getBrandname() + " 编号：" + paramBean.getEquipmentnum());
        if (type.equals("1")) {
            holder.setTextView(R.id.nopower_text, "上传断电照片");
        } else if (type.equals("3")) {
            holder.setTextView(R.id.nopower_text, "上传断电照片和保养前机柜内照片");
        }
        changeItem(holder, paramBean);

    }

    /**
     * Public so that a single row can be redrawn. It empties the photo strip first because it runs
     * again on the same holder after each delete.
     */
    public void changeItem(BaseViewHolder viewHolder, EquipmentBean.DataBean.ParamBean paramBean) {
        ImageView finish_iv = viewHolder.getView(R.id.finish_iv);
        LinearLayout pictureLinear = viewHolder.getView(R.id.photo_linear);
        LinearLayout formLinear = viewHolder.getView(R.id.form_linear);
        pictureLinear.removeAllViews();

        if (!paramBean.isStatus()) {
            finish_iv.setVisibility(View.GONE);
        } else {
            finish_iv.setVisibility(View.VISIBLE);
        }
        // Null picture lists are replaced with empty ones so the size and get calls below work.
        if (paramBean.getPictureList() == null) {
            paramBean.setPictureList(new ArrayList<String>());
        }
        if (paramBean.getUploadList() == null) {
            paramBean.setUploadList(new ArrayList<String>());
        }
        formLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (equipmentsAdapterListener != null) {
                    equipmentsAdapterListener.goForm(paramBean);
                }
            }
        });
        /**
         * 有断电照片时显示断电照片，否则显示本地照片，未满时多留一个拍照位
         */
        int linear;//图片数量
        // With no nopower pictures, two local paths and enough false, there are three slots, and
        // the last one has a null path as the camera slot. When nopower pictures exist, only they
        // are shown and enough is set to true.
        if (paramBean.getNopowerpictures().size() > 0) {
            linear = paramBean.getNopowerpictures().size();
            paramBean.setEnough(true);
        } else {
            if (paramBean.isEnough()) {
                linear = paramBean.getPictureList().size();
            } else {
                linear = paramBean.getPictureList().size() + 1;
            }
        }
        for (int j = 0; j < linear; j++) {
            PhotoView photoView;
            if (paramBean.getNopowerpictures().size() > 0) {
                photoView = new PhotoView(context, null);
                // Empty URLs get no image load.
                if (paramBean.getNopowerpictures().get(j).length() > 0) {
                    Picasso.with(context).load(paramBean.getNopowerpictures().get(j)) //照片路径
                            .resize(200, 200).into(photoView.getImageView());
                    photoView.getDeleteButton().setVisibility(View.VISIBLE);
                    photoView.getImageView().setClickable(false);
                }
            } else {
                String path = null;
                if (paramBean.isEnough()) {
                    path = paramBean.getPictureList().get(j);
                } else {
                    if (j != linear - 1) {
                        path = paramBean.getPictureList().get(j);
                    }
                }
                LogUtil.i("显示图片路径：" + path);
                photoView = new PhotoView(context, path);
            }
            // Finished equipment hides every delete button, so its photos cannot be removed here.
            if (paramBean.isStatus()) {
                photoView.getDeleteButton().setVisibility(View.GONE);
            }
            // The slot index is stored as a string tag on the delete button and read back in
            // delete().
            photoView.getDeleteButton().setTag(String.valueOf(j));
            photoView.setPhotoViewListener(new PhotoView.PhotoViewListener() {
                @Override
                public void takePhotho(ImageView imageView) {
                    if (equipmentsAdapterListener != null) {
                        equipmentsAdapterListener.takePhotho(imageView, paramBean, viewHolder);
                    }
                }

                @Override
                public void delete(View view) {
                    int index = Integer.valueOf((String) view.getTag());
                    if (paramBean.getNopowerpictures().size() > 0) {
                        paramBean.getNopowerpictures().remove(index);
                    } else {
                        paramBean.getPictureList().remove(index);
                    }
                    // Clearing enough makes the redraw add an empty camera slot again after the
                    // removed photo.
                    paramBean.setEnough(false);
                    changeItem(viewHolder, paramBean);
                }
            });

            // Each slot is a square whose side is photo_view_height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.photo_view_height),
                    context.getResources().getDimensionPixelSize(R.dimen.photo_view_height));
            pictureLinear.addView(photoView, layoutParams);

        }
    }
}
