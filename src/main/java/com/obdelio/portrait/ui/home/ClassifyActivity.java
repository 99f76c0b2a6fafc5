/*
 * Shows one category, passed in the intent under "classify", as a scrollable tab strip over a
 * ViewPager of label pages. When the network is up, it builds a signed parameter map and asks
 * LabelViewModel for the category's labels. A zero response code with a non-empty list puts three
 * fixed tabs ahead of the server labels and then builds the pager. If the category carries a label
 * id, the tab whose label matches it is selected. The back icon finishes the activity and the
 * search icon opens SearchActivity.
 */
package com.obdelio.portrait.ui.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseFragmentActivity;
import com.obdelio.portrait.base.MyApplication;
import com.obdelio.portrait.bean.Classify;
import com.obdelio.portrait.bean.Label;
import com.obdelio.portrait.bean.ResponseObject;
import com.obdelio.portrait.ui.adapter.LabelPagerAdapter;
import com.obdelio.portrait.ui.common.SearchActivity;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.RequestSigner;
import com.obdelio.portrait.viewmodel.LabelViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyActivity extends BaseFragmentActivity {
    @BindView(R.id.right_img)
    ImageView search;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.label_tab)
    TabLayout labelTab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Tab order: the three fixed tabs first, then the server labels; index i refers to the same
     * entry for both the tab and the label.
     */
    private List<Label> labels = new ArrayList<>();
    private Context context;
    private LabelViewModel viewModel;

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only page selection acts here, setting the pager to the position just selected.
            viewPager.setCurrentItem(position);
        }

    }

    /**
     * Reused for each request; buildRequestParams clears it so that no stale keys enter the
     * signature.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    private Classify classify;

    @Override
    protected void initViews() {
        setContentView(R.layout.classify_activity);
        context = this;
        ButterKnife.bind(this);

    }

    @Override
    protected void initData() {
        // The intent must carry a Classify, since its name, id and label id are all read without a
        // null check.
        classify = (Classify) getIntent().getSerializableExtra("classify");
        title.setText(classify.getName());
        search.setVisibility(View.VISIBLE);
        search.setImageResource(R.drawable.search_icon);

        if (DensityUtil.isNetworkAvailable(context)) {
            fetchLabels();
        } else {
            // Without a network no request is made, so the tabs and pager stay empty.
            Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchLabels() {
        buildRequestParams();
        if (viewModel == null)
            viewModel = ViewModelProviders.of(this).get(LabelViewModel.class);
        // The raw Observer is tied to this activity's lifecycle, and each emitted value is cast to
        // a response holding a label list.
        viewModel.getLabelList(requestParams).observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object data) {
                        handleLabels((ResponseObject<List<Label>>) data);
                    }


                    // The three fixed tabs come first, followed by the labels of this class
                    public void handleLabels(@Nullable ResponseObject<List<Label>> response) {
                        if (response.getCode() == 0) {
                            List<Label> list = response.getData();
                            if (list.size() > 0) {
                                // Clearing first keeps a repeated emission from duplicating tabs;
                                // with four server labels the result is seven tabs, and the server
                                // labels sit at indices 3 to 6.
                                labels.clear();
                                Label recommend = new Label();
                                recommend.setName(getString(R.string.recommend));
                                Label hot = new Label();
                                hot.setName(getString(R.string.praise));
                                Label newest = new Label();
                                newest.setName(getString(R.string.newest));
                                labels.add(recommend);
                                labels.add(hot);
                                labels.add(newest);
                                labels.addAll(list);
                                setupViewPager();

                            } else {
                                // An empty list hides the tab strip and leaves the pager without
                                // an adapter.
                                labelTab.setVisibility(View.GONE);
                            }


                        } else {
                            // A non-zero code shows the server's message and changes nothing else.
                            Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    /**
     * Back finishes the activity; the search icon opens SearchActivity without passing any extras.
     */
    @OnClick({R.id.back_img, R.id.right_img})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.right_img:
                Intent i = new Intent(context, SearchActivity.class);
                startActivity(i);
                break;
        }
    }

    private void buildRequestParams() {
        requestParams.clear();

        // The timestamp is in whole seconds.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "3");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", classify.getId());
        // The signature is computed over the four keys already in the map and is added last, so it
        // is not part of the values it signs.
        requestParams.put("sign", RequestSigner.getInstance().generateSign(requestParams));
    }

    private void setupViewPager() {
        viewPager.addOnPageChangeListener(new PageChangeListener());
        LabelPagerAdapter adapter = new LabelPagerAdapter(getSupportFragmentManager(), labels);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        labelTab.setupWithViewPager(viewPager);
        labelTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Each tab's text comes from the adapter, and labels.get(i) is read with the same index,
        // so the adapter must give one page per entry in labels.
        for (int i = 0; i < labelTab.getTabCount(); i++) {
            labelTab.getTabAt(i).setText(adapter.getLabelName(i));
            // A label id of 0 means no preset tab; for example, a label id of 12 matching
            // labels.get(5) moves the pager to page 5.
            if (classify.getLabelId() != 0) {
                if (classify.getLabelId() == labels.get(i).getId()) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }
}
