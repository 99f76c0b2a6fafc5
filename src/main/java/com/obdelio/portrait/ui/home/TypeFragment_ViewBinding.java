/*
 * Binds TypeFragment's swipe layout, grid and three state views from the given root, and sends
 * retry-button clicks to onTry. unbind clears those fields and removes the listener, and it throws
 * if called twice.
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

public class TypeFragment_ViewBinding implements Unbinder {
  private TypeFragment target;

  private View viewNoNetworkRetry;

  @UiThread
  public TypeFragment_ViewBinding(final TypeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the root or the view has another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.no_network_retry, "method 'onTry'");
    // Kept only so unbind can remove this listener, since the fragment has no field for the
    // button.
    viewNoNetworkRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTry(v);
      }
    });
    // List order fixes the indexes TypeFragment uses: 0 loading, 1 no network, 2 empty content.
    target.goneViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.loading_data, "field 'goneViews'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.no_network, "field 'goneViews'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'goneViews'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.goneViews = null;

    // Removing the listener drops the fragment it captured.
    viewNoNetworkRetry.setOnClickListener(null);
    viewNoNetworkRetry = null;
  }
}
