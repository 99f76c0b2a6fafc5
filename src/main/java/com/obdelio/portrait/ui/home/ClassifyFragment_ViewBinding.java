/*
 * Connects ClassifyFragment's view fields and its Retry handler to views found in the inflated
 * layout, and undoes this in unbind. Each lookup is required, so a missing or wrongly typed view
 * fails in the constructor rather than later in the fragment.
 */
package com.obdelio.portrait.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class ClassifyFragment_ViewBinding implements Unbinder {
    private ClassifyFragment target;

    private View noNetworkRetryView;

    @UiThread
    public ClassifyFragment_ViewBinding(final ClassifyFragment target, View source) {
        this.target = target;

        View view;
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.no_network_retry, "method 'onTry'");
        noNetworkRetryView = view;
        // Repeated clicks in quick succession are dropped, so a fast double tap on Retry does not
        // call onTry twice at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTry(v);
            }
        });
        // This order fixes the indices the fragment relies on: 0 is loading, 1 is no-network and 2
        // is empty content.
        target.goneViews = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.loading_data, "field 'goneViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.no_network, "field 'goneViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'goneViews'", LinearLayout.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassifyFragment target = this.target;
        // unbind can run only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.goneViews = null;

        // Removing the listener stops a late click from calling onTry on the released fragment.
        noNetworkRetryView.setOnClickListener(null);
        noNetworkRetryView = null;
    }
}
