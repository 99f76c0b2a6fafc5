/*
 * Lets the user pick one of fifteen filters from a horizontal list and set a strength from 0 to 10
 * with a seek bar. Every change decodes the image file named by the "imageUrl" argument again,
 * runs it through a two-filter GPUImage group and posts the result as a BitmapHolder on the
 * default EventBus. The seek bar listener and the list click listener share currentFilter and the
 * filters list. The listener is attached before setProgress(1), so that call can trigger the first
 * render.
 */
package com.obdelio.portrait.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseFragment;
import com.obdelio.portrait.bean.FilterImage;
import com.obdelio.portrait.event.BitmapHolder;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.FilterHelper;
import com.obdelio.portrait.util.GridSpacingItemDecoration;
import com.obdelio.portrait.ui.adapter.FilterAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothFilter;

import org.greenrobot.eventbus.EventBus;

public class FilterFragment extends BaseFragment {

    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Reused on every render; applyFilter clears and refills it.
     */
    private List<GPUImageFilter> filters = new LinkedList<>();
    private FilterAdapter adapter;
    private Context context;
    /**
     * List position of the last tapped filter, which is also its filter type, since item i is
     * built with type i; 0 until a tap.
     */
    private int currentFilter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_fragment, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // Progress 0 to 10 is passed as it stands as the smoothing filter's argument.
        seekBar.setMax(10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BitmapHolder bitmapHolder = new BitmapHolder();
                // Renders on the UI thread, and every step of the bar reads and decodes the whole
                // file again before posting.
                bitmapHolder.setBitmap(applyFilter(currentFilter, progress));
                EventBus.getDefault().post(bitmapHolder);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // This call renders only if the progress actually changes, since onProgressChanged does
        // not fire for the same value.
        seekBar.setProgress(1);
        setupRecyclerView();
    }

    // Decodes the source image and renders it through the chosen filter followed by the strength filter.
    private Bitmap applyFilter(int type, int strength) {
        // The argument is used as a plain file path for FileInputStream, not as a Uri.
        String url = getArguments().getString("imageUrl");
        Bitmap
                bitmap = null;
        try {
            FileInputStream inputStream = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The shared list is emptied first, so the group always holds exactly two filters: the
        // chosen type, then the strength filter.
        filters.clear();
        filters.add(FilterHelper.createFilter(context, type));
        filters.add(new GPUImageSmoothFilter(strength));

        // A new GPUImage is built for each call, and getBitmapWithFilterApplied returns a new
        // Bitmap rather than changing the decoded one.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(new GPUImageFilterGroup(filters));
        return gpuImage.getBitmapWithFilterApplied();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView
                .addItemDecoration(new GridSpacingItemDecoration.Builder(context).setWidth(DensityUtil.dp2px(context, 2))
                        .setColors(R.color.white).build());

        adapter = new FilterAdapter(context, R.layout.filter_list_item);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Set before the progress change below, because the listener reads currentFilter
                // when it renders.
                currentFilter = position;
                // When progress is already 1, setProgress(1) would not fire the listener, so the
                // render happens here directly. Otherwise, for example with progress 4 and a tap
                // on position 3, setProgress(1) fires onProgressChanged, which renders
                // applyFilter(3, 1).
                if (seekBar.getProgress() == 1) {
                    BitmapHolder bitmapHolder = new BitmapHolder();
                    bitmapHolder.setBitmap(applyFilter(position, 1));
                    EventBus.getDefault().post(bitmapHolder);
                } else {
                    seekBar.setProgress(1);
                }
            }
        });

        List<FilterImage> filterImageList = new ArrayList<>();
        // Makes fifteen items with types 0 to 14, so FilterHelper.filterNames needs at least
        // fifteen entries or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 15; i++){
            FilterImage filterImage = new FilterImage();
            filterImage.setFilterType(i);
            filterImage.setName(FilterHelper.filterNames[i]);
            filterImageList.add(filterImage);
        }
        adapter.setNewData(filterImageList);
    }
}
