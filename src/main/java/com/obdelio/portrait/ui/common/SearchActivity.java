/*
 * Runs the search screen: hot terms from the server appear as tappable labels, past searches come
 * from a local database, and results appear in a paged two-column grid. A search starts from the
 * keyboard's search key or a tapped history entry, which resets page to 1 and clears dataList.
 * searchData then fills the shared requestParams map and asks DataInfoViewModel for results. Its
 * first call registers the observer that handles every later response, including load-more pages.
 * A successful first page saves the key to history on an IO thread. Database reads, deletes and
 * clears run on Schedulers.io, and their results update views on the main thread.
 */
package com.obdelio.portrait.ui.common;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseActivity;
import com.obdelio.portrait.base.MyApplication;
import com.obdelio.portrait.bean.Classify;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.bean.ResponseObject;
import com.obdelio.portrait.bean.SearchHistory;
import com.obdelio.portrait.bean.SearchHot;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.GridSpacingItemDecoration;
import com.obdelio.portrait.util.RequestSigner;
import com.obdelio.portrait.db.PortraitDatabase;
import com.obdelio.portrait.db.dao.SearchHistoryDao;
import com.obdelio.portrait.ui.adapter.ImgTypeListAdapter;
import com.obdelio.portrait.ui.adapter.SearchHistoryAdapter;
import com.obdelio.portrait.ui.home.ClassifyActivity;
import com.obdelio.portrait.ui.home.ImgDetailActivity;
import com.obdelio.portrait.ui.widget.CommonDialog;
import com.obdelio.portrait.ui.widget.FlowLayout;
import com.obdelio.portrait.viewmodel.CommonViewModel;
import com.obdelio.portrait.viewmodel.DataInfoViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 搜索页面
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.keyword)
    EditText keyword; //搜索词
    @BindView(R.id.delete)
    ImageView delete; //删除图标
    @BindView(R.id.history)
    NestedScrollView historyView; //历史搜索视图
    @BindView(R.id.result)
    LinearLayout resultView; //搜索结果视图
    @BindView(R.id.history_layout)
    LinearLayout historyLayout; //历史搜索记录
    @BindView(R.id.search_hot)
    FlowLayout searchHot; //搜索热词
    @BindView(R.id.history_recycler_view)
    RecyclerView historyRecyclerView; //历史搜索词列表
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView; //搜索结果列表
    /**
     * Order matters: index 0 is loading_data, 1 is no_network and 2 is empty_content, and every
     * goneViews.get call depends on it.
     */
    @BindViews({R.id.loading_data, R.id.no_network, R.id.empty_content})
    List<LinearLayout> goneViews; //需要隐藏的视图

    private Context context; //上下文
    /**
     * One-based page number: loadMoreData adds one before each request, and a failed later page
     * takes one back.
     */
    private int page = 1; //当前页
    private int pageSize = 20; //每页大小
    /**
     * Set only while page is 1, so load-more requests reuse the key first searched even if the box
     * text has changed since.
     */
    private String searchKey; //已搜索的关键词
    /**
     * Replaced by the findAll result in loadSearchHistory and saveSearchKey; deleteHistory and
     * clearHistory change it in place before refreshing historyAdapter.
     */
    private List<SearchHistory> historyList = new ArrayList<>(); //历史搜索词列表
    private SearchHistoryAdapter historyAdapter; //历史搜索适配器
    private List<SearchHot> hotList = new ArrayList<>(); //热词列表
    private List<DataInfo> dataList = new ArrayList<>();  //数据列表
    private ImgTypeListAdapter imgTypeAdapter; //图片列表适配器
    private CommonViewModel commonViewModel; //公共数据处理类
    private DataInfoViewModel dataInfoViewModel; //图片信息公共数据处理类
    /**
     * Becomes true on the first search response; from then on searchData requests data without
     * attaching another observer.
     */
    private boolean dataLoaded; //数据是否已经加载过
    private CommonDialog loadingDialog; //发送请求后的加载框
    private CommonDialog.Builder loadingDialogBuilder; //对话框创建
    /**
     * Shared by the hot-term and search builders, each of which clears it first, so the map only
     * ever holds the latest request.
     */
    private Map<String, Object> requestParams = new HashMap<>(); //请求参数

    @Override
    protected void initViews() {
        setContentView(R.layout.search_activity);
        context = this;
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // it inflates.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // The grid and its adapter are set up before anything loads, so search responses and
        // load-more callbacks always have an adapter to use.
        initRecyclerView(); //初始化数据列表
        // Hot terms and history load only with a network; otherwise the no-network view replaces
        // the loading view, while the listeners below are still attached.
        if (DensityUtil.isNetworkAvailable(context)) {
            loadSearchHot(); //获取搜索热词
            loadSearchHistory(); //获取历史搜索词
        } else {
            //无网络连接
            Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
        //文字变化监听
        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the clear icon; empty text hides it.
                if (!"".equals(s.toString())) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                    //显示历史界面
                    if (goneViews.get(2).getVisibility() == View.VISIBLE) {
                        historyView.setVisibility(View.VISIBLE);
                        resultView.setVisibility(View.GONE);
                        loadSearchHistory(); //获取历史搜索词
                    }
                }
            }
        });
        //点击键盘上的搜索键查询数据
        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Text that is empty after trimming is
                // rejected, but buildSearchParams sends the untrimmed box text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if ("".equals(keyword.getText().toString().trim())) {
                        //请输入搜索条件
                        Toast.makeText(context, R.string.search_hint,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        historyView.setVisibility(View.VISIBLE);
                        resultView.setVisibility(View.GONE);
                        DensityUtil.hideSoftKeyboard(SearchActivity.this); //隐藏键盘
                        showLoadingDialog(); //显示加载框
                        // The list is cleared and page set to 1 before searchData, so
                        // buildSearchParams reads the box text and the response replaces the
                        // grid's data.
                        dataList.clear(); //清空数据列表
                        page = 1;
                        searchData();
                    }
                }
                // Returning false leaves the event unconsumed, so the editor may still apply its
                // default handling of the action.
                return false;
            }
        });
    }

    /**
     * 初始化数据列表
     */
    private void initRecyclerView() {
        // Two columns, with 10dp white spacing added by the decoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration.Builder(context)
                .setSize(DensityUtil.dp2px(context, 10)).setColors(R.color.white).build());
        imgTypeAdapter = new ImgTypeListAdapter(context, R.layout.img_type_list_item);
        // The adapter calls this when the grid scrolls to its end, until loadMoreEnd is called for
        // a short page.
        imgTypeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData(); //加载更多数据
            }
        });
        imgTypeAdapter.openLoadAnimation();
        recyclerView.setAdapter(imgTypeAdapter);
        imgTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //图片列表点击事件
                Intent intent = new Intent(context, ImgDetailActivity.class);
                // position indexes dataList, which the adapter receives on page 1.
                intent.putExtra("dataInfo", dataList.get(position)); //数据item
                // The index is passed on to the detail screen with the item at that position.
                intent.putExtra("position", position); //当前位置
                startActivity(intent);
            }
        });
    }

    /**
     * 获取搜索热词
     */
    private void loadSearchHot() {
        // requestParams must be filled before the request; the ViewModel is created on first use
        // and reused afterwards.
        buildHotParams(); //构建参数
        if (commonViewModel == null) {
            commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        }
        // Observed against this activity's lifecycle; the raw Observer type is why the value has
        // to be cast.
        commonViewModel.getSearchHot(requestParams).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleHotResponse((ResponseObject<List<SearchHot>>) o);
            }

            public void handleHotResponse(@Nullable ResponseObject<List<SearchHot>> responseObject) {
                // Code 0 means success. hotList is replaced before labels are built, and label i
                // is made from hotList item i, so the click handlers' indexes line up.
                if (responseObject.getCode() == 0) {
                    hotList = responseObject.getData();
                    List<String> labelList = new ArrayList<>(); //标签列表
                    for (SearchHot hot : hotList) {
                        labelList.add(hot.getTitle());
                    }
                    showHotLabels(labelList); //显示热词
                } else {
                    //获取数据失败
                    Toast.makeText(context, responseObject.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 从数据库获取搜索历史
     */
    private void loadSearchHistory() {
        // findAll runs on an IO thread, and handleHistoryList runs on the main thread with the
        // result.
        Observable.create(new ObservableOnSubscribe<List<SearchHistory>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchHistory>> emitter) throws Exception {
                SearchHistoryDao searchHistoryDao = PortraitDatabase
                        .getInstance(context).getSearchHistoryDao();
                // Reassigns the shared field from the background thread; the history click
                // handlers read historyList, not the emitted value.
                historyList = searchHistoryDao.findAll();
                emitter.onNext(historyList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<List<SearchHistory>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("portrait", "=============onSubscribe");
            }

            @Override
            public void onNext(List<SearchHistory> value) {
                Log.i("portrait", "=============onNext");
                handleHistoryList(value);
            }

            /**
             * 处理数据库数据
             * @param valueList 查询结果
             */
            public void handleHistoryList(List<SearchHistory> valueList) {
                //将list隐藏
                if (historyList != null && historyList.size() == 0) {
                    historyLayout.setVisibility(View.GONE);
                } else {
                    historyLayout.setVisibility(View.VISIBLE);
                }
                historyRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                historyRecyclerView.setHasFixedSize(true);
                historyRecyclerView.setNestedScrollingEnabled(false);
                //添加item分隔线
                if (historyRecyclerView.getItemDecorationCount() == 0) {
                    historyRecyclerView.addItemDecoration(new GridSpacingItemDecoration
                            .Builder(context).setHeight(DensityUtil.dp2px(context, 1)).setColors(R.color.gray_f4).build());
                }
                // Each reload builds a new adapter, so both click listeners are attached again
                // below.
                historyAdapter = new SearchHistoryAdapter(context, R.layout.search_history_item);
                historyRecyclerView.setAdapter(historyAdapter);
                historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        //点击后根据搜索词搜索
                        String searchKey = historyList.get(position).getSearchKey();
                        keyword.setText(searchKey);
                        keyword.setSelection(searchKey.length());
                        historyView.setVisibility(View.VISIBLE);
                        resultView.setVisibility(View.GONE);
                        DensityUtil.hideSoftKeyboard(SearchActivity.this);
                        showLoadingDialog();
                        dataList.clear(); //清空数据列表
                        page = 1;
                        searchData();
                    }
                });
                historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Only the del_key child view deletes; taps elsewhere on the row are
                        // handled by the item click listener above.
                        if (view.getId() == R.id.del_key) {
                            //删除记录
                            deleteHistory(valueList.get(position), position);
                        }
                    }
                });
                // The list shown is historyList, which deleteHistory and clearHistory later change
                // before calling notifyDataSetChanged.
                historyAdapter.setNewData(historyList);
            }

            @Override
            public void onError(Throwable e) {
                Log.i("portrait", "=============onError" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i("portrait", "=============onComplete");
            }
        });
    }

    /**
     * 删除搜索记录
     * @param history search history
     * @param position position
     */
    private void deleteHistory(final SearchHistory history, final int position) {
        // The row is deleted by id on an IO thread, then the position goes to the main thread,
        // where the entry at that index is removed from the list.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                PortraitDatabase.getInstance(context).getSearchHistoryDao().deleteById(history.getId());
                emitter.onNext(position);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("portrait", "=============onSubscribe");
            }

            @Override
            public void onNext(Integer integer) {
                Log.i("portrait", "=============next");
                handleDeleted(integer);
            }

            public void handleDeleted(Integer integer) {
                // intValue selects List.remove(int), which removes by index; passing the Integer
                // itself would call remove(Object) and look for an equal element instead.
                historyList.remove(integer.intValue());
                historyAdapter.notifyDataSetChanged();
                // Deleting the last entry hides the history block, just as an empty load does.
                if (historyList.size() == 0) {
                    historyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("portrait", "=============onError" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i("portrait", "=============onComplete");
            }
        });
    }

    /**
     * 清空搜索历史记录
     */
    private void clearHistory() {
        // deleteAll runs on an IO thread; the emitted empty string only signals completion, and
        // its value is never read.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                PortraitDatabase.getInstance(context).getSearchHistoryDao().deleteAll();
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("portrait", "=============onSubscribe");
            }

            @Override
            public void onNext(String s) {
                Log.i("portrait", "=============next");
                handleCleared(s);
            }

            public void handleCleared(String s) {
                //隐藏记录
                historyLayout.setVisibility(View.GONE);
                //更新历史列表
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("portrait", "=============onError" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i("portrait", "=============onComplete");
            }
        });
    }

    /**
     * 搜索数据
     */
    private void searchData() {
        // Parameters are built before the view switch; buildSearchParams also decides whether
        // searchKey is taken from the box.
        buildSearchParams(); //构建参数
        historyView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        if (dataInfoViewModel == null) {
            dataInfoViewModel = ViewModelProviders.of(this).get(DataInfoViewModel.class);
        }
        // Only the first search attaches an observer. Later calls discard the returned value, so
        // their responses reach the handler registered here.
        if (!dataLoaded) {
            dataInfoViewModel.getSearchDataInfoList(requestParams).observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    handleSearchResponse((ResponseObject<List<DataInfo>>) o);
                }

                public void handleSearchResponse(@Nullable ResponseObject<List<DataInfo>> responseObject) {
                    // Set before the code is checked, so even a failed first response stops any
                    // further observers from being attached.
                    dataLoaded = true;
                    if (responseObject.getCode() == 0) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss(); //关闭加载框
                        }
                        // Saves the searched key once, on its first page; load-more pages save
                        // nothing.
                        if (page == 1) {
                            saveSearchKey(searchKey); //保存搜索词
                        }
                        //处理数据列表
                        if (page == 1) {
                            dataList.clear();
                        }
                        List<DataInfo> tempList = responseObject.getData();
                        dataList.addAll(tempList);
                        // Empty is judged on all collected data: page 1 with 0 items shows
                        // empty_content, while a later empty page keeps the grid.
                        if (dataList.size() == 0) {
                            //显示空界面
                            goneViews.get(2).setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                            goneViews.get(2).setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Page 1 hands dataList to the adapter; later pages only notify,
                            // because their items were appended to dataList above.
                            if (page == 1) {
                                imgTypeAdapter.setNewData(dataList);
                            } else {
                                imgTypeAdapter.notifyDataSetChanged();
                            }
                            imgTypeAdapter.loadMoreComplete(); //加载更多完成
                        }
                        // A short page means the end of the data: no further load-more requests.
                        if (tempList.size() < pageSize) {
                            imgTypeAdapter.loadMoreEnd(false);
                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss(); //关闭加载框
                        }
                        // The failed page is asked for again by the next load-more.
                        if (page > 1) {
                            page--;
                        }
                        // Resets the load-more footer after a failure, so scrolling can trigger
                        // the request for the same page again.
                        imgTypeAdapter.loadMoreComplete();
                        Toast.makeText(context, responseObject.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            dataInfoViewModel.getSearchDataInfoList(requestParams);
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // Depends on dataInfoViewModel having been created by an earlier searchData; without a
        // network, page is left unchanged.
        if (DensityUtil.isNetworkAvailable(context)) {
            page++;
            //构建参数
            buildSearchParams();
            // The return value is ignored; the page arrives through the observer attached by the
            // first search.
            dataInfoViewModel.getSearchDataInfoList(requestParams);
        } else {
            Toast.makeText(context, R.string.no_network_exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示热搜词
     * @param labels 标签列表
     */
    private void showHotLabels(final List<String> labels) {
        // One params object is shared by every label; its margins are set to the same 10dp on each
        // pass.
        FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchHot.removeAllViews(); //移除所有子标签
        TextView tempView;
        for (int i = 0; i < labels.size(); i++) {
            tempView = new TextView(context);
            // The label shows the hot term's title with every occurrence of the portrait string
            // removed.
            tempView.setText(labels.get(i).replace(getString(R.string.portrait), ""));
            tempView.setBackgroundResource(R.drawable.label_hot_bg_selector);
            tempView.setTextSize(12);
            final int paddingHorizontal = DensityUtil.dp2px(context, 12); //水平间距
            int paddingVertical = DensityUtil.dp2px(context, 6); //垂直间距
            tempView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            tempView.setGravity(Gravity.CENTER);
            tempView.setTextColor(ContextCompat.getColor(context, R.color.black_66));
            params.bottomMargin = params.rightMargin = DensityUtil.dp2px(context, 10);
            tempView.setLayoutParams(params);
            tempView.setId(i);
            // The captured index points into both hotList and labels, which have the same order.
            final int index = i;
            tempView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到热搜界面
                    int hotLabelId = hotList.get(index).getLabelId();
                    Intent intent = new Intent();
                    Classify classify = new Classify();
                    // A labelId of 0 opens a first-level classify by its own id and label text;
                    // any other value opens the parent classify with that label chosen inside it.
                    if (hotLabelId == 0) {
                        //一级分类
                        classify.setId(hotList.get(index).getClassifyId());
                        classify.setName(labels.get(index));
                    } else {
                        //二级标签
                        classify.setId(hotList.get(index).getParentId());
                        classify.setName(hotList.get(index).getParentName());
                        classify.setLabelId(hotList.get(index).getLabelId());
                        classify.setLabelName(labels.get(index).replace(getString(R.string.portrait), ""));
                    }
                    intent.setClass(context, ClassifyActivity.class);
                    intent.putExtra("classify", classify);
                    startActivity(intent);
                }
            });
            searchHot.addView(tempView);
        }
    }

    /**
     * 保存搜索关键词
     * @param searchKey 搜索关键词
     */
    private void saveSearchKey(final String searchKey) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setSearchKey(searchKey);
                // Each saved entry gets the fixed classify id 24 and the portrait string as its
                // name.
                searchHistory.setClassifyId(24);
                searchHistory.setClassifyName(getString(R.string.portrait));
                SearchHistoryDao searchHistoryDao = PortraitDatabase
                        .getInstance(context).getSearchHistoryDao();
                // All stored entries are reloaded here so the duplicate check and the oldest-time
                // search see the current database.
                historyList = searchHistoryDao.findAll();
                //检查是否存在
                if (historyList.size() < 10) {
                    for (SearchHistory history : historyList) {
                        if (searchKey.equals(history.getSearchKey())) {
                            return;
                        }
                    }
                    searchHistory.setSearchTime(System.currentTimeMillis());
                    searchHistoryDao.insert(searchHistory);
                } else {
                    //更新搜索时间
                    List<Long> timeList = new ArrayList<>(); //时间列表
                    // At 10 or more entries a key not yet saved replaces the entry with the oldest
                    // stored time, taking the current time. Example: with stored times 5, 8 and 3,
                    // minTime is 3. Collections.min never sees an empty list here.
                    for (SearchHistory history : historyList) {
                        if (searchKey.equals(history.getSearchKey())) {
                            return;
                        }
                        timeList.add(history.getSearchTime());
                    }
                    Long latestTime = System.currentTimeMillis();
                    Long minTime = Collections.min(timeList);
                    // Passes the new key, the oldest stored time that picks the entry to
                    // overwrite, and the current time to store.
                    searchHistoryDao.updateSearchHistory(searchKey, minTime, latestTime);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("portrait", "=============onSubscribe");
            }

            @Override
            public void onNext(String s) {
                Log.i("portrait", "=============onNext");
                handleSaved(s);
            }

            // Nothing follows a save; the history list is only refreshed on its next load.
            public void handleSaved(String s) {
                //do nothing here
            }

            @Override
            public void onError(Throwable e) {
                Log.i("portrait", "=============onError" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i("portrait", "=============onComplete");
            }
        });
    }

    /**
     * 显示加载框
     */
    private void showLoadingDialog() {
        // A new builder and dialog are made on each call; handleSearchResponse dismisses whichever
        // dialog is current.
        loadingDialogBuilder = new CommonDialog.Builder(context);
        loadingDialogBuilder.setType(CommonDialog.TYPE_LOADING); //加载框
        loadingDialogBuilder.setMessage(getString(R.string.search_loading));
        loadingDialog = loadingDialogBuilder.create();
        // Cancelable, so the back key can close the dialog before a response comes in.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    @OnClick({R.id.delete, R.id.cancel, R.id.clear_history})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                //取消键
                finish();
                break;
            case R.id.delete:
                //删除按钮
                keyword.setText("");
                if (goneViews.get(2).getVisibility() == View.VISIBLE) {
                    historyView.setVisibility(View.VISIBLE);
                    resultView.setVisibility(View.GONE);
                    loadSearchHistory(); //获取历史搜索词
                }
                break;
            case R.id.clear_history:
                //清空历史搜索
                clearHistory();
                break;
            default:
                break;
        }
    }

    /**
     * 构建加载热搜参数
     */
    private void buildHotParams() {
        // Cleared first, so no search parameters remain. The timestamp is in seconds.
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "3");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 24);
        // The sign is computed over every entry already in the map, so it has to be added last.
        requestParams.put("sign", RequestSigner.getInstance().generateSign(requestParams));
    }

    /**
     * 构建搜索参数
     */
    private void buildSearchParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "3");
        requestParams.put("appVersion", MyApplication.versionName);
        // Fixed values: type 1 and, below, classId 24 are sent with every search request.
        requestParams.put("type", 1);
        // A new search (page 1) takes the box's text; load-more keeps the key searched.
        if (page == 1) {
            searchKey = keyword.getText().toString();
        }
        requestParams.put("keyWord", searchKey);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        requestParams.put("classId", 24);
        // Added last, like in buildHotParams, so the signature covers the page, pageSize and
        // keyword entries.
        requestParams.put("sign", RequestSigner.getInstance().generateSign(requestParams));
    }
}
