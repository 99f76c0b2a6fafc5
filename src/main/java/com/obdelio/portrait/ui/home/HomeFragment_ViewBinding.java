/*
 * Assigns HomeFragment's five view fields from the inflated layout and routes search clicks to
 * onClick, then clears both in unbind. Every lookup is required, so a layout that lacks one of
 * these ids, or holds the wrong view type, fails while binding.
 */
package com.obdelio.portrait.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    private View searchView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        target.classifyView = Utils.findRequiredViewAsType(source, R.id.classify_view, "field 'classifyView'", RecyclerView.class);
        target.typeTab = Utils.findRequiredViewAsType(source, R.id.type_tab, "field 'typeTab'", LinearLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        view = Utils.findRequiredView(source, R.id.search, "method 'onClick'");
        searchView = view;
        // Repeated clicks in quick succession are dropped, so a fast double tap does not call
        // onClick twice at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // Only one unbind is allowed; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.classifyView = null;
        target.typeTab = null;
        target.viewPager = null;
        target.coordinator = null;
        target.appbar = null;

        // The listener is removed so the search view can no longer reach the released fragment.
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
