/*
 * Shows DataInfo entries as square cover images, each edge half the screen width after a 30dp
 * margin. Each bind toggles a divider above the cell and sizes the drawee. When a cover address
 * exists, it loads the cover downsampled to the cell size, with animations playing automatically.
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.util.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImgTypeListAdapter extends BaseQuickAdapter<DataInfo> {

    private Context context;
    private int imageSize;

    public ImgTypeListAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Example: width 1080 with dp2px(30) returning 90 gives (1080 - 90) / 2 = 495.
        this.imageSize = (screenWidth - DensityUtil.dp2px(context,30f))/2;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataInfo item) {
        bindData(helper, item);
    }

    protected void bindData(BaseViewHolder helper, DataInfo data) {
        View topLine = helper.getView(R.id.top_line);
        // Only layout positions 0 and 1 show the top line. Setting visibility in both branches
        // keeps a recycled holder from carrying over a previous row's state.
        if (helper.getLayoutPosition() == 0 || helper.getLayoutPosition() == 1) {
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
        }
        SimpleDraweeView draweeView = helper.getView(R.id.image);
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        draweeView.setLayoutParams(layoutParams);
        if (data.getCoverImg() != null) {
            Uri uri = Uri.parse(data.getCoverImg());
            // The resize asks the pipeline to decode near imageSize by imageSize.
            // setAutoPlayAnimations starts animated covers such as GIFs as soon as they load. The
            // old controller is handed over so Fresco can reuse it.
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
    }
}
