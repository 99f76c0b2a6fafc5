/*
 * Finds LabelEditActivity's keyword field and sure button, routes sure clicks to the activity's
 * onClick through a debouncing listener, and undoes both in unbind.
 */
package com.obdelio.portrait.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class LabelEditActivity_ViewBinding implements Unbinder {
  private LabelEditActivity target;

  /**
   * Held only so unbind can remove the click listener.
   */
  private View viewSure;

  @UiThread
  public LabelEditActivity_ViewBinding(LabelEditActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabelEditActivity_ViewBinding(final LabelEditActivity target, View source) {
    this.target = target;

    View view;
    target.keyword = Utils.findRequiredViewAsType(source, R.id.keyword, "field 'keyword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sure, "method 'onClick'");
    viewSure = view;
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
    LabelEditActivity target = this.target;
    // The binding can be cleared once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyword = null;

    viewSure.setOnClickListener(null);
    viewSure = null;
  }
}
