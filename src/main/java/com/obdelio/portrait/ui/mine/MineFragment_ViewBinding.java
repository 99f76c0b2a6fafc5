/*
 * Connects MineFragment to an inflated view. It stores the title, back image and cache label in
 * the fragment's fields. It sends clicks on the collection, clear-cache, feedback, praise and
 * about entries to the fragment's single onClick, which tells them apart by view id. Each
 * clickable view is kept in its own field so unbind can detach its listener; unbind also clears
 * the fragment's fields and throws if called a second time.
 */
package com.obdelio.portrait.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View mineCollectView;

  private View dropCacheView;

  private View feedbackView;

  private View givePraiseView;

  private View aboutView;

  /**
   * The caller supplies the root view to search, such as the view inflated in the fragment's
   * createView; every listed id must be present there or the lookup throws.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
    target.cache = Utils.findRequiredViewAsType(source, R.id.cache, "field 'cache'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mine_collect, "method 'onClick'");
    mineCollectView = view;
    // The debouncing listener drops clicks that follow too quickly after a previous one, so a
    // double tap does not start the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.drop_cache, "method 'onClick'");
    dropCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.give_praise, "method 'onClick'");
    givePraiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onClick'");
    aboutView = view;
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
    MineFragment target = this.target;
    // Copying target to a local and nulling the field first makes a second unbind fail at once
    // instead of clearing everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.backImg = null;
    target.cache = null;

    mineCollectView.setOnClickListener(null);
    mineCollectView = null;
    dropCacheView.setOnClickListener(null);
    dropCacheView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    givePraiseView.setOnClickListener(null);
    givePraiseView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
