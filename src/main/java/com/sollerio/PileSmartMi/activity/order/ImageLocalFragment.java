/*
 * Reuses ImageFragment's argument reading and sizing, but treats the "url" value as a local file
 * path instead of a network address.
 */
package com.sollerio.PileSmartMi.activity.order;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * One page of ImageDetailActivity: the picture at the file path in the argument "url".
 */
public class ImageLocalFragment extends ImageFragment {

    @Override
    protected RequestCreator load(String path) {
        // path is never empty here, because the parent calls load only for a non-empty value.
        return Picasso.with(getActivity()).load(new File(path));
    }
}
