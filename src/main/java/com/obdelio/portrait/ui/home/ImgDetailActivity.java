/*
 * Shows the full image set for one DataInfo passed in the intent: a grid of its images, a row of
 * tappable labels and a share popup. initViews sets the layout and binds the views. initData reads
 * the extra, sets up the grid and, when online, calls loadDetail, whose observer replaces dataInfo
 * with the server's copy and fills the adapter, labels and shareInfo. The selectors switch between
 * two or four columns and square or circle images by building a new adapter with both flags.
 * Tapping an image opens the preview at that position, and tapping a label opens ClassifyActivity.
 */
package com.obdelio.portrait.ui.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseActivity;
import com.obdelio.portrait.base.MyApplication;
import com.obdelio.portrait.bean.Classify;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.bean.Label;
import com.obdelio.portrait.bean.ResponseObject;
import com.obdelio.portrait.bean.ShareInfo;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.GridSpacingItemDecoration;
import com.obdelio.portrait.util.RequestSigner;
import com.obdelio.portrait.ui.adapter.DetailImgListAdapter;
import com.obdelio.portrait.ui.common.PreviewImgListActivity;
import com.obdelio.portrait.ui.widget.FlowLayout;
import com.obdelio.portrait.ui.widget.SharePopupWindow;
import com.obdelio.portrait.viewmodel.DataInfoViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图集详情页面
 */
public class ImgDetailActivity extends BaseActivity {

    /**
     * Made visible in initData; tapping it opens the share popup.
     */
    @BindView(R.id.right_img)
    ImageView moreImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.big_img)
    TextView bigImg;
    @BindView(R.id.small_img)
    TextView smallImg;
    @BindView(R.id.square_img)
    TextView squareImg;
    @BindView(R.id.circle_img)
    TextView circleImg;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.label_flow)
    FlowLayout labelLayout;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    /**
     * Index 0 is the loading view and 1 the no-network view. Unlike the list screen, there is no
     * empty view.
     */
    @BindViews({R.id.loading_data, R.id.no_network})
    List<LinearLayout> goneViews;

    private Context context;
    /**
     * smallMode and circleMode hold the current selector state and are passed to every new
     * DetailImgListAdapter.
     */
    private boolean smallMode;
    private boolean circleMode;
    private DetailImgListAdapter adapter;
    /**
     * Starts as the intent's copy, whose id and classify id build the request. On a successful
     * response it is replaced by the response data.
     */
    private DataInfo dataInfo;
    /**
     * Set only from a successful detail response; until then the share popup receives null.
     */
    private ShareInfo shareInfo;
    private DataInfoViewModel viewModel;
    private Map<String, Object> params = new HashMap<>();

    @Override
    protected void initViews() {
        setContentView(R.layout.img_detail_activity);
        context = this;
        // initData uses these bound views, so this must have run first.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.detail_page));
        moreImg.setVisibility(View.VISIBLE);
        moreImg.setImageResource(R.drawable.more_icon);
        // Must be set before loadDetail runs, because buildRequestParams reads its id and classify
        // id.
        dataInfo = (DataInfo) getIntent().getSerializableExtra("dataInfo");
        // The default selection is big and square, which matches smallMode and circleMode both
        // false and the two-column grid built next.
        bigImg.setSelected(true);
        squareImg.setSelected(true);
        setupRecyclerView();
        if (DensityUtil.isNetworkAvailable(context)) {
            loadDetail();
        } else {
            Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }


    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setHasFixedSize(true);
        // Inside the NestedScrollView the grid neither scrolls by itself nor takes focus, so the
        // outer scroll view moves the images and labels together.
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration.Builder(context).setSize(DensityUtil.dp2px(context, 10)).setColors(R.color.white).build());
        adapter = new DetailImgListAdapter(context, R.layout.detail_img_list_item, false, false);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, PreviewImgListActivity.class);
                // The preview gets the whole set and the tapped index, so it can open at that
                // image.
                intent.putExtra("dataInfo",dataInfo);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private void loadDetail() {
        buildRequestParams();
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(DataInfoViewModel.class);
        }
        viewModel.getDataInfo(params).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResponse((ResponseObject<DataInfo>) o);
            }

            public void handleResponse(@Nullable ResponseObject<DataInfo> t) {
                if (t.getCode() == 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    goneViews.get(0).setVisibility(View.GONE);
                    // dataInfo takes the server's copy even when that copy is null. The grid,
                    // labels and shareInfo are filled only when it is not null.
                    dataInfo = t.getData();
                    if (dataInfo != null) {
                        adapter.setNewData(dataInfo.getImages());
                        shareInfo = dataInfo.getShareInfo();
                        showLabels(dataInfo.getLabelList());
                    }
                } else {
                    // The set cannot be shown: the loading view goes and the server's message
                    // shows.
                    goneViews.get(0).setVisibility(View.GONE);
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showLabels(final List<Label> labels) {
        // One params object is shared by all tabs, so every tab gets the same wrap-content size
        // and an 8dp right margin.
        FlowLayout.FlowLayoutParams layoutParams = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Removing the old tabs first keeps a second response from adding the labels twice.
        labelLayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            TextView tabView = new TextView(context);
            tabView.setText(labels.get(i).getName());
            tabView.setBackgroundResource(R.drawable.label_tab_bg_selector);
            tabView.setTextSize(12);
            int left_right_padding = DensityUtil.dp2px(context, 12);
            int top_bottom_padding = DensityUtil.dp2px(context, 6);
            tabView.setPadding(left_right_padding, top_bottom_padding, left_right_padding, top_bottom_padding);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            layoutParams.rightMargin = DensityUtil.dp2px(context, 8);
            tabView.setLayoutParams(layoutParams);
            tabView.setId(i);
            final int index = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int labelId = labels.get(index).getId();
                    Intent intent = new Intent();
                    Classify classify = new Classify();
                    // A label ID of 0 opens the classify named by the label itself. Any other ID
                    // opens this set's classify, filtered by that label's ID and name. Example: a
                    // label with id 0 and classifyId 5 opens classify 5, while a label with id 7
                    // opens dataInfo's classify with label 7.
                    if (labelId == 0) {
                        classify.setId(labels.get(index).getClassifyId());
                        classify.setName(labels.get(index).getName());
                    } else {
                        classify.setId(dataInfo.getClassifyId());
                        classify.setName("列表页");
                        classify.setLabelId(labels.get(index).getId());
                        classify.setLabelName(labels.get(index).getName());
                    }
                    intent.setClass(context, ClassifyActivity.class);
                    intent.putExtra("classify", classify);
                    startActivity(intent);
                }
            });
            labelLayout.addView(tabView);
        }
    }

    @OnClick({R.id.back_img, R.id.right_img, R.id.title})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.right_img:
                // 分享弹窗
                SharePopupWindow sharePopup = new SharePopupWindow(context, shareInfo, dataInfo.getId(), dataInfo.getClassifyId());
                sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        DensityUtil.dp2px(context, 0));
                sharePopup.dimWindow(this);
                break;
            case R.id.title:
                scrollView.scrollTo(0, 20);
                break;
        }
    }

    @OnClick({R.id.big_img, R.id.small_img, R.id.square_img, R.id.circle_img})
    void onChose(View view) {
        switch (view.getId()) {
            case R.id.big_img:
                // Tapping the option that is already selected returns early, so the adapter is not
                // rebuilt when nothing changes.
                if (bigImg.isSelected()) return;
                bigImg.setSelected(true);
                smallImg.setSelected(false);
                smallMode = false;
                // The big/small choice changes only the column count: two when big, four when
                // small. The square/circle choice keeps the current grid.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                break;
            case R.id.small_img:
                if (smallImg.isSelected()) return;
                bigImg.setSelected(false);
                smallImg.setSelected(true);
                smallMode = true;
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                break;
            case R.id.square_img:
                if (squareImg.isSelected()) return;
                squareImg.setSelected(true);
                circleImg.setSelected(false);
                circleMode = false;
                break;
            case R.id.circle_img:
                if (circleImg.isSelected()) return;
                squareImg.setSelected(false);
                circleImg.setSelected(true);
                circleMode = true;
                break;
        }
        // The adapter takes both modes in its constructor, so every change builds a new adapter;
        // for example, choosing small and then circle gives four columns with smallMode and
        // circleMode both true. The images and the item click listener are set again because the
        // new adapter has neither.
        adapter = new DetailImgListAdapter(context, R.layout.detail_img_list_item, smallMode, circleMode);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(dataInfo.getImages());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, PreviewImgListActivity.class);
                intent.putExtra("dataInfo",dataInfo);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.no_network_retry)
    void onTry(View view) {
        switch (view.getId()) {
            case R.id.no_network_retry:
                retryLoad(goneViews.get(1));
                break;
        }
    }

    private void retryLoad(View noNetWorkView) {
        if (DensityUtil.isNetworkAvailable(context)) {
            // Online, the loading view returns, the no-network view hides and the detail is
            // requested again. Offline, only a toast shows.
            goneViews.get(0).setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
            loadDetail();
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void buildRequestParams() {
        // Clearing drops the previous "sign" entry, so the new signature is computed only over the
        // fields put below.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "3");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        String sign = RequestSigner.getInstance().generateSign(params);
        params.put("sign", sign);
    }
}
