/*
 * Connects ClassifyActivity's title, search icon, tab strip and pager fields to views in its
 * layout, and routes clicks on the back and search icons to its onClick. The one-argument
 * constructor uses the window's decor view as the root to search. Each view must exist with the
 * expected type, or the lookup fails.
 */
package com.obdelio.portrait.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class ClassifyActivity_ViewBinding implements Unbinder {
  private ClassifyActivity target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View searchView;

  private View backView;

  @UiThread
  public ClassifyActivity_ViewBinding(ClassifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassifyActivity_ViewBinding(final ClassifyActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The search icon is both a field and a click target, so it is looked up once, cast for the
    // field and then given a listener.
    view = Utils.findRequiredView(source, R.id.right_img, "field 'search' and method 'onClick'");
    target.search = Utils.castView(view, R.id.right_img, "field 'search'", ImageView.class);
    searchView = view;
    // The debouncing listener filters out rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.labelTab = Utils.findRequiredViewAsType(source, R.id.label_tab, "field 'labelTab'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    backView = view;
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
    ClassifyActivity target = this.target;
    // The target is nulled first, so a second call throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.search = null;
    target.labelTab = null;
    target.viewPager = null;

    // Removing the listeners drops their references to the activity along with the cleared fields.
    searchView.setOnClickListener(null);
    searchView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
