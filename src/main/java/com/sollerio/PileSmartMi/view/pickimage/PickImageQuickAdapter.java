/*
 * Keeps the picked images in picked and rebuilds the adapter's items from it through refresh after
 * every change. convert binds the trailing null item as the add cell, which opens the gallery, and
 * each real item as a thumbnail with a delete button. Gallery results replace picked, and deletes
 * change it in place.
 */
package com.sollerio.PileSmartMi.view.pickimage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.PileSmartMi.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

/**
 * Grid of picked images followed by an "add" cell (shown while fewer than maxSize are picked).
 * The add cell opens the multi-image gallery; its result (an ImageMultipleResultEvent on RxBus,
 * which the hosting screen also receives) replaces the picked images. Deleting an image posts
 * a new ImageMultipleResultEvent with the images left, so the host's list stays the same as the
 * grid's.
 */
public class PickImageQuickAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

    private Context context;
    /**
     * Limits both the grid, where the add cell disappears once this many images are picked, and
     * the number the gallery lets the user choose.
     */
    private int maxSize = 9;
    /**
     * The drawable for the add cell; setPickDrawRes rebinds so the cell shows it.
     */
    private int pickDrawRes;
    /**
     * The item list is always a copy of this list, plus a trailing null while there is room.
     */
    private List<MediaBean> picked = new ArrayList<>();

    public PickImageQuickAdapter(Context context) {
        super(R.layout.pick_image_quick_adapter_item, new ArrayList<MediaBean>());
        this.context = context;
        // With nothing picked, the first refresh leaves one item: the add cell alone.
        refresh();
    }

    public PickImageQuickAdapter setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        // Refresh so the add cell shows or hides under the new limit; 3 picked with a limit of 3
        // gives just the 3 images.
        refresh();
        return this;
    }

    public PickImageQuickAdapter setPickDrawRes(int pickDrawRes) {
        this.pickDrawRes = pickDrawRes;
        // The items stay the same; only rebinding is needed to show the new drawable.
        notifyDataSetChanged();
        return this;
    }

    /** The items are the picked images, then null for the add cell. */
    private void refresh() {
        List<MediaBean> items = new ArrayList<>(picked);
        // picked is never trimmed here, so lowering maxSize below the count shows every picked
        // image and no add cell.
        if (picked.size() < maxSize) {
            items.add(null);
        }
        setNewData(items);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MediaBean item) {
        ImageView image = helper.getView(R.id.pick_image_quick_adapter_image);
        View delete = helper.getView(R.id.pick_image_quick_adapter_delete);
        if (item == null) {
            // A recycled holder may still be loading a thumbnail; cancelling keeps a late image
            // from covering the add icon.
            Picasso.with(context).cancelRequest(image);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(pickDrawRes);
            delete.setVisibility(View.GONE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery();
                }
            });
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(context).load(new File(item.getOriginalPath())).fit().centerCrop().into(image);
            // Clears the gallery click a recycled add cell may have left on this view.
            image.setOnClickListener(null);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the bound MediaBean from picked, matched by equals, then rebuilds
                    // the items.
                    picked.remove(item);
                    refresh();
                    // A copy is posted, so receivers of the event cannot change picked.
                    RxBus.getDefault().post(new ImageMultipleResultEvent(new ArrayList<>(picked)));
                }
            });
        }
    }

    private void openGallery() {
        // Each opening uses the current maxSize and subscribes a new result handler.
        RxGalleryFinal.with(context)
                .image()
                .multiple()
                .imageLoader(ImageLoaderType.PICASSO)
                .maxSize(maxSize)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent event) throws Exception {
                        // The gallery result replaces the whole selection; copying it keeps later
                        // changes to the event's list out of picked.
                        picked = new ArrayList<>(event.getResult());
                        refresh();
                    }
                })
                .openGallery();
    }
}
