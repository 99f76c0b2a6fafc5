/*
 * Pages through a list of image addresses with one PreviewImgFragment per entry. Each fragment
 * gets its index as "position" and its address as "imgUrl".
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obdelio.portrait.ui.common.PreviewImgFragment;

import java.util.List;

public class PreviewPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<String> imageUrls;

    public PreviewPagerAdapter(FragmentManager fm, List<String> imageUrls, Context context) {
        super(fm);
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("imgUrl", imageUrls.get(position));
        // A new fragment is made per call; FragmentPagerAdapter only asks for it when the
        // FragmentManager has none stored for that position.
        Fragment fragment = new PreviewImgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

}
