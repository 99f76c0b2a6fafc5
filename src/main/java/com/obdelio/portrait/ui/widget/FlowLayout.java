package com.obdelio.portrait.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obdelio.portrait.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流动布局
 *
 */
@TargetApi(14)
public class FlowLayout extends ViewGroup {

	/**
	 * The default is top and left, or start where RTL is supported. setGravity fills in whichever
	 * axis a caller leaves unset.
	 */
	private int gravity = (isRtlSupported() ? Gravity.START : Gravity.LEFT) | Gravity.TOP;

	/**
	 * onLayout fills these, one entry per line, with the three lists kept index-aligned. They hold
	 * line i's views, its height (tallest child plus margins) and its x start.
	 */
	private final List<List<View>> lines = new ArrayList<List<View>>();
	private final List<Integer> lineHeights = new ArrayList<Integer>();
	private final List<Integer> lineOffsets = new ArrayList<Integer>();

	protected FlowLayout.FlowLayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
		return new FlowLayout.FlowLayoutParams(p);
	}

	public FlowLayout.FlowLayoutParams createLayoutParams(AttributeSet attrs) {
		return new FlowLayout.FlowLayoutParams(this.getContext(), attrs);
	}

	protected FlowLayout.FlowLayoutParams createDefaultLayoutParams() {
		// Default params are match_parent in both directions.
		return new FlowLayout.FlowLayoutParams(-1, -1);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return this.createDefaultLayoutParams();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return this.createLayoutParams(attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
		return this.createLayoutParams(lp);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyleAttr, 0);
		try {
			// A missing or zero gravity attribute keeps the default.
			int index = a.getInt(0, -1);
			if(index > 0) {
				this.setGravity(index);
			}
		} finally {
			a.recycle();
		}

	}

	public FlowLayout(Context context) {
		this(context, (AttributeSet)null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width available to each line, excluding horizontal padding.
		int width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int maxWidth = 0;
		// Height starts at the vertical padding, and each closed line adds its height.
		int maxHeight = this.getPaddingTop() + this.getPaddingBottom();
		int lineHeight = 0;
		int lineWidth = 0;
		boolean lastLine = false;
		int childCount = this.getChildCount();

		for(int i = 0; i < childCount; ++i) {
			View child = this.getChildAt(i);
			lastLine = i == childCount - 1;
			if(child.getVisibility() == View.GONE) {
				// A GONE last child must still close the open line, or that line's height would be
				// lost.
				if(lastLine) {
					maxWidth = Math.max(maxWidth, lineWidth);
					maxHeight += lineHeight;
				}
			} else {
				this.measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, maxHeight);
				FlowLayoutParams childHeight = (FlowLayoutParams)child.getLayoutParams();
				int childMeasuredStateWidth = 0;
				int childWidthMode;
				// A match_parent child gets the full line width minus its own margins.
				if(childHeight.width == -1) {
					childMeasuredStateWidth = width - (childHeight.leftMargin + childHeight.rightMargin);
					childWidthMode = MeasureSpec.EXACTLY;
				} else if(childHeight.width < 0) {
					childMeasuredStateWidth = width;
					childWidthMode = MeasureSpec.AT_MOST;
				} else {
					childMeasuredStateWidth = childHeight.width;
					childWidthMode = MeasureSpec.EXACTLY;
				}

				int childHeight1 = 0;
				int childHeightMode;
				if(childHeight.height >= 0) {
					childHeight1 = childHeight.height;
					childHeightMode = MeasureSpec.EXACTLY;
				} else if(heightMode == MeasureSpec.UNSPECIFIED) {
					childHeight1 = 0;
					childHeightMode = MeasureSpec.UNSPECIFIED;
				} else {
					childHeight1 = height;
					childHeightMode = MeasureSpec.AT_MOST;
				}

				child.measure(MeasureSpec.makeMeasureSpec(childMeasuredStateWidth, childWidthMode), MeasureSpec.makeMeasureSpec(childHeight1, childHeightMode));
				int childMeasuredWidth = child.getMeasuredWidth() + childHeight.leftMargin + childHeight.rightMargin;
				childMeasuredStateWidth = lineWidth + childMeasuredWidth;
				// Wrap check. With width 300 and a line already at 250, an 80-wide child (margins
				// included) gives 330 > 300. The 250 line is closed and the new line starts at 80.
				// A child wider than the whole width sits alone on its own line.
				if(childMeasuredStateWidth > width) {
					maxWidth = Math.max(maxWidth, lineWidth);
					maxHeight += lineHeight;
					lineHeight = child.getMeasuredHeight() + childHeight.topMargin + childHeight.bottomMargin;
					lineWidth = childMeasuredWidth;
				} else {
					lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + childHeight.topMargin + childHeight.bottomMargin);
					lineWidth = childMeasuredStateWidth;
				}

				// The open line is added only on the last child's pass, so with no children the
				// height is just padding.
				if(lastLine) {
					maxWidth = Math.max(maxWidth, lineWidth);
					maxHeight += lineHeight;
				}
			}
		}

		maxWidth += this.getPaddingLeft() + this.getPaddingRight();
		int childMeasuredStateWidth1 = widthMode == MeasureSpec.EXACTLY?MeasureSpec.getSize(widthMeasureSpec):maxWidth;
		int childMeasuredStateHeight = heightMode == MeasureSpec.EXACTLY?height:maxHeight;
		this.setMeasuredDimension(childMeasuredStateWidth1, childMeasuredStateHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeft = 0;
		this.lines.clear();
		this.lineHeights.clear();
		this.lineOffsets.clear();
		int layoutWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		int layoutHeight = this.getHeight();
		int linePadding = 0;
		paddingLeft = this.getPaddingTop();
		ArrayList<View> lineViews = new ArrayList<View>();
		int lineHeight = 0;
		int lineLength = 0;
		float horizontalOffsetFactor;
		// Horizontal gravity becomes a fraction of each line's free space: 0 for left, 0.5 for
		// centre, 1 for right. Example: a 300-wide layout with a 200-long line centred gives an
		// offset of 50 plus left padding.
		switch(this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				horizontalOffsetFactor = 0.5F;
				break;
			case Gravity.RIGHT:
				horizontalOffsetFactor = 1.0F;
				break;
			case Gravity.LEFT:
			default:
				horizontalOffsetFactor = 0.0F;
		}

		int child = 0;

		int lineSize;
		while(child < this.getChildCount()) {
			View childHeight = this.getChildAt(child);
			if(childHeight.getVisibility() != View.GONE) {
				FlowLayoutParams childWidth = (FlowLayoutParams)childHeight.getLayoutParams();
				lineHeight = childHeight.getMeasuredWidth() + childWidth.leftMargin + childWidth.rightMargin;
				lineSize = childHeight.getMeasuredHeight() + childWidth.bottomMargin + childWidth.topMargin;
				// A child that would pass the width inside the padding closes the current line and
				// opens a new one.
				if(lineLength + lineHeight > layoutWidth) {
					this.lineHeights.add(Integer.valueOf(linePadding));
					this.lines.add(lineViews);
					this.lineOffsets.add(Integer.valueOf((int)((float)(layoutWidth - lineLength) * horizontalOffsetFactor) + this.getPaddingLeft()));
					paddingLeft += linePadding;
					lineViews = new ArrayList<View>();
					lineLength = 0;
					linePadding = 0;
				}

				lineLength += lineHeight;
				linePadding = Math.max(linePadding, lineSize);
				lineViews.add(childHeight);
			}

			++child;
		}

		// The final line is always added, so lines holds at least one list, possibly an empty one.
		this.lineHeights.add(Integer.valueOf(linePadding));
		this.lines.add(lineViews);
		this.lineOffsets.add(Integer.valueOf((int)((float)(layoutWidth - lineLength) * horizontalOffsetFactor) + this.getPaddingLeft()));
		paddingLeft += linePadding;
		lineSize = paddingLeft;
		int layoutSize = layoutHeight - this.getPaddingBottom();
		int lineCount = this.lines.size();
		int verticalOffset = 0;
		// Vertical gravity moves all lines together by the free height: half of it for centre, all
		// of it for bottom, none otherwise.
		switch(this.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				verticalOffset = (layoutSize - lineSize) / 2;
				break;
			case Gravity.BOTTOM:
				verticalOffset = layoutSize - lineSize;
		}

		int i = this.getPaddingTop();

		for(child = 0; child < lineCount; ++child) {
			int viewCount = ((Integer)this.lineHeights.get(child)).intValue();
			List<View> childLayoutParams = this.lines.get(child);
			int offsetX = ((Integer)this.lineOffsets.get(child)).intValue();
			int lineViewCount = childLayoutParams.size();

			for(int lp = 0; lp < lineViewCount; ++lp) {
				View lineChild = childLayoutParams.get(lp);
				if(lineChild.getVisibility() != View.GONE) {
					FlowLayoutParams lp1 = (FlowLayoutParams)lineChild.getLayoutParams();
					int childHeightSpec;
					// Children with match_parent height are stretched to their line's height minus
					// their vertical margins.
					if(lp1.height == -1) {
						int childWidthSpec;
						// Widths are measured against the line width as in onMeasure
						if(lp1.width == -1) {
							childWidthSpec = layoutWidth - lp1.leftMargin - lp1.rightMargin;
							childHeightSpec = MeasureSpec.EXACTLY;
						} else if(lp1.width < 0) {
							childWidthSpec = layoutWidth;
							childHeightSpec = MeasureSpec.AT_MOST;
						} else {
							childWidthSpec = lp1.width;
							childHeightSpec = MeasureSpec.EXACTLY;
						}

						lineChild.measure(MeasureSpec.makeMeasureSpec(childWidthSpec, childHeightSpec), MeasureSpec.makeMeasureSpec(viewCount - lp1.topMargin - lp1.bottomMargin, MeasureSpec.EXACTLY));
					}

					int childWidth1 = lineChild.getMeasuredWidth();
					int childHeight1 = lineChild.getMeasuredHeight();
					int childLeft = offsetX + lp1.leftMargin;
					int topOffset = 0;
					// Per-child gravity aligns the child within its line. Only exactly
					// CENTER_VERTICAL, CENTER or BOTTOM moves it; any other value leaves it at the
					// top.
					if(Gravity.isVertical(lp1.gravity)) {
						switch(lp1.gravity) {
							case Gravity.CENTER_VERTICAL:
								topOffset = (viewCount - childHeight1 - lp1.topMargin - lp1.bottomMargin) / 2;
								break;
							case Gravity.CENTER:
								topOffset = (viewCount - childHeight1 - lp1.topMargin - lp1.bottomMargin) / 2;
								break;
							case Gravity.BOTTOM:
								topOffset = viewCount - childHeight1 - lp1.topMargin - lp1.bottomMargin;
						}
					}

					int childTop = i + lp1.topMargin + topOffset + verticalOffset;
					lineChild.layout(childLeft, childTop, offsetX + childWidth1 + lp1.leftMargin, i + childHeight1 + lp1.topMargin + topOffset + verticalOffset);
					offsetX += childWidth1 + lp1.leftMargin + lp1.rightMargin;
				}
			}

			// The next line starts below this line's tallest child.
			i += viewCount;
		}

	}

	@TargetApi(14)
	public void setGravity(int gravity) {
		// Setting the same value does nothing; a change triggers a new layout.
		if(this.gravity != gravity) {
			if((gravity & 8388615) == 0) {
				gravity |= isRtlSupported()?8388611:3;
			}

			if((gravity & 112) == 0) {
				gravity |= 48;
			}

			this.gravity = gravity;
			this.requestLayout();
		}

	}

	public int getGravity() {
		return this.gravity;
	}

	private static boolean isRtlSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Margin params plus a per-child gravity, where -1 means none and leaves the child at the top
	 * of its line.
	 */
	public static class FlowLayoutParams extends MarginLayoutParams {

		public int gravity = -1;

		public FlowLayoutParams(int width, int height) {
			super(width, height);
		}

		public FlowLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray gravity = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
			try {
				this.gravity = gravity.getInt(0, -1);
			} finally {
				gravity.recycle();
			}

		}

		public FlowLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
