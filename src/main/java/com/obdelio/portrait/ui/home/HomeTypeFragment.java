/*
 * Shows one category of image sets as a paged two-column grid with pull-to-refresh and load-more,
 * and opens the detail screen when an item is tapped. initViews reads the category from the
 * "position" argument, sets up the list, then either calls loadData or, when offline, shows the
 * no-network view. loadData creates the DataInfoViewModel and registers the one observer that
 * handles every list response. Refresh and load-more only change page, rebuild the signed params
 * and call the view model again. A failed request moves page back through showLastPage, so page
 * stays in step with dataList.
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
import android.util.Log;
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
import com.obdelio.portrait.base.BaseFragment;
import com.obdelio.portrait.base.MyApplication;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.bean.ResponseObject;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.ErrorCallback;
import com.obdelio.portrait.util.GridSpacingItemDecoration;
import com.obdelio.portrait.util.RequestSigner;
import com.obdelio.portrait.ui.adapter.ImgTypeListAdapter;
import com.obdelio.portrait.viewmodel.DataInfoViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTypeFragment extends BaseFragment {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;


    /**
     * The index order follows the IDs: 0 is the loading view, 1 the no-network view with its retry
     * button, and 2 the empty-content view. Every goneViews.get call depends on this order.
     */
    @BindViews({R.id.loading_data, R.id.no_network, R.id.empty_content})
    List<LinearLayout> goneViews;
    /**
     * Number of the page to request next, starting at 1. Refresh resets it to 1, load-more
     * increments it, and showLastPage recomputes it from dataList.
     */
    private int page = 1;
    private int pageSize = 20;
    private Context context;
    private int type;
    /**
     * Rows shown so far. Once page 1 arrives the adapter is handed this same list, so an item
     * click position indexes straight into it.
     */
    private List<DataInfo> dataList = new ArrayList<>();
    private ImgTypeListAdapter adapter;
    private DataInfoViewModel viewModel;
    private Map<String, Object> params = new HashMap<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.img_type_fragment, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // The argument named "position" is sent as "type" in every list request.
        type = bundle.getInt("position");
        setupRecyclerView();
        if (DensityUtil.isNetworkAvailable(context)) {
            loadData();
        } else {
            Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }


    private void setupRecyclerView() {
        if (swipeRefreshLayout != null) {
            // When pulled, the spinner travels from the top edge down to 48dp.
            swipeRefreshLayout.setProgressViewOffset(false, 0, DensityUtil.dp2px(context, 48));
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration.Builder(context).setSize(DensityUtil.dp2px(context, 10)).setColors(R.color.white).build());
        adapter = new ImgTypeListAdapter(context, R.layout.img_type_list_item);
        // The adapter calls this when the user scrolls to the end, until loadMoreEnd marks the
        // list as finished.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, ImgDetailActivity.class);
                // DataInfo goes as a Serializable extra. ImgDetailActivity reads it back and uses
                // its id and classify id to ask for the full set.
                intent.putExtra("dataInfo", dataList.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (DensityUtil.isNetworkAvailable(context)) {
                // page is reset before the params are built, so the request asks for the first
                // page again and handleResponse replaces dataList instead of appending.
                page = 1;
                // Opened offline, nothing has been loaded yet: the pull does the first load, as
                // Retry does.
                if (viewModel == null) {
                    retryLoad(goneViews.get(1));
                    return;
                }
                buildRequestParams();
                // The returned value is not observed here; the response is handled by the observer
                // registered in loadData.
                viewModel.getDataInfoList(params);
            } else {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
            }
        }
    };


    private void loadData() {
        buildRequestParams();
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(DataInfoViewModel.class);
        }
        viewModel.getDataInfoList(params).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResponse((ResponseObject<List<DataInfo>>) o);
            }

            public void handleResponse(@Nullable ResponseObject<List<DataInfo>> t) {
                if (t.getCode() == 0) {
                    List<DataInfo> data = t.getData();
                    // For later pages this is the append itself.
                    dataList.addAll(data);
                    Log.i("portrait", "===========size1===" + dataList.size());
                    // An empty page 1, first load or refresh, shows the empty view. An empty later
                    // page keeps the existing rows.
                    if (page == 1 && data.size() == 0) {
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
                        // Example: page 1 returns 20 rows, so dataList is emptied, refilled with
                        // those 20, and the grid scrolls to the top. Page 2 returns 20 more,
                        // already appended above, so notifyDataSetChanged shows 40.
                        if (page == 1) {
                            dataList.clear();
                            dataList.addAll(data);
                            adapter.setNewData(dataList);
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        adapter.loadMoreComplete();
                    }

                    // A short page is taken as the last one. With pageSize 20, a page of 13 rows
                    // stops further load-more requests. This check also runs for an empty page 1.
                    if (data.size() < pageSize) {
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    // A non-zero code shows the server message and leaves the list unchanged. The
                    // spinner and load-more stop, and page goes back to the last page shown.
                    Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                    showLastPage();
                }
            }
        });

        // A request failure is logged and, as a non-zero code, leaves the list and the loading view
        // as they were, stops the spinner and load-more and puts page back to the last page shown.
        viewModel.setErrorHandler(
                new ErrorCallback() {
                    @Override
                    public void onError(Throwable t) {
                        Log.i("portrait", "===========数据请求异常========" + t.getMessage());
                        showLastPage();
                    }
                });
    }

    /** Stops the spinner and load-more and puts page back to the last page shown. */
    private void showLastPage() {
        // Ceiling division gives the last page that dataList covers: 45 rows give (45 + 19) / 20 =
        // 3, 40 rows give 2, and an empty list gives 0, which is raised to 1.
        page = Math.max(1, (dataList.size() + pageSize - 1) / pageSize);
        swipeRefreshLayout.setRefreshing(false);
        adapter.loadMoreComplete();
    }

    private void loadNextPage() {
        if (DensityUtil.isNetworkAvailable(context)) {
            // page is advanced before the params are built so the request names the new page. If
            // the request fails, showLastPage moves it back.
            page++;
            buildRequestParams();
            viewModel.getDataInfoList(params);
        } else {
            Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.no_network_retry)
    void onTry(View view) {
        switch (view.getId()) {
            case R.id.no_network_retry:
                // Passes the no-network view, which retryLoad hides once the network is back.
                retryLoad(goneViews.get(1));
                break;
        }
    }

    private void retryLoad(View noNetWorkView) {
        if (DensityUtil.isNetworkAvailable(context)) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            noNetWorkView.setVisibility(View.GONE);
            loadData();
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void buildRequestParams() {
        // Clearing first drops the previous "sign" entry, so the new signature covers only the
        // fields put below.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "3");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 24);
        params.put("type", type);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // The signature is computed over the map before "sign" itself is added, so the sign is not
        // part of its own input.
        String sign = RequestSigner.getInstance().generateSign(params);
        params.put("sign", sign);
    }
}
