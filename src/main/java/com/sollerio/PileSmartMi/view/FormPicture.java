/*
 * Provides one photo slot in a form: a title, an image that asks the host to take a photo when
 * tapped, and a delete button that resets the slot. The host does the capture. Through
 * FormPictureListener.takePhoto it receives this slot, then pushes the result back with
 * setChooseImage, setPicture, setUploadImageStr and setCompressPath. Delete reverses the display,
 * removes the local file, clears the flag and uploaded string, and tells the listener.
 */
package com.sollerio.PileSmartMi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.sollerio.PileSmartMi.utils.FilePersistenceUtils;

import java.io.File;

public class FormPicture extends FrameLayout {
    /**
     * Public, so the host can show it after a photo is set. Only the delete click hides it here.
     */
    public Button deleteBtn;
    private String uploadImageStr;
    private String path;
    private BaseActivitySimpleHeader context;
    private FormPictureListener formPictureListener;
    /**
     * This class only ever sets it to false, on delete. The host must call setPicture(true) once a
     * photo is in place.
     */
    private boolean isPicture;
    private String compressPath;
    public ImageView imageView;

    public void setFormPictureListener(FormPictureListener formPictureListener) {
        this.formPictureListener = formPictureListener;
    }

    public FormPicture(Context context, String uploadStr, String path) {
        super(context);
        this.path = path;
        // The context must be a BaseActivitySimpleHeader, or this cast throws during construction.
        this.context = (BaseActivitySimpleHeader)context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_form_picture, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView textView = view.findViewById(R.id.title_text);
        textView.setText(uploadStr);
        imageView = view.findViewById(R.id.upload_image);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (formPictureListener != null) {
                    // Passes this slot so one listener can serve several FormPicture instances and
                    // know which one to fill.
                    formPictureListener.takePhoto(FormPicture.this);
                }
            }
        });
        deleteBtn = view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the placeholder image and hides the delete button, returning the slot
                // to its empty look.
                imageView.setImageResource(R.mipmap.icon_upload_image);
                deleteBtn.setVisibility(View.GONE);
                uploadImageStr = null;
                // The file removed is the one at the path given to the constructor. setPath
                // changes only what getPath returns, not what delete removes.
                FilePersistenceUtils.delFile(new File(path));
                setPicture(false);
                if (formPictureListener != null) {
                    // Runs after the local state is cleared, so the listener sees the slot already
                    // empty.
                    formPictureListener.deletePhoto();
                }

            }
        });
        addView(view, layoutParams);
    }

    public boolean isPicture() {
        return isPicture;
    }

    public void setPicture(boolean picture) {
        isPicture = picture;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /**
     * Sets only the displayed image. The flag, the upload string and the delete button are left
     * for the caller to update.
     */
    public void setChooseImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Button getDeleteBtn() {
        return deleteBtn;
    }

    public String getUploadImageStr() {
        return uploadImageStr;
    }

    public void setUploadImageStr(String uploadImageStr) {
        this.uploadImageStr = uploadImageStr;
    }


    public interface FormPictureListener {
        void takePhoto(FormPicture formPicture);

        void deletePhoto();
    }
}
