/*
 * Binds the img_url view inside a PreviewImgFragment's inflated layout to its image field. There
 * is only a constructor that takes the source view, because a fragment has no window; unbind
 * clears the field.
 */
package com.obdelio.portrait.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PreviewImgFragment_ViewBinding implements Unbinder {
  private PreviewImgFragment target;

  @UiThread
  public PreviewImgFragment_ViewBinding(PreviewImgFragment target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.img_url, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewImgFragment target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
