/*
 * Shows PhotoInfo entries as square Fresco cells, each a quarter of the screen width after a 6dp
 * margin. Each bind sizes the cell, loads the photo downsampled to that size, and sets a selection
 * marker and a scale type. Layout position 0 is handled differently from all others: it never
 * shows the marker and is scaled to fit rather than cropped.
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.PhotoInfo;
import com.obdelio.portrait.util.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PhotoListAdapter extends BaseQuickAdapter<PhotoInfo> {

    private Context context;
    private int imageSize;
    private boolean selectable;                 //是否可选择

    public PhotoListAdapter(Context context, int layoutResId, boolean selectable) {
        super(layoutResId);
        this.context = context;
        this.selectable = selectable;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Example: width 1080 with dp2px(6) returning 18 gives 1062 / 4 = 265.
        this.imageSize = (width - DensityUtil.dp2px(context,6f))/4;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoInfo item) {
        bindPhoto(helper, item);
    }

    protected void bindPhoto(BaseViewHolder helper, PhotoInfo photo) {
        SimpleDraweeView draweeView = helper.getView(R.id.photo_image);
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        draweeView.setLayoutParams(layoutParams);
        if (photo.getFilePath() != null) {
            Uri uri = Uri.parse(photo.getFilePath());
            // The request is decoded near the imageSize square, animated images start on their
            // own, and the old controller is passed so Fresco can reuse it across rebinds.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setOldController(draweeView.getController())
                    .setImageRequest(request)
                    .build();
            draweeView.setController(controller);
        }

        //是否展示可选框
        ImageView selectImg = helper.getView(R.id.select_image);
        // When the adapter is not selectable, every marker is hidden. When it is, the marker's
        // selected state mirrors photo.isChoose() and is set again on every bind.
        if (selectable) {
            // This tests the holder's layout position, the same test used for the scale type
            // below, so the marker and the scaling stay consistent for the first row.
            if (helper.getLayoutPosition() == 0) {
                selectImg.setVisibility(View.GONE);
            } else {
                selectImg.setVisibility(View.VISIBLE);
                if (photo.isChoose()) {
                    selectImg.setSelected(true);
                } else {
                    selectImg.setSelected(false);
                }
            }
        } else {
            selectImg.setVisibility(View.GONE);
        }
        //首项不裁剪
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // Both scale types are assigned on each bind, so a recycled holder moved to or from
        // position 0 picks up the right one. CENTER_INSIDE shows the whole image; CENTER_CROP
        // fills the square and trims the overflow.
        if (helper.getLayoutPosition() == 0) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        } else {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
    }
}
