/*
 * Connects PhotoProcessActivity to its window: it fills the title, image, save, signature,
 * sticker, filter and viewPager fields by id and points clicks on five views at the activity's
 * onClick. The field and listener references it keeps let unbind undo exactly that work, once.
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
import com.obdelio.portrait.ui.widget.NoScrollViewPager;

public class PhotoProcessActivity_ViewBinding implements Unbinder {
  private PhotoProcessActivity target;

  /**
   * Each of these five fields holds a view that got a listener, so unbind can detach it.
   */
  private View viewRightTxt;

  private View viewSignature;

  private View viewSticker;

  private View viewFilter;

  private View viewBackImg;

  @UiThread
  public PhotoProcessActivity_ViewBinding(PhotoProcessActivity target) {
    // Binds against the decor view, so ids anywhere in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoProcessActivity_ViewBinding(final PhotoProcessActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.img, "field 'image'", ImageView.class);
    // right_txt is both the save field and a click source, so the view is found once, then cast
    // for the field and used for the listener.
    view = Utils.findRequiredView(source, R.id.right_txt, "field 'save' and method 'onClick'");
    target.save = Utils.castView(view, R.id.right_txt, "field 'save'", TextView.class);
    viewRightTxt = view;
    // Each listener is a debouncing one that sends the tap to the same onClick, which tells the
    // views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.signature, "field 'signature' and method 'onClick'");
    target.signature = Utils.castView(view, R.id.signature, "field 'signature'", TextView.class);
    viewSignature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker, "field 'sticker' and method 'onClick'");
    target.sticker = Utils.castView(view, R.id.sticker, "field 'sticker'", TextView.class);
    viewSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "field 'filter' and method 'onClick'");
    target.filter = Utils.castView(view, R.id.filter, "field 'filter'", TextView.class);
    viewFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The pager is only bound as a field and gets no listener.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    // back_img has a listener but no field, so it is only looked up as a plain View.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    viewBackImg = view;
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
    PhotoProcessActivity target = this.target;
    // Clearing target first turns any second unbind into this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.title = null;
    target.image = null;
    target.save = null;
    target.signature = null;
    target.sticker = null;
    target.filter = null;
    target.viewPager = null;

    // Listeners are removed before the held views are dropped, so the views no longer call back
    // into the activity.
    viewRightTxt.setOnClickListener(null);
    viewRightTxt = null;
    viewSignature.setOnClickListener(null);
    viewSignature = null;
    viewSticker.setOnClickListener(null);
    viewSticker = null;
    viewFilter.setOnClickListener(null);
    viewFilter = null;
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
  }
}
