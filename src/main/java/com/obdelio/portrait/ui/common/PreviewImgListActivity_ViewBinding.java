/*
 * Wires PreviewImgListActivity's views and clicks: it finds each required view, sets the
 * activity's fields, and attaches click listeners that call onChose for the four mode buttons and
 * onClick for save and collect. The listener-bearing views are held here so that unbind can detach
 * them. unbind nulls every field it set and removes each listener; calling it a second time
 * throws.
 */
package com.obdelio.portrait.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class PreviewImgListActivity_ViewBinding implements Unbinder {
  private PreviewImgListActivity target;

  private View bigImgView;
  private View smallImgView;
  private View squareImgView;
  private View circleImgView;
  private View saveImgView;
  private View collectLayoutView;

  @UiThread
  public PreviewImgListActivity_ViewBinding(PreviewImgListActivity target) {
    // The decor view is the lookup root, so setContentView must have run first; initViews calls
    // bind only after setting the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewImgListActivity_ViewBinding(final PreviewImgListActivity target, View source) {
    this.target = target;

    View view;
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // findRequiredView throws if the id is missing from the layout, and the description text goes
    // into that exception's message.
    view = Utils.findRequiredView(source, R.id.big_img, "field 'bigImg' and method 'onChose'");
    target.bigImg = Utils.castView(view, R.id.big_img, "field 'bigImg'", TextView.class);
    bigImgView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_img, "field 'smallImg' and method 'onChose'");
    target.smallImg = Utils.castView(view, R.id.small_img, "field 'smallImg'", TextView.class);
    smallImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.square_img, "field 'squareImg' and method 'onChose'");
    target.squareImg = Utils.castView(view, R.id.square_img, "field 'squareImg'", TextView.class);
    squareImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_img, "field 'circleImg' and method 'onChose'");
    target.circleImg = Utils.castView(view, R.id.circle_img, "field 'circleImg'", TextView.class);
    circleImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChose(p0);
      }
    });
    // collect is a field only; its clicks come in through the collect_layout container.
    target.collect = Utils.findRequiredViewAsType(source, R.id.collect, "field 'collect'", ImageView.class);
    // save_img has no field on the activity, so only the view is kept here for unbinding.
    view = Utils.findRequiredView(source, R.id.save_img, "method 'onClick'");
    saveImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_layout, "method 'onClick'");
    collectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewImgListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared before the listeners below, all after target has been nulled, so a
    // second call fails at the check above.
    target.count = null;
    target.viewPager = null;
    target.bigImg = null;
    target.smallImg = null;
    target.squareImg = null;
    target.circleImg = null;
    target.collect = null;

    // Removing each listener drops the listener's reference to the activity.
    bigImgView.setOnClickListener(null);
    bigImgView = null;
    smallImgView.setOnClickListener(null);
    smallImgView = null;
    squareImgView.setOnClickListener(null);
    squareImgView = null;
    circleImgView.setOnClickListener(null);
    circleImgView = null;
    saveImgView.setOnClickListener(null);
    saveImgView = null;
    collectLayoutView.setOnClickListener(null);
    collectLayoutView = null;
  }
}
