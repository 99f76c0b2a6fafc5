/*
 * Supplies the three pages of an image editor in a ViewPager: position 0 is a SignatureFragment, 1
 * a StickerFragment and 2 a FilterFragment. Each fragment is created on its first getItem call,
 * receiving the image address in its arguments under the key "imageUrl". It is then held in a
 * field and returned again on later calls.
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obdelio.portrait.ui.custom.FilterFragment;
import com.obdelio.portrait.ui.custom.SignatureFragment;
import com.obdelio.portrait.ui.custom.StickerFragment;

public class EditPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private String imageUrl;                //图片地址
    private Fragment signatureFragment;     //图文编辑页
    private Fragment stickerFragment;       //贴纸编辑页
    private Fragment filterFragment;        //滤镜页
    /**
     * Last fragment returned by getItem. Each call overwrites it, so it tracks the most recently
     * requested page, which is not necessarily the visible one.
     */
    private Fragment currentFragment;       //当前Fragment

    public EditPagerAdapter(FragmentManager fm, String image, Context context) {
        super(fm);
        this.context = context;
        this.imageUrl = image;
    }

    @Override
    public Fragment getItem(int position) {
        // A new Bundle is built on every call, but it is attached only when a fragment is first
        // created.
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        switch (position) {
            case 0:
                if (signatureFragment == null) {
                    signatureFragment = new SignatureFragment();
                    signatureFragment.setArguments(bundle);
                }
                currentFragment = signatureFragment;
                break;
            case 1:
                if (stickerFragment == null) {
                    stickerFragment = new StickerFragment();
                    stickerFragment.setArguments(bundle);
                }
                currentFragment = stickerFragment;
                break;
            case 2:
                if (filterFragment == null) {
                    filterFragment = new FilterFragment();
                    filterFragment.setArguments(bundle);
                }
                currentFragment = filterFragment;
                break;
        }
        return currentFragment;
    }

    @Override
    public int getCount() {
        // Fixed at three, so getItem only receives positions 0 to 2.
        return 3;
    }

}
