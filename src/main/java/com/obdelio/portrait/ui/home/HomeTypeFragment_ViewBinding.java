/*
 * Binds HomeTypeFragment's annotated fields to views found by ID in the inflated layout, and sends
 * clicks on the no-network retry button to its onTry method. unbind clears those fields and the
 * click listener so the fragment no longer holds the views. It may run only once.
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

public class HomeTypeFragment_ViewBinding implements Unbinder {
  private HomeTypeFragment target;

  private View noNetworkRetryView;

  @UiThread
  public HomeTypeFragment_ViewBinding(final HomeTypeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the ID is missing or the
    // view has another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.no_network_retry, "method 'onTry'");
    noNetworkRetryView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the first one is handled, so
    // a quick double tap calls onTry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTry(clicked);
      }
    });
    // The order of this list sets the indices that HomeTypeFragment uses: loading, then
    // no-network, then empty.
    target.goneViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.loading_data, "field 'goneViews'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.no_network, "field 'goneViews'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'goneViews'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTypeFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.goneViews = null;

    noNetworkRetryView.setOnClickListener(null);
    noNetworkRetryView = null;
  }
}
