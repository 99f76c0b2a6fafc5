/*
 * Shows a DataInfo's image URLs in a full-screen pager with a page counter, size and shape
 * toggles, a save button and a collect button. initViews sets the layout and binds views; initData
 * must then read the "dataInfo" and "position" extras before setupViewPager builds the adapter and
 * opens the chosen page. The isSmall and isCircle flags live here and reach the page fragments as
 * BooleanHolder posts on the EventBus. Collected state is read and toggled through CollectionDao
 * on background schedulers and shown through the collect icon's selected state; a tap on the bare
 * background closes the screen.
 */
package com.obdelio.portrait.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseBlackActivity;
import com.obdelio.portrait.bean.Collection;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.db.PortraitDatabase;
import com.obdelio.portrait.db.dao.CollectionDao;
import com.obdelio.portrait.event.BooleanHolder;
import com.obdelio.portrait.event.EmptyHolder;
import com.obdelio.portrait.ui.adapter.PreviewPagerAdapter;
import com.obdelio.portrait.util.ImageFileUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PreviewImgListActivity extends BaseBlackActivity {

    private Context context;

    @BindView(R.id.count)
    TextView count;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.big_img)
    TextView bigImg;

    @BindView(R.id.small_img)
    TextView smallImg;

    @BindView(R.id.square_img)
    TextView squareImg;

    @BindView(R.id.circle_img)
    TextView circleImg;

    @BindView(R.id.collect)
    ImageView collect;

    private PreviewPagerAdapter adapter;

    private DataInfo dataInfo;

    private List<String> imageUrls;

    /**
     * Index of the visible page; save and collect act on the URL at this index.
     */
    private int position;

    /**
     * Both flags start false, which matches the big and square buttons preselected in initData.
     */
    private boolean isSmall;
    private boolean isCircle;

    @Override
    protected void initViews() {
        setContentView(R.layout.preview_img_list_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // The preselected buttons reflect the default modes so that the first tap on each of them
        // returns early.
        bigImg.setSelected(true);
        squareImg.setSelected(true);
        dataInfo = (DataInfo) getIntent().getSerializableExtra("dataInfo");
        position = getIntent().getIntExtra("position", 0);

        imageUrls = dataInfo.getImages();
        // The counter is 1-based: position 0 of 5 images reads "1/5".
        count.setText((position + 1) + "/" + imageUrls.size());
        setupViewPager();
    }

    private void setupViewPager() {
        viewPager.addOnPageChangeListener(new PageChangeListener());
        adapter = new PreviewPagerAdapter(getSupportFragmentManager(), imageUrls, context);
        // Keeps up to two pages on each side of the current one alive, so their fragments stay
        // registered and get mode posts.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // The starting page's collect icon is read directly here rather than through the page
        // listener.
        refreshCollectState(imageUrls.get(position));
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stored first so that save and collect taps act on the newly shown page.
            PreviewImgListActivity.this.position = position;

            refreshCollectState(imageUrls.get(PreviewImgListActivity.this.position));

            count.setText((PreviewImgListActivity.this.position + 1) + "/" + imageUrls.size());

            // The mode is posted again on each page change so that pages created after the last
            // toggle pick it up.
            BooleanHolder booleanHolder = new BooleanHolder();
            booleanHolder.setCircle(isCircle);
            booleanHolder.setSmall(isSmall);
            EventBus.getDefault().post(booleanHolder);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Each pair, big/small and square/circle, acts like a radio group; tapping the button already
     * chosen returns before anything is posted.
     */
    @OnClick({R.id.big_img, R.id.small_img, R.id.square_img, R.id.circle_img})
    void onChose(View view) {
        switch (view.getId()) {
            case R.id.big_img:
                if (bigImg.isSelected()) {
                    return;
                }
                bigImg.setSelected(true);
                smallImg.setSelected(false);
                isSmall = false;
                break;
            case R.id.small_img:
                if (smallImg.isSelected()) {
                    return;
                }
                bigImg.setSelected(false);
                smallImg.setSelected(true);
                isSmall = true;
                break;
            case R.id.square_img:
                if (squareImg.isSelected()) {
                    return;
                }
                squareImg.setSelected(true);
                circleImg.setSelected(false);
                isCircle = false;
                break;
            case R.id.circle_img:
                if (circleImg.isSelected()) {
                    return;
                }
                squareImg.setSelected(false);
                circleImg.setSelected(true);
                isCircle = true;
                break;
        }

        // Posts both flags, so a fragment always gets the full mode even when only one pair
        // changed.
        BooleanHolder booleanHolder = new BooleanHolder();
        booleanHolder.setCircle(isCircle);
        booleanHolder.setSmall(isSmall);
        EventBus.getDefault().post(booleanHolder);
    }

    @OnClick({R.id.save_img, R.id.collect_layout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_img:
                ImageFileUtils.downloadAndSaveImage(context, imageUrls.get(position));
                break;
            case R.id.collect_layout:
                Collection collection = new Collection();
                collection.setUrl(imageUrls.get(position));
                // The collect time is the moment of the tap, in milliseconds.
                collection.setTime(System.currentTimeMillis());
                toggleCollect(collection);
                break;
        }
    }

    /**
     * Looks the URL up on the io scheduler and sets the icon on the main thread: selected if a row
     * exists for it, not selected otherwise.
     */
    private void refreshCollectState(final String url) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                CollectionDao collectionDao = PortraitDatabase.getInstance(context).getCollectionDao();
                Collection collection = collectionDao.findByUrl(url);
                if (collection == null) {
                    emitter.onNext(false);
                } else {
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("portrait", "=============onSubscribe");
            }

            @Override
            public void onNext(Object value) {
                Log.i("portrait", "=============next");
                updateCollectIcon((Boolean) value);
            }

            @Override
            public void onError(Throwable e) {
                // A failed lookup is only logged, so the icon keeps its previous state.
                Log.i("portrait", "=============onError" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i("portrait", "=============onComplete");
            }

            private void updateCollectIcon(Boolean value) {
                collect.setSelected(value);
            }
        });
    }

    /**
     * A URL already collected is deleted; otherwise the row is inserted. Toggles run one at a
     * time, and the icon is set from the database only after the call returns.
     */
    private void toggleCollect(final Collection collection) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                CollectionDao collectionDao = PortraitDatabase.getInstance(context).getCollectionDao();
                // The lookup and the insert or delete run inside one subscribe call, on the single
                // scheduler.
                boolean collected = collectionDao.findByUrl(collection.getUrl()) != null;
                if (collected) {
                    collectionDao.deleteByUrl(collection.getUrl());
                } else {
                    collectionDao.insert(collection);
                }
                // Emits the new state: a URL that was collected comes back false after deletion,
                // and an uncollected one comes back true after insertion.
                emitter.onNext(!collected);
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("portrait", "=============onSubscribe");
            }

            @Override
            public void onNext(Object value) {
                Log.i("portrait", "=============next");
                refreshAfterToggle((Boolean) value);
            }

            @Override
            public void onError(Throwable e) {
                Log.i("portrait", "=============onError" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i("portrait", "=============onComplete");
            }

            private void refreshAfterToggle(Boolean collected) {
                collect.setSelected(collected);
                // EmptyHolder carries no data; it only tells other subscribers that the stored
                // collections changed.
                EventBus.getDefault().post(new EmptyHolder());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This method only receives touches that no child view consumed, so a press on empty
        // background closes the screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
