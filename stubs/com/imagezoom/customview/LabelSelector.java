// A stand-in, in stubs/, for the image-zoom library's LabelSelector (com.imagezoom.customview): a
// dimmed panel with the two label kinds to choose from, "心情" (mood) and "地点" (address).
package com.imagezoom.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LabelSelector extends LinearLayout {

    private final TextView mood;
    private final TextView address;

    public LabelSelector(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x66000000);
        mood = addChoice(context, "心情");
        address = addChoice(context, "地点");
    }

    private TextView addChoice(Context context, String name) {
        int size = dp(64);
        TextView choice = new TextView(context);
        choice.setText(name);
        choice.setTextColor(Color.WHITE);
        choice.setTextSize(15);
        choice.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xCC000000);
        shape.setStroke(dp(1), Color.WHITE);
        choice.setBackground(shape);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = params.rightMargin = dp(24);
        addView(choice, params);
        return choice;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMoodClicked(View.OnClickListener listener) {
        mood.setOnClickListener(listener);
    }

    public void setAddressClicked(View.OnClickListener listener) {
        address.setOnClickListener(listener);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
