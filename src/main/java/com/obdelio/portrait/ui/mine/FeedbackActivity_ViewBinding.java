/*
 * Wires FeedbackActivity's views in the ButterKnife binding pattern. The constructor looks up five
 * views in a source view and stores them in the activity's fields. It also gives submit and the
 * back image click listeners that call the activity's onClick. submit is both a field and a click
 * target, so it is found once and then cast. The two clickable views are kept so unbind can detach
 * their listeners; unbind works once and throws if called again.
 */
package com.obdelio.portrait.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    private View viewSubmit;
    private View viewBackImg;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        // Searches the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.problem = Utils.findRequiredViewAsType(source, R.id.problem, "field 'problem'", EditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", EditText.class);
        view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
        // castView checks that the view already found is a TextView, so one lookup serves both the
        // field and the listener.
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
        viewSubmit = view;
        // Debounced, so taps on submit that come in quick succession are filtered before they
        // reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
        viewBackImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first means a second unbind finds it null and throws.
        this.target = null;

        // The fields are nulled so the activity keeps no views after unbinding.
        target.title = null;
        target.problem = null;
        target.recyclerView = null;
        target.contact = null;
        target.submit = null;

        // Detaching the listeners drops the anonymous classes' references to the activity.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewBackImg.setOnClickListener(null);
        viewBackImg = null;
    }
}
