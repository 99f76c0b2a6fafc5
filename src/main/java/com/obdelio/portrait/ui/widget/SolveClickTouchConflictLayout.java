/*
 * Keeps the children of a layout clickable while also detecting swipes. Touches go to the children
 * until the finger moves past the system touch slop, and then the layout takes over the gesture.
 * On release, it compares the release point with the press point recorded during interception. It
 * reports each axis whose travel exceeds 40 dp to the registered OnSlideListener.
 */
package com.obdelio.portrait.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.obdelio.portrait.util.DensityUtil;

/**
 * 解决点击事件与触摸事件的冲突
 */
public class SolveClickTouchConflictLayout extends RelativeLayout {
    /**
     * 触摸事件地点
     */
    private float downX;
    private float downY;
    float upX = 0;
    float upY = 0;
    /**
     * 判断是否拦截事件的标志
     */
    private boolean intercepting;
    private OnSlideListener slideListener;

    public SolveClickTouchConflictLayout(Context context) {
        this(context, null);
    }

    public SolveClickTouchConflictLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SolveClickTouchConflictLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {

    }

    /**
     * 主要针对子View的拦截做处理
     *
     * @param ev
     * @return true 拦截当前事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press point is stored here, not in onTouchEvent, and is read later when the
                // gesture ends.
                downX = ev.getX();
                downY = ev.getY();
                intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //达到一定条件拦截事件，这里就是从ACTION_DOWN传过来的event与当期Event做比较是否达到距离要求
                intercepting = (Math.abs(downX - ev.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop())
                        || (Math.abs(downY - ev.getY()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop());
                break;
            case MotionEvent.ACTION_UP:
                //重置拦截标志
                intercepting = false;
                break;
        }
        return intercepting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on the press keeps this layout receiving the rest of the gesture
                // when no child has taken it.
                return true;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                // Each axis is checked on its own, so a diagonal swipe can fire two callbacks.
                // Moving the finger left calls onSlideRight, and moving it up calls onSlideDown.
                // Example: with a 100 px threshold, pressing at x 400 and releasing at x 250 gives
                // 150 > 100, so onSlideRight runs.
                if (downX - upX > DensityUtil.dp2px(getContext(), 40.0F) && slideListener != null) {
                    slideListener.onSlideRight();
                }
                if (downX - upX < (-DensityUtil.dp2px(getContext(), 40.0F)) && slideListener != null) {
                    slideListener.onSlideLeft();
                }
                if (downY - upY > DensityUtil.dp2px(getContext(), 40.0F) && slideListener != null) {
                    slideListener.onSlideDown();
                }
                if (downY - upY < (-DensityUtil.dp2px(getContext(), 40.0F)) && slideListener != null) {
                    slideListener.onSlideUp();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public OnSlideListener getOnSlideListener() {
        return slideListener;
    }

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * 自定义个滑动回调接口
     */
    public interface OnSlideListener {
        void onSlideRight();
        void onSlideLeft();
        void onSlideUp();
        void onSlideDown();
    }
}
