/*
 * Shows a grid of image URI strings as square Fresco drawees, with the edge computed once from the
 * screen width in the constructor. Each bind sizes the view and applies rounding: 5-pixel corners,
 * or a full circle when the adapter was built circular. For a non-null string it then starts a
 * request downsampled to that square.
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.obdelio.portrait.R;
import com.obdelio.portrait.util.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class DetailImgListAdapter extends BaseQuickAdapter<String> {

    private Context context;
    /**
     * Edge length in pixels, shared by the width, the height and the decode resize of every cell;
     * fixed at construction.
     */
    private int imageSize;
    private boolean circular;

    public DetailImgListAdapter(Context context, int layoutResId, boolean smallMode, boolean isCircular) {
        super(layoutResId);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        this.circular = isCircular;
        // smallMode true splits the remaining width by 4, false by 2; e.g. width 1080 with
        // dp2px(50) returning 150 gives (1080 - 150) / 4 = 232.
        if (smallMode) {
            this.imageSize = (width- DensityUtil.dp2px(context,50f))/4;
        } else {
            this.imageSize = (width - DensityUtil.dp2px(context,30f))/2;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindImage(helper, item);
    }

    protected void bindImage(BaseViewHolder helper, String image) {
        SimpleDraweeView draweeView = helper.getView(R.id.image);
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        draweeView.setLayoutParams(layoutParams);
        // Rounding is set on every bind, through both branches, so a recycled view never keeps the
        // mode of the row it showed before.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        if (circular) {
            roundingParams.setRoundAsCircle(true);
        } else {
            roundingParams.setRoundAsCircle(false);
        }
        draweeView.getHierarchy().setRoundingParams(roundingParams);
        if (image != null) {
            Uri uri = Uri.parse(image);
            // ResizeOptions makes the pipeline decode the image down to about the cell size
            // instead of full resolution, which keeps memory per cell small.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                    .build();
            // Passing the old controller lets Fresco reuse it when the view is rebound, rather
            // than building a fresh one each time.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController())
                    .setImageRequest(request)
                    .build();
            draweeView.setController(controller);
        }
    }
}
