/*
 * Connects MainActivity to its layout. Each of the three tabs gets a click listener that forwards
 * to MainActivity.onClick, and tabList is filled with the home and mine tabs. unbind() undoes both
 * and may be called only once.
 */
package com.obdelio.portrait.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View homeTabView;
    private View customTabView;
    private View mineTabView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Without an explicit root, views are looked up from the window's decor view, which holds
        // the whole layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, naming the bound method in its message.
        view = Utils.findRequiredView(source, R.id.home_tab, "method 'onClick'");
        homeTabView = view;
        // The debouncing listener ignores further clicks until the main thread has finished with
        // the current one, so a rapid double tap does not switch pages twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.custom_tab, "method 'onClick'");
        customTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mine_tab, "method 'onClick'");
        mineTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The list order, home then mine, sets the indexes MainActivity relies on: 0 is home and 1
        // is mine.
        target.tabList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.home_tab, "field 'tabList'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mine_tab, "field 'tabList'", LinearLayout.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind() finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabList = null;

        // Removing the listeners stops taps from reaching a target whose bindings are gone.
        homeTabView.setOnClickListener(null);
        homeTabView = null;
        customTabView.setOnClickListener(null);
        customTabView = null;
        mineTabView.setOnClickListener(null);
        mineTabView = null;
    }
}
