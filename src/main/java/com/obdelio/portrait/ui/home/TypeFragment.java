/*
 * Shows a two-column grid of image entries fetched page by page through DataInfoViewModel, with
 * pull-to-refresh, load-more and views for loading, no network and empty results. The first load
 * starts in initViews when online; initData creates the view model and registers the observer
 * through which responses reach the screen, while refresh and load-more only issue requests. These
 * paths share page, items and params: page is set first, buildParams then rebuilds and signs
 * params, and the response handler uses page to choose between replacing and appending items.
 * goneViews is indexed 0 loading, 1 no network, 2 empty.
 */
package com.obdelio.portrait.ui.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.MyApplication;
import com.obdelio.portrait.base.BaseFragment;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.bean.ResponseObject;
import com.obdelio.portrait.util.GridSpacingItemDecoration;
import com.obdelio.portrait.util.RequestSigner;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.ErrorCallback;
import com.obdelio.portrait.ui.adapter.ImgTypeListAdapter;
import com.obdelio.portrait.viewmodel.DataInfoViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeFragment extends BaseFragment {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindViews({R.id.loading_data, R.id.no_network, R.id.empty_content})
    List<LinearLayout> goneViews;

    /**
     * 1-based page number of the current request; showLastPage rolls it back after a failure.
     */
    private int page = 1;
    /**
     * Items per request; a response shorter than this is taken as the last page.
     */
    private int pageSize = 20;
    private int type;
    /**
     * Every loaded entry in display order; the adapter and the click handler both read this list,
     * and buildParams reads its last entry for minId.
     */
    private List<DataInfo> items = new ArrayList<>();
    private Context context;
    private ImgTypeListAdapter adapter;
    /**
     * One map reused for every request; buildParams clears and refills it each time.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Null until the first online load runs initData.
     */
    private DataInfoViewModel viewModel;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.type_fragment, container, false);
        // Kept for toasts, network checks and sizes in later callbacks; it is the hosting
        // activity.
        context = getActivity();
        // Fills the @BindView fields from the inflated view, so it must follow inflate and come
        // before any use of those fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // The tab position from the arguments becomes the request type; Bundle.getInt gives 0 when
        // the key is absent.
        type = getArguments().getInt("position");
        setupRecyclerView();
        if (DensityUtil.isNetworkAvailable(context)) {
            initData();
        } else {
            // Offline at start: the no-network view with its retry button replaces the loading
            // view, and no view model is created yet.
            Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressViewOffset(false, 0, DensityUtil.dp2px(context, 48F));
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration.Builder(context).setSize(DensityUtil.dp2px(context, 10.0F)).setColors(R.color.white).build());
        adapter = new ImgTypeListAdapter(context, R.layout.img_type_list_item);
        // Called by the adapter to ask for the next page; loadMore raises page and sends the
        // request.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, ImgDetailActivity.class);
                // The click position indexes items directly. This holds because the adapter is
                // given this same list through setNewData(items).
                intent.putExtra("dataInfo", items.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (DensityUtil.isNetworkAvailable(context)) {
                // Resetting to page 1 makes the next response replace the list. Opened offline,
                // initData has not run yet, so the pull does the first load, as Retry does.
                page = 1;
                if (viewModel == null) {
                    retry(goneViews.get(1));
                    return;
                }
                buildParams();
                viewModel.getHotDataInfoList(params);
            } else {
                // Offline pull: the spinner is stopped at once because no request will clear it.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initData() {
        buildParams();
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(DataInfoViewModel.class);
        }
        // The returned LiveData is observed with the fragment as owner, so updates stop when the
        // fragment is destroyed.
        viewModel.getHotDataInfoList(params).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onResponse((ResponseObject<List<DataInfo>>) o);
            }

            public void onResponse(@Nullable ResponseObject<List<DataInfo>> responseObject) {
                // Code 0 means success. Any other code shows the server's message and leaves the
                // list unchanged; the spinner and load-more stop and page goes back to the last
                // page shown.
                if (responseObject.getCode() == 0) {
                    List<DataInfo> list = responseObject.getData();
                    // The response is appended first; for later pages that is the append itself.
                    // Only an empty page 1, first load or refresh, shows the empty-content view.
                    items.addAll(list);
                    // Example: a first load that returns 0 entries has page 1, so the grid is
                    // hidden behind the empty view.
                    if (page == 1 && list.size() == 0) {
                        goneViews.get(2).setVisibility(View.VISIBLE);
                        goneViews.get(0).setVisibility(View.GONE);
                        goneViews.get(1).setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        goneViews.get(0).setVisibility(View.GONE);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (page == 1) {
                            // Page 1 replaces the list: the entries just appended are cleared and
                            // re-added, so a refresh drops the old entries.
                            items.clear();
                            items.addAll(list);
                            adapter.setNewData(items);
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        adapter.loadMoreComplete();
                    }
                    // Example: a page of 12 with pageSize 20 ends load-more, so no further page is
                    // requested; this also runs after an empty page 1.
                    if (list.size() < pageSize) {
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    Toast.makeText(context, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    showLastPage();
                }
            }
        });
        // A failed request is handled as a non-zero code; the view model has shown its toast.
        viewModel.setErrorHandler(new ErrorCallback() {
            @Override
            public void onError(Throwable t) {
                showLastPage();
            }
        });

    }

    /** Stops the spinner and load-more and puts page back to the last page shown. */
    private void showLastPage() {
        // Rounds the item count up to whole pages: 45 items give (45 + 19) / 20 = 3, and 0 items
        // give 0, which is raised to 1.
        page = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        swipeRefreshLayout.setRefreshing(false);
        adapter.loadMoreComplete();
    }

    private void loadMore() {
        if (DensityUtil.isNetworkAvailable(context)) {
            // page is raised before buildParams so the request and its signature carry the next
            // page; a failure brings it back through showLastPage.
            page++;
            buildParams();
            viewModel.getHotDataInfoList(params);
        } else {
            Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.no_network_retry)
    void onTry(View view) {
        // Only the retry button is wired to this method, so the switch has one case.
        switch (view.getId()) {
            case R.id.no_network_retry:
                retry(goneViews.get(1));
                break;
        }
    }

    /**
     * Shows the loading view, hides the given view and runs initData, which creates the view model
     * when needed and registers its observer and error handler.
     */
    private void retry(View view) {
        if (DensityUtil.isNetworkAvailable(context)) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            initData();
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void buildParams() {
        // Clearing first keeps keys from an earlier request, such as minId, out of this one.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "3");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 24);
        params.put("type", type);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // minId is sent for later pages only: a page-1 refresh starts from the top, though items
        // still holds the previous list at that point.
        if (type == 2 && page > 1 && items.size() > 0) {
            params.put("minId", items.get(items.size() - 1).getId());           //分页用：已加载最后一项的 id
        }
        // The sign is computed over every entry put so far, so this must stay the last put;
        // anything added after it would not be covered.
        params.put("sign", RequestSigner.getInstance().generateSign(params));
    }

}
