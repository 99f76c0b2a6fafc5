/*
 * Shows sticker images in square cells, each edge a quarter of the screen width after a 30dp
 * margin. Each bind resizes the cell and sets the image from the StickerImage's id, used as a
 * drawable resource id.
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.StickerImage;
import com.obdelio.portrait.util.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class StickerAdapter extends BaseQuickAdapter<StickerImage> {

    private Context context;
    private int itemSize;

    public StickerAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Computed once with integer division. For example, width 1080 with dp2px(30) returning 90
        // gives 990 / 4 = 247.
        itemSize = (width - DensityUtil.dp2px(context,30f))/4;
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerImage item) {
        bindSticker(helper, item);
    }

    protected void bindSticker(BaseViewHolder helper, StickerImage stickerImage) {
        ImageView img = helper.getView(R.id.img);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        img.setLayoutParams(layoutParams);
        // The image is set straight from the resource, with no decoding step sized to the cell.
        img.setImageResource(stickerImage.getId());

    }

}
