/*
 * Lays out children in rows like wrapped text: each child goes to the right of the previous one
 * until the next would pass the width inside the padding, and then a new row starts. onMeasure
 * walks the children to size the container from its widest row and the sum of its row heights.
 * onLayout repeats the wrapping, keeps each row's members, height and starting x in three parallel
 * lists, and then positions every child. The container's gravity shifts each row horizontally and
 * the whole block vertically, while each child's layout_gravity aligns it within its row.
 */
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
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup {

	/**
	 * Default alignment is top and left, using START where supported. Only the low horizontal bits
	 * are read when rows are placed, so START and LEFT place rows the same way.
	 */
	private int gravity = (isRtlSupported() ? Gravity.START : Gravity.LEFT) | Gravity.TOP;

	/**
	 * Index i of these three lists describes the same row; all three are rebuilt from scratch on
	 * every onLayout pass.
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
		return new FlowLayout.FlowLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
			// A missing attribute reads as -1, and only positive values go through setGravity;
			// anything else keeps the default alignment.
			int gravity = a.getInt(R.styleable.FlowLayout_android_gravity, -1);
			if(gravity > 0) {
				this.setGravity(gravity);
			}
		} finally {
			a.recycle();
		}

	}

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Rows wrap against the spec size minus horizontal padding. The height keeps the full spec
		// size and serves only as the cap given to children.
		int width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int maxWidth = 0;
		int maxHeight = this.getPaddingTop() + this.getPaddingBottom();
		int lineHeight = 0;
		int lineWidth = 0;
		boolean lastLine = false;
		int childCount = this.getChildCount();

		for(int i = 0; i < childCount; ++i) {
			View child = this.getChildAt(i);
			lastLine = i == childCount - 1;
			if(child.getVisibility() == View.GONE) {
				if(lastLine) {
					maxWidth = Math.max(maxWidth, lineWidth);
					maxHeight += lineHeight;
				}
			} else {
				this.measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, maxHeight);
				FlowLayoutParams lp = (FlowLayoutParams)child.getLayoutParams();
				int childWidth = 0;
				int childWidthMode;
				// MATCH_PARENT becomes the row width less margins, measured exactly. WRAP_CONTENT
				// and other negative values get the row width as a cap, and a fixed width is used
				// as given.
				if(lp.width == LayoutParams.MATCH_PARENT) {
					childWidth = width - (lp.leftMargin + lp.rightMargin);
					childWidthMode = MeasureSpec.EXACTLY;
				} else if(lp.width < 0) {
					childWidth = width;
					childWidthMode = MeasureSpec.AT_MOST;
				} else {
					childWidth = lp.width;
					childWidthMode = MeasureSpec.EXACTLY;
				}

				int childHeight = 0;
				int childHeightMode;
				// A fixed height is exact; otherwise children are unbounded when the parent is,
				// and capped by the parent's full height when it is not.
				if(lp.height >= 0) {
					childHeight = lp.height;
					childHeightMode = MeasureSpec.EXACTLY;
				} else if(heightMode == MeasureSpec.UNSPECIFIED) {
					childHeight = 0;
					childHeightMode = MeasureSpec.UNSPECIFIED;
				} else {
					childHeight = height;
					childHeightMode = MeasureSpec.AT_MOST;
				}

				child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthMode), MeasureSpec.makeMeasureSpec(childHeight, childHeightMode));
				int childMeasuredWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				int newLineWidth = lineWidth + childMeasuredWidth;
				// Example: with width 300 and children 120, 120 and 100 wide including margins,
				// the first two make a 240-wide row. The third would give 340, so the first row's
				// width and height are committed and the third child starts a new row.
				if(newLineWidth > width) {
					maxWidth = Math.max(maxWidth, lineWidth);
					maxHeight += lineHeight;
					lineHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
					lineWidth = childMeasuredWidth;
				} else {
					lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
					lineWidth = newLineWidth;
				}

				// The open row is added to the totals only when the last child is reached; the
				// GONE branch above does the same when the last child is hidden.
				if(lastLine) {
					maxWidth = Math.max(maxWidth, lineWidth);
					maxHeight += lineHeight;
				}
			}
		}

		maxWidth += this.getPaddingLeft() + this.getPaddingRight();
		int measuredWidth = widthMode == MeasureSpec.EXACTLY?MeasureSpec.getSize(widthMeasureSpec):maxWidth;
		int measuredHeight = heightMode == MeasureSpec.EXACTLY?height:maxHeight;
		this.setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int linesBottom = this.getPaddingTop();
		this.lines.clear();
		this.lineHeights.clear();
		this.lineOffsets.clear();
		int layoutWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		int layoutHeight = this.getHeight();
		int lineHeight = 0;
		ArrayList<View> lineViews = new ArrayList<View>();
		int childWidth = 0;
		int lineLength = 0;
		float horizontalOffsetFactor;
		// Converts horizontal gravity into the share of a row's spare width placed before it: none
		// for left, half for center, all for right. Any other value is treated as left.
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

		int i = 0;

		int childHeight;
		while(i < this.getChildCount()) {
			View child = this.getChildAt(i);
			if(child.getVisibility() != View.GONE) {
				FlowLayoutParams lp = (FlowLayoutParams)child.getLayoutParams();
				childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
				// A child that would pass the width inside the padding closes the current line and
				// opens a new one.
				if(lineLength + childWidth > layoutWidth) {
					// A child wider than the whole row, arriving while lineLength is 0, first
					// records an empty row of height 0, which adds no height.
					this.lineHeights.add(lineHeight);
					this.lines.add(lineViews);
					// Example: layoutWidth 300, a 240-wide row and center gravity give (300 - 240)
					// * 0.5 = 30, plus the left padding.
					this.lineOffsets.add((int)((layoutWidth - lineLength) * horizontalOffsetFactor) + this.getPaddingLeft());
					linesBottom += lineHeight;
					lineViews = new ArrayList<View>();
					lineLength = 0;
					lineHeight = 0;
				}

				lineLength += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
				lineViews.add(child);
			}

			++i;
		}

		// The open row is always recorded, so even with no visible children there is one empty
		// row.
		this.lineHeights.add(lineHeight);
		this.lines.add(lineViews);
		this.lineOffsets.add((int)((layoutWidth - lineLength) * horizontalOffsetFactor) + this.getPaddingLeft());
		linesBottom += lineHeight;
		// Vertical gravity moves all rows together by the space left between the summed row
		// heights and the bottom padding, and this can be negative when rows overflow. Example:
		// height 500, no padding and rows totalling 200 give 150 for center and 300 for bottom.
		int layoutSize = layoutHeight - this.getPaddingBottom();
		int lineCount = this.lines.size();
		int verticalOffset = 0;
		switch(this.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				verticalOffset = (layoutSize - linesBottom) / 2;
				break;
			case Gravity.BOTTOM:
				verticalOffset = layoutSize - linesBottom;
		}

		int lineTop = this.getPaddingTop();

		for(i = 0; i < lineCount; ++i) {
			int currentLineHeight = this.lineHeights.get(i);
			List<View> lineChildren = this.lines.get(i);
			int offsetX = this.lineOffsets.get(i);
			int lineViewCount = lineChildren.size();

			for(int j = 0; j < lineViewCount; ++j) {
				View lineChild = lineChildren.get(j);
				if(lineChild.getVisibility() != View.GONE) {
					FlowLayoutParams lp = (FlowLayoutParams)lineChild.getLayoutParams();
					int childWidthMode;
					// A child asking for MATCH_PARENT height is measured again with an exact
					// height equal to its row height minus vertical margins, so it stretches to
					// the tallest child in that row.
					if(lp.height == LayoutParams.MATCH_PARENT) {
						int childWidthSize;
						// Widths are measured against the line width as in onMeasure
						if(lp.width == LayoutParams.MATCH_PARENT) {
							childWidthSize = layoutWidth - lp.leftMargin - lp.rightMargin;
							childWidthMode = MeasureSpec.EXACTLY;
						} else if(lp.width < 0) {
							childWidthSize = layoutWidth;
							childWidthMode = MeasureSpec.AT_MOST;
						} else {
							childWidthSize = lp.width;
							childWidthMode = MeasureSpec.EXACTLY;
						}

						lineChild.measure(MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode), MeasureSpec.makeMeasureSpec(currentLineHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
					}

					int measuredWidth = lineChild.getMeasuredWidth();
					int measuredHeight = lineChild.getMeasuredHeight();
					int childLeft = offsetX + lp.leftMargin;
					int topOffset = 0;
					// Only a layout_gravity with vertical bits is checked, and only exact
					// CENTER_VERTICAL, CENTER or BOTTOM values move the child. Combined values
					// such as BOTTOM|RIGHT, and the default -1, leave it at the row top. Example:
					// row height 60, child 40 high, no margins: center gives 10 and bottom gives
					// 20.
					if(Gravity.isVertical(lp.gravity)) {
						switch(lp.gravity) {
							case Gravity.CENTER_VERTICAL:
								topOffset = (currentLineHeight - measuredHeight - lp.topMargin - lp.bottomMargin) / 2;
								break;
							case Gravity.CENTER:
								topOffset = (currentLineHeight - measuredHeight - lp.topMargin - lp.bottomMargin) / 2;
								break;
							case Gravity.BOTTOM:
								topOffset = currentLineHeight - measuredHeight - lp.topMargin - lp.bottomMargin;
						}
					}

					int childTop = lineTop + lp.topMargin + topOffset + verticalOffset;
					lineChild.layout(childLeft, childTop, offsetX + measuredWidth + lp.leftMargin, lineTop + measuredHeight + lp.topMargin + topOffset + verticalOffset);
					// offsetX moves past the child and both of its margins, so the next child in
					// the row starts right after them.
					offsetX += measuredWidth + lp.leftMargin + lp.rightMargin;
				}
			}

			lineTop += currentLineHeight;
		}

	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setGravity(int gravity) {
		// Missing horizontal or vertical parts are filled with start or left and with top before
		// the value is stored, and a change triggers a new layout pass.
		if(this.gravity != gravity) {
			if((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
				gravity |= isRtlSupported()?Gravity.START:Gravity.LEFT;
			}

			if((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.TOP;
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

	public static class FlowLayoutParams extends MarginLayoutParams {

		/**
		 * -1 means no layout_gravity; only the constructor that reads XML attributes sets another
		 * value.
		 */
		public int gravity = -1;

		public FlowLayoutParams(int width, int height) {
			super(width, height);
		}

		public FlowLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
			try {
				this.gravity = a.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, -1);
			} finally {
				a.recycle();
			}

		}

		public FlowLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
