/*
 * Fills SignatureFragment's labelView with the FlowLayout found by id in the inflated view; unbind
 * sets it back to null and throws if called again.
 */
package com.obdelio.portrait.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;
import com.obdelio.portrait.ui.widget.FlowLayout;

public class SignatureFragment_ViewBinding implements Unbinder {
  private SignatureFragment target;

  @UiThread
  public SignatureFragment_ViewBinding(SignatureFragment target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'labelView'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignatureFragment target = this.target;
    // Clearing target first makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
  }
}
