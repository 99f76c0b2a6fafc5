/*
 * Lists the user's collected picture URLs from the local database in a two-column grid; a tap
 * opens PreviewImgListActivity with all URLs and the tapped position. loadCollections reads the
 * collection table on an io thread and turns each row into a DataInfo that carries its URL as the
 * cover image. Back on the main thread, it refills the shared dataInfo's image list and shows
 * either the grid or an empty view. A load runs at start and again for each EmptyHolder event
 * posted on EventBus, for which the activity registers in initViews and unregisters in onDestroy.
 */
package com.obdelio.portrait.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseActivity;
import com.obdelio.portrait.bean.Collection;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.db.PortraitDatabase;
import com.obdelio.portrait.event.EmptyHolder;
import com.obdelio.portrait.ui.adapter.ImgTypeListAdapter;
import com.obdelio.portrait.ui.common.PreviewImgListActivity;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineCollectActivity extends BaseActivity {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Order follows the id list: index 0 is the loading view and index 1 the empty view, and
     * showCollections relies on this.
     */
    @BindViews({R.id.loading_data, R.id.empty_content})
    List<LinearLayout> goneViews;

    private ImgTypeListAdapter imgTypeAdapter;
    private Context context;
    /**
     * Only its image list is used, and it carries every collected URL to the preview; each load
     * refills it.
     */
    private DataInfo dataInfo = new DataInfo();

    @Override
    protected void initViews() {
        setContentView(R.layout.mine_collect_activity);
        context = this;
        ButterKnife.bind(this);
        // Registration here lets updateCollectEvent receive events; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.mine_collect));
        backImg.setVisibility(View.VISIBLE);

        initRecyclerView();
        loadCollections();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration.Builder(context)
                .setSize(DensityUtil.dp2px(context, 10.0F))
                .setColors(R.color.white).build());
        imgTypeAdapter = new ImgTypeListAdapter(context, R.layout.img_type_list_item);
        imgTypeAdapter.openLoadAnimation();
        recyclerView.setAdapter(imgTypeAdapter);
        imgTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid position matches the index in dataInfo's images because both are filled
                // from the same list, in the same order.
                Intent intent = new Intent(context, PreviewImgListActivity.class);
                intent.putExtra("dataInfo", dataInfo);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private void loadCollections() {
        // subscribeOn(io) keeps the database read off the main thread; observeOn(mainThread)
        // brings results back before any view is touched.
        Observable.create(new ObservableOnSubscribe<List<DataInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DataInfo>> emitter) {
                // An exception thrown in here reaches onError, which only logs it, so the views
                // are left as they were.
                List<Collection> collections = PortraitDatabase.getInstance(context).getCollectionDao().findAll();
                List<DataInfo> list = new ArrayList<>();
                for (Collection c : collections) {
                    DataInfo data = new DataInfo();
                    // Only the URL is copied over, stored as each item's cover image.
                    data.setCoverImg(c.getUrl());
                    list.add(data);
                }
                // The emitter sends one list and never completes, so the observer's onComplete is
                // not reached.
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<DataInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("portrait", "=============onSubscribe");
            }

            @Override
            public void onNext(List<DataInfo> picItems) {
                Log.i("portrait", "=============next");
                showCollections(picItems);
            }

            public void showCollections(List<DataInfo> picItems) {
                // Refilled here on the main thread, where taps read it, and cleared first so each
                // reload from updateCollectEvent does not append duplicate URLs.
                dataInfo.getImages().clear();
                for (DataInfo data : picItems)
                    dataInfo.getImages().add(data.getCoverImg());
                // An empty result hides the grid and the loading view and shows the empty view.
                if (picItems.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    goneViews.get(0).setVisibility(View.GONE);
                    goneViews.get(1).setVisibility(View.VISIBLE);
                } else {
                    // Any non-empty result hides both the loading and the empty views and hands
                    // the items to the adapter.
                    recyclerView.setVisibility(View.VISIBLE);
                    goneViews.get(0).setVisibility(View.GONE);
                    goneViews.get(1).setVisibility(View.GONE);
                    imgTypeAdapter.setNewData(picItems);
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

    @OnClick(R.id.back_img)
    void onClick(View view) {
        if (view.getId() == R.id.back_img)
            finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCollectEvent(EmptyHolder event) {
        loadCollections();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering reloads to a destroyed activity and from
        // keeping a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
