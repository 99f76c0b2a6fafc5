/*
 * Shows one image through Fresco, taken from a "previewUrl" string extra or, failing that, a "uri"
 * Uri extra, and closes on any touch down. A controller listener resizes the view when the final
 * image arrives, so it fills the screen width and keeps the image's aspect ratio. Intermediate
 * images are only logged, and load failures print their stack trace.
 */
package com.obdelio.portrait.ui.common;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseBlackActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class PreviewImageActivity extends BaseBlackActivity {
    @BindView(R.id.img_url)
    SimpleDraweeView imageView;
    private Context context;
    private String previewUrl;
    private Uri previewUri;

    @Override
    protected void initViews() {
        setContentView(R.layout.preview_image_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        previewUrl = getIntent().getStringExtra("previewUrl");
        previewUri = getIntent().getParcelableExtra("uri");
        // The listener edits this same LayoutParams object and sets it back on the view, so its
        // width and height replace the layout's values.
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                onImageSet(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                logIntermediateImage(id, (ImageInfo) imageInfo);
            }

            public void onImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                // Without image info the view keeps its layout size.
                if (imageInfo == null) {
                    return;
                }
                int height =imageInfo.getHeight();
                int width = imageInfo.getWidth();
                int screenWidth = getScreenWidth(context);
                layoutParams.width = screenWidth;
                // Height scales by the width ratio; for example, an 800x600 image on a 1080 px
                // wide screen gets 1080 * 600 / 800 = 810 px.
                layoutParams.height = (int) ((float)(screenWidth * height) / width);
                imageView.setLayoutParams(layoutParams);
            }

            public void logIntermediateImage(String id, @Nullable ImageInfo imageInfo) {
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };

        // The URL string wins when both extras are present; with neither, no controller is set and
        // the view stays empty.
        if (previewUrl != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(Uri.parse(previewUrl))
                    .build();
            imageView.setController(controller);
        } else if (previewUri != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(previewUri)
                    .build();
            imageView.setController(controller);
        }
    }

    /**
     * Reads the default display's width in pixels from the WindowManager.
     */
    public int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;  // 屏幕宽度（像素）
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any press that reaches the activity closes it, and returning true marks the event as
        // handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
