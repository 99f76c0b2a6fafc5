/*
 * Lays out filter previews as square cells, each a quarter of the screen width after a 30dp
 * margin. On each bind the cell is sized and a preview bitmap is produced by
 * FilterHelper.applyFilter. That call takes the context, the adapter's GPUImage and the item's
 * filter type. The item's name is then set as the tag text.
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.FilterImage;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.FilterHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FilterAdapter extends BaseQuickAdapter<FilterImage> {

    private Context context;
    private int itemSize;
    private GPUImage gpuImage;

    public FilterAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Integer division drops the remainder; e.g. width 1080 with dp2px(30) returning 90 gives
        // 990 / 4 = 247.
        itemSize = (width - DensityUtil.dp2px(context,30f))/4;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterImage item) {
        bindFilter(helper, item);
    }

    protected void bindFilter(BaseViewHolder helper, FilterImage filter) {
        ImageView img = helper.getView(R.id.img);
        // Layout params are rewritten on every bind, so each cell matches itemSize whatever size
        // the layout XML declares.
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        img.setLayoutParams(layoutParams);
        // The preview bitmap is generated during binding, so its cost is paid every time a row is
        // bound or rebound.
        Bitmap bitmap = FilterHelper.applyFilter(context, gpuImage, filter.getFilterType());
        img.setImageBitmap(bitmap);
        helper.setText(R.id.tag, filter.getName());
    }

}
