/*
 * Builds one page per Label. The first three positions get a TypeFragment told only its position.
 * Every later position gets a ClassifyFragment that also receives that label's id. getLabelName
 * returns the name of the label at the same index getItem uses.
 */
package com.obdelio.portrait.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obdelio.portrait.bean.Label;
import com.obdelio.portrait.ui.home.ClassifyFragment;
import com.obdelio.portrait.ui.home.TypeFragment;

import java.util.List;

public class LabelPagerAdapter extends FragmentPagerAdapter {

    private List<Label> labels;

    public LabelPagerAdapter(FragmentManager fm, List<Label> labels) {
        super(fm);
        this.labels = labels;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // Positions below 3 never read their Label, so only labels from index 3 onward have their
        // id passed on. With three or fewer labels, every page is a TypeFragment.
        if (position < 3) {
            Fragment fragment = new TypeFragment();
            fragment.setArguments(bundle);
            return fragment;
        } else {
            bundle.putInt("labelId", labels.get(position).getId());
            Fragment fragment = new ClassifyFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    public String getLabelName(int position) {
        return labels.get(position).getName();
    }
}
