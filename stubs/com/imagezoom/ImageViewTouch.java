// A stand-in, in stubs/, for the image-zoom library's ImageViewTouch (com.imagezoom): an ImageView
// that reports single taps. It does not zoom.
package com.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private OnImageViewTouchSingleTapListener singleTapListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }

    /**
     * A press released within the touch slop of where it went down is a single tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Fires as soon as the finger lifts; the library waits out the double-tap timeout
                // first, since it zooms on double taps.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop && singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                break;
        }
        return true;
    }
}
