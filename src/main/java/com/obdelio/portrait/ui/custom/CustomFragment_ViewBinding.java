/*
 * Connects CustomFragment to its inflated view: it fills title and backImg by id and sends clicks
 * on custom_portrait to the fragment's onClick. unbind clears the fields and the listener again
 * and may run only once per binding.
 */
package com.obdelio.portrait.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class CustomFragment_ViewBinding implements Unbinder {
  private CustomFragment target;

  /**
   * Kept only so unbind can detach the listener it attached.
   */
  private View viewCustomPortrait;

  @UiThread
  public CustomFragment_ViewBinding(final CustomFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.custom_portrait, "method 'onClick'");
    viewCustomPortrait = view;
    // The debouncing listener drops a click that comes right after another one, so a double tap
    // opens one screen.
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
    CustomFragment target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.backImg = null;

    viewCustomPortrait.setOnClickListener(null);
    viewCustomPortrait = null;
  }
}
