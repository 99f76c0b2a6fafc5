// A stand-in, in stubs/, for the image-zoom library's LabelView (com.imagezoom.customview): a text
// label with a round point, placed by its left and top margins in a RelativeLayout.
package com.imagezoom.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imagezoom.customview.bean.LabelInfo;

public class LabelView extends LinearLayout {

    private final View point;
    private final TextView text;
    private LabelInfo tagInfo;

    public LabelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        point = new View(context);
        GradientDrawable pointShape = new GradientDrawable();
        pointShape.setShape(GradientDrawable.OVAL);
        pointShape.setColor(Color.WHITE);
        pointShape.setStroke(dp(2), 0x99000000);
        point.setBackground(pointShape);
        int pointSize = dp(12);
        addView(point, new LayoutParams(pointSize, pointSize));

        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(13);
        GradientDrawable textShape = new GradientDrawable();
        textShape.setColor(0x99000000);
        textShape.setCornerRadius(dp(12));
        text.setBackground(textShape);
        text.setPadding(dp(10), dp(4), dp(10), dp(4));
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = textParams.rightMargin = dp(4);
        addView(text, textParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows the point alone, as the marker of where the next label goes.
     */
    public void init() {
        text.setVisibility(GONE);
    }

    public void setTagInfo(LabelInfo info) {
        tagInfo = info;
        text.setText(info.getName());
        text.setVisibility(VISIBLE);
        setDirection(info.getDirection());
    }

    public LabelInfo getTagInfo() {
        return tagInfo;
    }

    /**
     * Direction 0 puts the text right of the point, any other value left of it.
     */
    private void setDirection(int direction) {
        removeAllViews();
        if (direction == 0) {
            addView(point);
            addView(text);
        } else {
            addView(text);
            addView(point);
        }
    }

    /**
     * Moves the label within its container so that its left and top are x and y.
     */
    public void moveTo(int x, int y) {
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }

    /**
     * Adds the label, hidden until show(), to the container with its left and top at x and y.
     */
    public void addTo(RelativeLayout container, int x, int y, int direction) {
        setDirection(direction);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        setVisibility(INVISIBLE);
        container.addView(this, params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
