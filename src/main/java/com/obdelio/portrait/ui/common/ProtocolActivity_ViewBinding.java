/*
 * Binds ProtocolActivity's back button, title, web view and loading container into its fields, and
 * routes back-button clicks to the activity's no-argument onClick. unbind clears the fields and
 * the listener; a second call throws.
 */
package com.obdelio.portrait.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  private View backImgView;

  @UiThread
  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    // Uses the decor view as the root, which requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProtocolActivity_ViewBinding(final ProtocolActivity target, View source) {
    this.target = target;

    View view;
    // back_img is both a field and a click source, so the view is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the target's onClick takes no argument.
        target.onClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    // The loading container is bound like the other views here; no visibility is set in this
    // binding.
    target.loadingData = Utils.findRequiredViewAsType(source, R.id.loading_data, "field 'loadingData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.title = null;
    target.webView = null;
    target.loadingData = null;

    // Detaching the listener drops the listener's reference to the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
