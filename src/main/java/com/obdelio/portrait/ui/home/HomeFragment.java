/*
 * Builds the home screen: a five-column grid of fixed portrait categories, a two-tab strip kept in
 * step with a ViewPager, and a search button. createView binds the views and asks for runtime
 * permissions, logging each outcome. initViews then fills the category grid, whose taps open
 * ClassifyActivity with the chosen Classify. It builds the tabs before the pager so that
 * HomeTypePagerAdapter receives the filled tabNames. Tab clicks move the pager through each tab's
 * index tag, and PageChangeListener moves the highlight back when the user swipes.
 */
package com.obdelio.portrait.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseFragment;
import com.obdelio.portrait.bean.Classify;
import com.obdelio.portrait.ui.adapter.HomeClassifyAdapter;
import com.obdelio.portrait.ui.adapter.HomeTypePagerAdapter;
import com.obdelio.portrait.ui.common.SearchActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private Context context;
    /**
     * Category items in grid order; item clicks index into this list by position.
     */
    private List<Classify> classifies = new ArrayList<>();
    /**
     * Tab titles in tab order; the same list is handed to the pager adapter.
     */
    private List<String> tabNames = new ArrayList<>();

    @BindView(R.id.classify_view)
    RecyclerView classifyView;
    @BindView(R.id.type_tab)
    LinearLayout typeTab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;
    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container ,false);
        context = getActivity();
        ButterKnife.bind(this, view);
        // Runs each time the view is created, before initViews.
        requestPermissions();
        return view;
    }

    @Override
    protected void initViews() {
        // classifies must be filled before setNewData hands it to the adapter; with five columns,
        // these five items fill a single row.
        initClassifies();
        classifyView.setLayoutManager(new GridLayoutManager(context, 5));
        classifyView.setHasFixedSize(true);
        HomeClassifyAdapter adapter = new HomeClassifyAdapter(context, R.layout.home_classify_item);
        classifyView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, ClassifyActivity.class);
                intent.putExtra("classify", classifies.get(position));
                startActivity(intent);
            }
        });
        adapter.setNewData(classifies);
        // initTabs must run before initPager, because the pager adapter is built from tabNames.
        initTabs();
        initPager();
    }

    /*
     * 头像分类
     * **/
    private void initClassifies() {
        // Ids and icons are fixed here; each id travels to ClassifyActivity inside the Classify
        // extra.
        Classify lovers = new Classify();
        lovers.setId(25);
        lovers.setName(getString(R.string.lovers_txt));
        lovers.setIconId(R.drawable.lovers_portrait_icon);
        classifies.add(lovers);

        Classify girl = new Classify();
        girl.setId(27);
        girl.setName(getString(R.string.girl_txt));
        girl.setIconId(R.drawable.girl_portrait_icon);
        classifies.add(girl);

        Classify boy = new Classify();
        boy.setId(26);
        boy.setName(getString(R.string.boy_txt));
        boy.setIconId(R.drawable.boy_portrait_icon);
        classifies.add(boy);

        Classify cartoon = new Classify();
        cartoon.setId(58);
        cartoon.setName(getString(R.string.cartoon_txt));
        cartoon.setIconId(R.drawable.cartoon_portrait_icon);
        classifies.add(cartoon);

        Classify scenery = new Classify();
        scenery.setId(59);
        scenery.setName(getString(R.string.scenery_txt));
        scenery.setIconId(R.drawable.scenery_portrait_icon);
        classifies.add(scenery);
    }

    private void initTabs() {
        tabNames.add(getString(R.string.recommend_txt));
        tabNames.add(getString(R.string.praise_txt));

        for (int i = 0; i < tabNames.size(); i++) {
            // The tab is inflated without a parent. The LayoutParams below (full width and height,
            // weight 1) make the tabs share the strip equally.
            View tab = LayoutInflater.from(context).inflate(R.layout.home_type_tab_item, null);
            TextView tabName = tab.findViewById(R.id.tab_name);
            tabName.setText(tabNames.get(i));
            // The tag holds the tab's index, which the click handler uses as the pager page.
            tab.setTag(i);
            if (i == 0) {
                tab.setSelected(true);
            }
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tab.setLayoutParams(linearParams);

            // Clears the highlight on every tab, moves the pager to this tab's page and then
            // highlights the clicked tab.
            tab.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           for (int j = 0; j < typeTab.getChildCount(); j++) {
                                               typeTab.getChildAt(j).setSelected(false);
                                               viewPager.setCurrentItem((Integer) v.getTag());
                                           }
                                           v.setSelected(true);
                                       }
                                   }
            );

            typeTab.addView(tab);
        }
    }

    private void initPager() {
        viewPager.addOnPageChangeListener(new PageChangeListener());
        HomeTypePagerAdapter homeTypePagerAdapter = new HomeTypePagerAdapter(getChildFragmentManager(), tabNames, context);
        // Keeps one page on each side of the current one alive; with two tabs, both pages are
        // kept.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(homeTypePagerAdapter);
    }

    /**
     * Highlights only the tab at position; an out-of-range position just clears every tab.
     */
    public void selectTab(int position) {
        for (int i = 0; i < typeTab.getChildCount(); i++) {
            if (i == position) {
                typeTab.getChildAt(i).setSelected(true);
            } else {
                typeTab.getChildAt(i).setSelected(false);
            }
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        public PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Opens SearchActivity when the search button is tapped.
     */
    @OnClick({R.id.search})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                Log.i("portrait", "========");
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void requestPermissions() {
        // requestEach emits one Permission for each requested name, and the consumer only logs it:
        // granted, denied with the rationale flag set, or denied without it. Nothing else in this
        // fragment depends on the outcome.
        RxPermissions request = new RxPermissions(getActivity());
        request.requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ,Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission result) throws Exception {
                        if (result.granted) {
                            Log.d("wygxw",result.name + " is granted.");
                        } else if (result.shouldShowRequestPermissionRationale) {
                            Log.d("wygxw",result.name + " is denied. More info should be provided.");
                        } else {
                            Log.d("wygxw", result.name + " is denied.");
                        }
                    }
                });
    }
}
