/*
 * Binds Classify items as one TextView per cell, showing the category name with the category's
 * drawable resource drawn above the text.
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.Classify;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeClassifyAdapter extends BaseQuickAdapter<Classify> {

    private Context context;

    public HomeClassifyAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Classify item) {
        bindClassify(helper, item);
    }

    protected void bindClassify(BaseViewHolder helper, Classify classify) {
        Drawable drawable = ContextCompat.getDrawable(context, classify.getIconId());
        // setCompoundDrawables uses the drawable's bounds as they stand. The bounds are therefore
        // set to the intrinsic size before attaching; without this the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        TextView textView = helper.getView(R.id.icon_txt);
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setText(classify.getName());
    }
}
