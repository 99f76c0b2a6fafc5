/*
 * Connects PhotoFolderActivity's annotated fields to views found by id under a root view, and
 * routes clicks on the title, confirm and back views to its onClick. Each lookup requires the view
 * to exist, so a layout missing one of these ids fails during binding. unbind nulls the fields,
 * removes the three listeners and can be called only once.
 */
package com.obdelio.portrait.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class PhotoFolderActivity_ViewBinding implements Unbinder {
  private PhotoFolderActivity target;

  private View titleClickView;
  private View sureClickView;
  private View backClickView;

  @UiThread
  public PhotoFolderActivity_ViewBinding(PhotoFolderActivity target) {
    // The one-argument form searches from the window's decor view, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoFolderActivity_ViewBinding(final PhotoFolderActivity target, View source) {
    this.target = target;

    View view;
    target.titleRL = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onClick'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    sureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.loadingData = Utils.findRequiredViewAsType(source, R.id.loading_data, "field 'loadingData'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The back view is bound only for its click, and no field receives it.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoFolderActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleRL = null;
    target.title = null;
    target.sure = null;
    target.loadingData = null;
    target.recyclerView = null;

    // Removing the listeners stops the views from holding the activity through them.
    titleClickView.setOnClickListener(null);
    titleClickView = null;
    sureClickView.setOnClickListener(null);
    sureClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
