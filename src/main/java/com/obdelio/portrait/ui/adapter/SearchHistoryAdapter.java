/*
 * Lists past searches, one row per SearchHistory, each showing its keyword with a delete control
 * beside it.
 */
package com.obdelio.portrait.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.SearchHistory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistory> {

    private Context context;

    public SearchHistoryAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchHistory item) {
        bindHistory(helper, item);
    }

    protected void bindHistory(BaseViewHolder helper, SearchHistory history) {
        TextView keyword = helper.getView(R.id.keyword);
        keyword.setText(history.getSearchKey());
        // Registers del_key as a child-click target. Taps on it go to the adapter's
        // item-child-click listener with the row position, not to the row's own click handler.
        helper.addOnClickListener(R.id.del_key);
    }

}
