/*
 * RecyclerView decoration that leaves gaps between items and paints them in one colour.
 * getItemOffsets reserves the gap around each item, and onDraw fills that reserved area, which
 * RecyclerView draws beneath the items. Values come only through the Builder, whose colour is
 * resolved from a resource by setColors.
 */
package com.obdelio.portrait.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @desc: 列表间距：width 为左右间距，height 为上下间距，间距以 color 填充
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int width;
    private int height;
    /**
     * If setColors was never called, the colour is 0, which as an ARGB value is fully transparent,
     * so the background shows through the gaps.
     */
    private Paint paint = new Paint();

    private GridSpacingItemDecoration(Builder builder) {
        width = builder.width;
        height = builder.height;
        paint.setColor(builder.color);
    }

    /**
     * Gaps go only between items. In a grid each column gives up part of the gap so all columns
     * stay equally wide; in a plain list every item but the first is moved by the gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            // Example with 3 columns and width 30: column 0 gets left 0 and right 20, column 1
            // gets left 10 and right 10, column 2 gets left 20 and right 0. Each column gives up
            // 20 px in total, and neighbouring columns end up 30 px apart.
            outRect.left = column * width / spanCount;
            outRect.right = width - (column + 1) * width / spanCount;
            // The first spanCount positions form the top row and get no top gap; this holds while
            // every item takes one span.
            outRect.top = position >= spanCount ? height : 0;
        } else if (position > 0) {
            // Setting both left and top lets the same code serve horizontal and vertical lists. A
            // view with no adapter position (-1) gets no offset.
            outRect.left = width;
            outRect.top = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = layoutManager.getDecoratedLeft(child);
            int top = layoutManager.getDecoratedTop(child);
            int right = layoutManager.getDecoratedRight(child);
            int bottom = layoutManager.getDecoratedBottom(child);
            // Decorated bounds include the offsets, so these four rectangles are the strips
            // between the child's edges and those bounds: left, right, then top and bottom across
            // the child's width.
            c.drawRect(left, top, child.getLeft(), bottom, paint);
            c.drawRect(child.getRight(), top, right, bottom, paint);
            c.drawRect(child.getLeft(), top, child.getRight(), child.getTop(), paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), bottom, paint);
        }
    }

    public static class Builder {
        private Context context;
        private int width;
        private int height;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 上下左右间距相同
         */
        public Builder setSize(int size) {
            width = size;
            height = size;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * @param colorRes 间距颜色的资源 id
         */
        public Builder setColors(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public GridSpacingItemDecoration build() {
            return new GridSpacingItemDecoration(this);
        }
    }
}
