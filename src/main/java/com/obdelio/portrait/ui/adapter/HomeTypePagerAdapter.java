/*
 * Creates one HomeTypeFragment per entry in the types list and gives each only its page index,
 * under the "position" argument. The type strings themselves are used only for the page count.
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obdelio.portrait.ui.home.HomeTypeFragment;

import java.util.List;

public class HomeTypePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<String> types;

    public HomeTypePagerAdapter(FragmentManager fm, List<String> types, Context context) {
        super(fm);
        this.types = types;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // A fresh fragment is built per call. FragmentPagerAdapter keeps it in the
        // FragmentManager, so getItem runs only when that page has no fragment yet.
        Fragment fragment = new HomeTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return types.size();
    }

}
