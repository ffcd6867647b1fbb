/*
 * Shows one photo slot whose mode is chosen by the constructor's path. With no path it shows a
 * tappable upload placeholder; with a path it shows that image read from disk plus a delete
 * button. Taps go to a PhotoViewListener that is read at click time, so it can be set after
 * construction.
 */
package com.sollerio.PileSmartMi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.utils.ImgInfoUtil;

import org.xutils.common.util.LogUtil;

public class PhotoView extends FrameLayout {
    private Button deleteButton;
    private ImageView imageView;


    public void setPhotoViewListener(PhotoViewListener photoViewListener) {
        this.photoViewListener = photoViewListener;
    }

    private PhotoViewListener photoViewListener;

    public PhotoView(@NonNull Context context, String path) {
        super(context);
        // Inflated without a parent, then added with match_parent params at the end of the
        // constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.view_photo, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        deleteButton = view.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored instead of failing.
                if (photoViewListener != null)
                    photoViewListener.delete(view);
            }
        });
        imageView = view.findViewById(R.id.upload_image);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoViewListener != null) {
                    photoViewListener.takePhotho(imageView);
                }
            }
        });

        // setOnClickListener above made the image clickable, so these later setClickable calls
        // decide whether image taps reach takePhotho: only the placeholder mode reacts.
        if (path == null) {
            deleteButton.setVisibility(GONE);
            imageView.setImageResource(R.mipmap.icon_upload_image);
            imageView.setClickable(true);
        } else {
            // The bitmap is decoded from the file through ImgInfoUtil and logged before it is
            // shown.
            Bitmap bitmap = ImgInfoUtil.getDiskBitmap(path);
            LogUtil.i("显示bitmp :" + bitmap);
            imageView.setImageBitmap(bitmap);
            deleteButton.setVisibility(VISIBLE);
            imageView.setClickable(false);
        }
        addView(view, layoutParams);
    }

    public Button getDeleteButton() {
        return deleteButton;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * These setters only replace the field; the views already in the layout keep their click
     * handlers, though the image handler passes whatever imageView currently holds.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setDeleteButton(Button deleteButton) {
        this.deleteButton = deleteButton;
    }

    public interface PhotoViewListener {
        void delete(View view);

        void takePhotho(ImageView imageView);
    }
}
