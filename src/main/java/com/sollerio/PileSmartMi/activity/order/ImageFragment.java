/*
 * Shows one picture named by the "url" fragment argument, sized by Picasso to fit inside its
 * ImageView. The source is chosen by the overridable load, so a subclass can change where the
 * picture comes from while the sizing and the target stay here.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nate.customlibrary.baseui.BaseFragment;
import com.sollerio.PileSmartMi.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.xutils.view.annotation.ViewInject;

/**
 * One page of ImageDetailActivity: the picture at the network address in the argument "url".
 */
public class ImageFragment extends BaseFragment {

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
        // A missing arguments bundle, or a missing or empty "url", leaves the ImageView as the
        // layout draws it, and no request is started.
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            // fit waits until the view has been measured and scales the picture to its bounds;
            // centerInside keeps the whole picture visible without cropping.
            load(url).fit().centerInside().into(image_iv);
        }
    }

    protected RequestCreator load(String url) {
        return Picasso.with(getActivity()).load(url);
    }
}
