/*
 * Shows one image from a URL argument in a Fresco drawee and closes the host activity when the
 * image is tapped. createView inflates the layout, binds the view and registers on the EventBus;
 * initViews loads the URL with a listener that sizes the view to screen width at the image's
 * aspect ratio and stores the resulting height. imgShowEvent receives BooleanHolder posts that
 * switch between full-width and small-square sizes and between rounded corners and a circle, then
 * reloads the image at that size. Registration lasts until onDestroy, so posts can arrive whenever
 * the fragment exists.
 */
package com.obdelio.portrait.ui.common;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseFragment;
import com.obdelio.portrait.event.BooleanHolder;
import com.obdelio.portrait.util.DensityUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewImgFragment extends BaseFragment {

    private Context context;

    @BindView(R.id.img_url)
    SimpleDraweeView image;

    private String imgUrl;

    /**
     * Height in pixels from the first full load; stays 0 until onFinalImageSet has run.
     */
    private int imageHeight;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preview_img_fragment, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initViews() {
        // imgUrl is only set here, so an event that arrives earlier sees null and skips the reload
        // in imgShowEvent.
        imgUrl = getArguments().getString("imgUrl");
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The listener writes into this same LayoutParams object and then reapplies it.
        final ViewGroup.LayoutParams lp = image.getLayoutParams();
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable Object imageInfo,
                    @Nullable Animatable anim) {
                updateSize(id,(ImageInfo) imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                logIntermediate(id, (ImageInfo) imageInfo);
            }

            public void updateSize(String id , @Nullable ImageInfo imageInfo,
                                   @Nullable Animatable anim) {
                // No info leaves the view at its layout size.
                if (imageInfo == null) {
                    return;
                }

                int imgHeight = imageInfo.getHeight();
                int imgWidth = imageInfo.getWidth();
                int screenWidth = getScreenWidth(context);

                lp.width = screenWidth;
                // Keeps the image's aspect ratio at full screen width: an 800x600 image on a
                // 1080-pixel screen gives 1080 * 600 / 800 = 810.
                lp.height = (int) ((float)(screenWidth * imgHeight) / imgWidth) ;

                // Kept so that imgShowEvent can restore this height when it switches back to big
                // mode.
                imageHeight=lp.height;
                image.setLayoutParams(lp);
            }


            public void logIntermediate(String id, @Nullable ImageInfo imageInfo) {
                Log.d("TAG","Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                        .setUri(Uri.parse(imgUrl))
                .build();
        // Loading begins once the controller is attached; the listener above fires later, on
        // completion.
        image.setController(controller);
    }

    /**
     * Uses the default display's full width in pixels, not the width of this fragment's container.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 这里面存储的是手机屏幕的长和宽的像素数
        return dm.widthPixels;
    }

    /**
     * Delivered on the main thread because it changes layout params and the controller. The modes
     * are set by PreviewImgListActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imgShowEvent(BooleanHolder booleanHolder) {
        int width = getScreenWidth(context);

        ViewGroup.LayoutParams lp = image.getLayoutParams();
        if (booleanHolder.isSmall()){
            // Small mode makes a square a quarter of what is left after
            // DensityUtil.dp2px(context, 50). If that returns 150 on a 1080 screen, (1080 - 150)
            // / 4 = 232 per side.
            width = (width - DensityUtil.dp2px(context,50.0F)) / 4;
            lp.width = width;
            lp.height = width;
        }else {
            lp.width = width;
            // The width factors cancel, so the height works out to imageHeight, the value stored
            // at load; it is 0 if that load has not finished.
            lp.height =  (int) ((float)(width * imageHeight) / width) ;
        }
        image.setLayoutParams(lp);

        // A 5-pixel corner radius applies in square mode; circle mode overrides it with
        // setRoundAsCircle.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        if (booleanHolder.isCircle()) {
            roundingParams.setRoundAsCircle(true);
        } else {
            roundingParams.setRoundAsCircle(false);
        }
        image.getHierarchy().setRoundingParams(roundingParams);
        if (imgUrl != null) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imgUrl))
                    .setResizeOptions(new ResizeOptions(width, width))
                    .build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setOldController(image.getController());
            controllerBuilder.setImageRequest(imageRequest);
            PipelineDraweeController controller = (PipelineDraweeController) controllerBuilder.build();
            image.setController(controller);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in createView, so the fragment gets no events after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
