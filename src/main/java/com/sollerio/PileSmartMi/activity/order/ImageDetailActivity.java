/*
 * Pages through a set of images passed in the launching intent. initViewsAndEvents reads the
 * "urls" string array and the "isLocal" flag. It builds one fragment per entry, an
 * ImageLocalFragment when the flag is set and an ImageFragment otherwise, and gives each its entry
 * under "url" in its arguments. FragAdapter then serves those fragments to the pager by position.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sollerio.PileSmartMi.R;
import com.nate.customlibrary.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ImageDetailActivity extends BaseActivity {

    @ViewInject(R.id.image_detail_viewpager)
    ViewPager viewPager;
    /**
     * Holds one fragment per url in the same order; filled once in initViewsAndEvents and shared
     * by reference with the adapter.
     */
    List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_image_detail;
    }


    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        String[] urls = getIntent().getStringArrayExtra("urls");
        // Defaults to false when the extra is absent, so remote ImageFragment pages are built.
        boolean isLocal = getIntent().getBooleanExtra("isLocal",false);

        // For example, three urls with isLocal true give ImageLocalFragment pages 0, 1 and 2, each
        // holding its own url.
        for (int i = 0; i < urls.length; i++) {
            if (isLocal){
                ImageLocalFragment imageFragment = new ImageLocalFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", urls[i]);
                imageFragment.setArguments(bundle);
                mFragments.add(imageFragment);
            }else{
                ImageFragment imageFragment = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", urls[i]);
                imageFragment.setArguments(bundle);
                mFragments.add(imageFragment);
            }
        }
        viewPager.setAdapter(new FragAdapter(getSupportFragmentManager(), mFragments));

    }

    /**
     * Serves the given list as is: page n is fragments.get(n), and the page count follows the
     * list's size.
     */
    public class FragAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public FragAdapter(FragmentManager fm , List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }


        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {

            return fragments.size();
        }
    }
}
