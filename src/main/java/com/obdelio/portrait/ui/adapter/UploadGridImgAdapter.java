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
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class UploadGridImgAdapter extends BaseQuickAdapter<PhotoInfo> {

    private Context context;
    private int imageSize;

    public UploadGridImgAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Example: width 1080 with dp2px(60) returning 180 gives 900 / 4 = 225.
        imageSize = (screenWidth- DensityUtil.dp2px(context,60f))/4;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoInfo item) {
        bindUploadPhoto(helper, item);
    }

    protected void bindUploadPhoto(BaseViewHolder helper, PhotoInfo photoInfo) {
        SimpleDraweeView image = helper.getView(R.id.image);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        image.setLayoutParams(layoutParams);
        if (photoInfo.getFilePath() != null) {
            Uri uri = Uri.parse(photoInfo.getFilePath());
            // The resize keeps decoded bitmaps near the cell size, auto-play starts animated
            // files, and reusing the old controller avoids building a new one on each rebind.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setOldController(image.getController())
                    .setImageRequest(request)
                    .build();
            image.setController(controller);
        }
        ImageView delete = helper.getView(R.id.delete);
        if (("res:///" + R.drawable.add_photo_icon).equals(photoInfo.getFilePath())) {     //内置占位图不可删除
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }

        // Registered on every bind, including for the placeholder, where the button is hidden and
        // so cannot be tapped.
        helper.addOnClickListener(R.id.delete);
    }


}
