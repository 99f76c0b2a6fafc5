/*
 * Screen for editing one picture: the "imgUrl" extra is shown at once and handed to a pager of
 * edit pages, which the signature, sticker and filter tabs switch between. The activity registers
 * on the default EventBus and shows each BitmapHolder that arrives, such as the renders
 * FilterFragment posts, in place of the original image. Registration in initViews is paired with
 * unregistering in onDestroy.
 */
package com.obdelio.portrait.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseActivity;
import com.obdelio.portrait.event.BitmapHolder;
import com.obdelio.portrait.ui.adapter.EditPagerAdapter;
import com.obdelio.portrait.ui.widget.NoScrollViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoProcessActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.img)
    ImageView image;
    @BindView(R.id.right_txt)
    TextView save;
    @BindView(R.id.signature)
    TextView signature;
    @BindView(R.id.sticker)
    TextView sticker;
    @BindView(R.id.filter)
    TextView filter;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;

    private Context context;
    private EditPagerAdapter pagerAdapter;
    /**
     * The latest filtered bitmap received; set only by filterEvent.
     */
    private Bitmap processedBitmap;

    @Override
    protected void initViews() {
        setContentView(R.layout.photo_process_activity);
        context = this;
        ButterKnife.bind(this);
        // Register after binding, because filterEvent writes to the bound image view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.edit_img));
        save.setVisibility(View.VISIBLE);
        save.setText(getString(R.string.save));

        String url = getIntent().getStringExtra("imgUrl");
        image.setImageURI(Uri.parse(url));

        viewPager.addOnPageChangeListener(new PageChangeListener());
        pagerAdapter = new EditPagerAdapter(getSupportFragmentManager(), url, context);
        // Keeps one page on each side of the current one alive, so a page next to the shown one
        // keeps its state.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
    }

    @OnClick({R.id.signature, R.id.sticker, R.id.filter, R.id.right_txt, R.id.back_img})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.signature:
                // The indices 0, 1 and 2 must follow the order of pages the adapter gives.
                viewPager.setCurrentItem(0);
                break;
            case R.id.sticker:
                viewPager.setCurrentItem(1);
                break;
            case R.id.filter:
                viewPager.setCurrentItem(2);
                break;
            case R.id.back_img:
                finish();
                break;
        }
    }

    /**
     * MAIN mode delivers the event on the main thread, so the ImageView can be updated directly
     * whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void filterEvent(BitmapHolder bitmapHolder) {
        processedBitmap = bitmapHolder.getBitmap();
        image.setImageBitmap(processedBitmap);
        Log.i("portrait", "=========filter=====");
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and go on
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
