package com.sollerio.PileSmartMi.activity.order;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nate.customlibrary.baseui.BaseFragment;
import com.sollerio.PileSmartMi.R;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

/**
 * One page of ImageDetailActivity: the picture at the file path in the argument "url".
 */
public class ImageLocalFragment extends BaseFragment {

    @ViewInject(R.id.image_iv)
    private ImageView image_iv;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_image;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void ontUserFirsVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        String path = getArguments() == null ? null : getArguments().getString("url");
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(getActivity()).load(new File(path)).fit().centerInside().into(image_iv);
        }
    }
}
