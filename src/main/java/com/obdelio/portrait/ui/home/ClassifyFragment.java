/*
 * Shows one label's images as a paged two-column grid with pull-to-refresh and load-more; a tap on
 * an image opens ImgDetailActivity. initViews reads labelId and sets up the list, then calls
 * requestData when online. requestData fetches page 1 through DataInfoViewModel and registers the
 * observer whose handleResponse processes every reply, including later pages and refreshes.
 * loadMore and the refresh listener only change page, rebuild the signed params and call the view
 * model again. page, dataList and params are shared by all these paths, and goneViews switches
 * between the loading, no-network and empty-content views.
 */
package com.obdelio.portrait.ui.home;

import android.arch.lifecycle.LiveData;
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

public class ClassifyFragment extends BaseFragment {
    private ImgTypeListAdapter adapter;
    /**
     * 1-based page number sent with each request; loadMore raises it, refresh resets it to 1 and
     * showLastPage recomputes it from the size of dataList.
     */
    private int page = 1;
    /**
     * Rows asked for per page; a reply with fewer rows than this ends load-more.
     */
    private int pageSize = 20;
    /**
     * Every row loaded so far, in display order; item clicks index into it by adapter position.
     */
    private List<DataInfo> dataList = new ArrayList<>();
    /**
     * Request parameters, shared by every request path and rebuilt by buildParams before each
     * call.
     */
    private Map<String, Object> params = new HashMap<>();
    private DataInfoViewModel viewModel;
    private Context context;
    private int labelId;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindViews({R.id.loading_data, R.id.no_network, R.id.empty_content})
    List<LinearLayout> goneViews;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_fragment, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // The fragment must be created with an arguments bundle; getInt returns 0 when labelId is
        // absent.
        labelId = getArguments().getInt("labelId");
        setupRecyclerView();
        // When offline at start, no request is made and the no-network view (index 1) replaces the
        // loading view (index 0); Retry or a pull-to-refresh then does the first load.
        if (DensityUtil.isNetworkAvailable(context)) {
            requestData();
        } else {
            Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        if (swipeRefreshLayout != null) {
            // The refresh spinner travels from the top edge down to 48dp.
            swipeRefreshLayout.setProgressViewOffset(false, 0, DensityUtil.dp2px(context, 48.0F));
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration.Builder(context)
                .setSize(DensityUtil.dp2px(context, 10.0F))
                .setColors(R.color.white)
                .build();
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ImgTypeListAdapter(context, R.layout.img_type_list_item);
        // The adapter calls this as the list nears its end; handleResponse or showLastPage then
        // call loadMoreComplete, or handleResponse calls loadMoreEnd once a short page arrives.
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
                // dataList and the adapter hold the same rows in the same order, so position
                // selects the tapped DataInfo, which must be Serializable or Parcelable for
                // putExtra.
                intent.putExtra("dataInfo", dataList.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private void requestData() {
        buildParams();
        // The ViewModel is created once and reused by retry, refresh and load-more.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(DataInfoViewModel.class);
        }
        LiveData<ResponseObject<List<DataInfo>>> liveData = viewModel.getRecommendDataInfoList(params);
        // With the fragment as lifecycle owner, callbacks arrive only while the fragment is
        // started and stop when it is destroyed.
        liveData.observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
                handleResponse(responseObject);
            }

            public void handleResponse(@Nullable ResponseObject<List<DataInfo>> responseObject) {
                if (responseObject.getCode() == 0) {
                    List<DataInfo> dataInfos = responseObject.getData();
                    // Appended before the checks; for later pages that is the append itself.
                    dataList.addAll(dataInfos);
                    // The empty-content view (index 2) is shown for an empty page 1, first load or
                    // refresh, and it hides the loading and no-network views.
                    if (page == 1 && dataInfos.size() == 0) {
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
                        // Page 1 comes from a first load or a refresh: the list is rebuilt from
                        // this reply alone, despite the addAll above, and the grid scrolls back to
                        // the top.
                        if (page == 1) {
                            dataList.clear();
                            dataList.addAll(dataInfos);
                            adapter.setNewData(dataList);
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            // Later pages were already appended above, so the adapter only needs
                            // to redraw.
                            adapter.notifyDataSetChanged();
                        }
                        adapter.loadMoreComplete();
                    }
                    // A short page means there are no more rows. For example, 12 rows against a
                    // pageSize of 20 stops load-more; the false argument leaves the end-of-list
                    // footer in place.
                    if (dataInfos.size() < pageSize) {
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    // The list stays; the spinner and load-more stop and page goes back to the
                    // last page shown.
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
        // Rounds the row count up to whole pages. With 45 rows and a pageSize of 20, (45 + 19) /
        // 20 = 3, so a failed request for page 4 leaves page at 3 and the next load-more asks for
        // 4 again. An empty list gives 0, which is raised to 1.
        page = Math.max(1, (dataList.size() + pageSize - 1) / pageSize);
        swipeRefreshLayout.setRefreshing(false);
        adapter.loadMoreComplete();
    }

    /**
     * page is raised before the request, and showLastPage puts it back if the request fails. The
     * LiveData returned here is ignored; only the observer registered in requestData calls
     * handleResponse.
     */
    private void loadMore() {
        if (DensityUtil.isNetworkAvailable(context)) {
            page++;
            buildParams();
            viewModel.getRecommendDataInfoList(params);
        } else {
            Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound to the Retry button inside the no-network view.
     */
    @OnClick({R.id.no_network_retry})
    void onTry(View view) {
        switch (view.getId()) {
            case R.id.no_network_retry:
                retryLoad(goneViews.get(1));
                break;
        }
    }

    /**
     * When online, the loading view (index 0) takes the place of the given no-network view and the
     * full requestData runs, which creates the view model and observer if this is the first load.
     */
    private void retryLoad(View noNetworkView) {
        if (DensityUtil.isNetworkAvailable(context)) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            requestData();
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing first drops the previous sign so that it is not fed into the new one; the sign is
     * computed over every other entry and added last. ts is the current time in whole seconds.
     */
    private void buildParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000L);
        params.put("appId", "3");
        params.put("appVersion", MyApplication.versionName);
        params.put("labelId", labelId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        String sign = RequestSigner.getInstance().generateSign(params);
        params.put("sign", sign);
    }

    /**
     * Pull-to-refresh handler, attached to swipeRefreshLayout in setupRecyclerView.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (DensityUtil.isNetworkAvailable(context)) {
                // Refresh restarts from page 1, which makes handleResponse replace the list
                // instead of appending to it. Opened offline, nothing has been loaded yet, so the
                // pull does the first load, as Retry does.
                page = 1;
                if (viewModel == null) {
                    retryLoad(goneViews.get(1));
                    return;
                }
                buildParams();
                viewModel.getRecommendDataInfoList(params);
            } else {
                // When offline, the spinner is stopped here because no reply will arrive to stop
                // it.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
