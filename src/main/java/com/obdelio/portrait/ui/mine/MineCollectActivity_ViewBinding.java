/*
 * Connects MineCollectActivity to its layout: the constructor finds the title, back image,
 * recycler view and the two views gathered into goneViews, writes them into the activity's fields,
 * and sends back-image clicks to the activity's onClick. unbind reverses this by clearing those
 * fields and the click listener, and may run only once per binding.
 */
package com.obdelio.portrait.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class MineCollectActivity_ViewBinding implements Unbinder {
  private MineCollectActivity target;

  private View backImgView;

  @UiThread
  public MineCollectActivity_ViewBinding(MineCollectActivity target) {
    // Without an explicit root, views are searched in the window's decor view, so the activity's
    // content must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineCollectActivity_ViewBinding(final MineCollectActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Each required lookup throws, naming the quoted field, if the id is absent or has the wrong
    // type. The back image is found once, cast into the field, and kept here so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.goneViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.loading_data, "field 'goneViews'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'goneViews'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MineCollectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.backImg = null;
    target.recyclerView = null;
    target.goneViews = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
