// A stand-in, in stubs/, for the image-zoom library's MyImageViewDrawableOverlay
// (com.imagezoom.customview): an ImageViewTouch that holds stickers drawn over it and remembers
// the last touch point. A press on a sticker selects it instead of counting as a tap.
package com.imagezoom.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.imagezoom.ImageViewTouch;
import com.imagezoom.customview.bean.LabelTemplate;
import com.imagezoom.customview.util.LabelUtils;

import java.util.ArrayList;
import java.util.List;

public class MyImageViewDrawableOverlay extends ImageViewTouch {

    private static class Sticker {
        Bitmap bitmap;
        LabelTemplate template;
        LabelUtils.OnStickerSelectedListener listener;
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float mLastMotionScrollX;
    private float mLastMotionScrollY;
    private boolean pressOnSticker;

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a sticker above those already there; the listener hears when it is pressed.
     */
    public void addSticker(Bitmap bitmap, LabelTemplate template, LabelUtils.OnStickerSelectedListener listener) {
        Sticker sticker = new Sticker();
        sticker.bitmap = bitmap;
        sticker.template = template;
        sticker.listener = listener;
        stickers.add(sticker);
        invalidate();
    }

    /**
     * A sticker sits in the middle of this view, a quarter of its width wide, keeping the bitmap's
     * proportions; taken from the view's size at the time, so it follows layout changes.
     */
    private RectF boundsOf(Sticker sticker) {
        float width = getWidth() / 4f;
        float height = width * sticker.bitmap.getHeight() / sticker.bitmap.getWidth();
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * Draws the stickers, in the order they were added, on a canvas in this view's coordinates.
     */
    public void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, null, boundsOf(sticker), stickerPaint);
        }
    }

    public float getmLastMotionScrollX() {
        return mLastMotionScrollX;
    }

    public float getmLastMotionScrollY() {
        return mLastMotionScrollY;
    }

    /**
     * Asks for one more layout pass once attached: a parent that adds this view while it is itself
     * being measured (as pages of a ViewPager are built) would otherwise leave it 0 by 0.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStickers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLastMotionScrollX = event.getX();
        mLastMotionScrollY = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pressOnSticker = false;
            // The topmost sticker under the finger, i.e. the last one added.
            for (int i = stickers.size() - 1; i >= 0; i--) {
                Sticker sticker = stickers.get(i);
                if (boundsOf(sticker).contains(event.getX(), event.getY())) {
                    pressOnSticker = true;
                    if (sticker.listener != null) {
                        sticker.listener.onStickerSelected(sticker.template);
                    }
                    break;
                }
            }
        }
        if (pressOnSticker) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
