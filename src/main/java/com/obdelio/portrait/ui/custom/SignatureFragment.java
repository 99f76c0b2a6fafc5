/*
 * Shows a fixed set of seven text labels as tappable chips in a FlowLayout, and posts a
 * StringHolder with a label's full text on the default EventBus when it is tapped.
 */
package com.obdelio.portrait.ui.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseFragment;
import com.obdelio.portrait.event.StringHolder;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.ui.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignatureFragment extends BaseFragment {

    @BindView(R.id.label_view)
    FlowLayout labelView;

    private Context context;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signature_fragment, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // The list order becomes each chip's view id and its position in the layout.
        List<String> labels = new ArrayList<>();
        labels.add("这只是一个标签~");
        labels.add("nice");
        labels.add("cute");
        labels.add("哈哈哈哈");
        labels.add("我也不知道该推荐什么");
        labels.add("@example_user");
        labels.add("你好，夏天");
        showLabels(labels);
    }

    private void showLabels(final List<String> labels) {
        // One params object is shared by every chip, so changing it inside the loop affects all of
        // them.
        FlowLayout.FlowLayoutParams layoutParams = new FlowLayout.FlowLayoutParams(FlowLayout.FlowLayoutParams.WRAP_CONTENT, FlowLayout
                .FlowLayoutParams.WRAP_CONTENT);
        // Clears existing chips so that calling this again replaces the labels instead of adding
        // to them.
        labelView.removeAllViews();
        for (int i =0; i< labels.size(); i++) {
            TextView textView = new TextView(context);
            // The shown text drops every occurrence of the R.string.portrait text, but the click
            // posts the unchanged label.
            textView.setText(labels.get(i).replace(getString(R.string.portrait), ""));
            textView.setBackgroundResource(R.drawable.label_hot_bg_selector);
            textView.setTextSize(12);
            int paddingHorizontal = DensityUtil.dp2px(context, 12);
            int paddingVertical = DensityUtil.dp2px(context, 6);
            textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_66));
            // Both margins are 10 dp, giving the gap to the right of each chip and below it.
            layoutParams.bottomMargin = layoutParams.rightMargin = DensityUtil.dp2px(context, 10);
            textView.setLayoutParams(layoutParams);
            // Ids run 0, 1, 2 and so on, in list order.
            textView.setId(i);
            // The anonymous listener can only capture an effectively final copy of the loop index.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringHolder stringHolder = new StringHolder();
                    stringHolder.setText(labels.get(finalI));
                    EventBus.getDefault().post(stringHolder);
                }
            });
            labelView.addView(textView);
        }
    }
}
