/*
 * Binds StickerFragment's recyclerView field to the R.id.recycler_view view under the given root,
 * and fails if that view is missing or has another type.
 */
package com.obdelio.portrait.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class StickerFragment_ViewBinding implements Unbinder {
  private StickerFragment target;

  @UiThread
  public StickerFragment_ViewBinding(StickerFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerFragment target = this.target;
    // The target is nulled before the field is cleared, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
