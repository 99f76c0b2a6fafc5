/*
 * Looks up the detail screen's views by id under a root view, stores them in the activity's fields
 * and sets click listeners that forward taps to the activity's onClick, onChose or onTry methods.
 * The constructor binds everything at once, so it must run after the activity's layout is in
 * place. A missing id or a view of the wrong type makes ButterKnife throw. unbind undoes every
 * step: it clears the fields, removes each listener and then refuses a second call.
 */
package com.obdelio.portrait.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;
import com.obdelio.portrait.ui.widget.FlowLayout;

public class ImgDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null and uses that null to detect a repeated call.
   */
  private ImgDetailActivity target;

  /**
   * Each view field below holds a view that got a listener, so unbind can remove that listener,
   * even for back_img and no_network_retry, which have no field on the activity.
   */
  private View viewTitle;

  private View viewRightImg;

  private View viewBigImg;

  private View viewSmallImg;

  private View viewSquareImg;

  private View viewCircleImg;

  private View viewBackImg;

  private View viewNoNetworkRetry;

  @UiThread
  public ImgDetailActivity_ViewBinding(ImgDetailActivity target) {
    // Binds against the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImgDetailActivity_ViewBinding(final ImgDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onClick'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    viewTitle = view;
    // Every listener is ButterKnife's debouncing listener and captures target, so these views keep
    // the activity reachable until unbind removes the listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The header's right image shares the onClick handler with the title and the back view.
    view = Utils.findRequiredView(source, R.id.right_img, "field 'moreImg' and method 'onClick'");
    target.moreImg = Utils.castView(view, R.id.right_img, "field 'moreImg'", ImageView.class);
    viewRightImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    // The four size and shape views share one handler, onChose, which receives the tapped view to
    // tell them apart.
    view = Utils.findRequiredView(source, R.id.big_img, "field 'bigImg' and method 'onChose'");
    target.bigImg = Utils.castView(view, R.id.big_img, "field 'bigImg'", TextView.class);
    viewBigImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_img, "field 'smallImg' and method 'onChose'");
    target.smallImg = Utils.castView(view, R.id.small_img, "field 'smallImg'", TextView.class);
    viewSmallImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.square_img, "field 'squareImg' and method 'onChose'");
    target.squareImg = Utils.castView(view, R.id.square_img, "field 'squareImg'", TextView.class);
    viewSquareImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_img, "field 'circleImg' and method 'onChose'");
    target.circleImg = Utils.castView(view, R.id.circle_img, "field 'circleImg'", TextView.class);
    viewCircleImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChose(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.labelLayout = Utils.findRequiredViewAsType(source, R.id.label_flow, "field 'labelLayout'", FlowLayout.class);
    // Back and retry are bound for clicks only; the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    viewBackImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_network_retry, "method 'onTry'");
    viewNoNetworkRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTry(v);
      }
    });
    // List order sets the indexes: 0 is the loading view and 1 is the no-network view.
    target.goneViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.loading_data, "field 'goneViews'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.no_network, "field 'goneViews'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ImgDetailActivity target = this.target;
    // A second unbind throws instead of failing later on the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.moreImg = null;
    target.scrollView = null;
    target.bigImg = null;
    target.smallImg = null;
    target.squareImg = null;
    target.circleImg = null;
    target.recyclerView = null;
    target.labelLayout = null;
    target.goneViews = null;

    // Dropping each listener releases the captured activity from views that may outlive the
    // binding.
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewRightImg.setOnClickListener(null);
    viewRightImg = null;
    viewBigImg.setOnClickListener(null);
    viewBigImg = null;
    viewSmallImg.setOnClickListener(null);
    viewSmallImg = null;
    viewSquareImg.setOnClickListener(null);
    viewSquareImg = null;
    viewCircleImg.setOnClickListener(null);
    viewCircleImg = null;
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
    viewNoNetworkRetry.setOnClickListener(null);
    viewNoNetworkRetry = null;
  }
}
