/*
 * Wires AboutActivity's views in the ButterKnife binding pattern. The constructor looks up the
 * title view and three clickable views in a source view, stores the title in the activity's field
 * and routes each click to the activity's onClick. The clickable views are kept in fields so
 * unbind can detach their listeners. unbind clears everything and works once per binding; a
 * repeated call throws.
 */
package com.obdelio.portrait.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdelio.portrait.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View viewBackImg;
    private View viewStatementLayout;
    private View viewProtocolLayout;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when the id is absent from source, and the quoted string names
        // the member in that failure.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
        viewBackImg = view;
        // DebouncingOnClickListener filters taps that come in quick succession before handing the
        // click on to the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.statement_layout, "method 'onClick'");
        viewStatementLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.protocol_layout, "method 'onClick'");
        viewProtocolLayout = view;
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
        AboutActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the rest makes any later unbind call hit the null check above and
        // throw.
        this.target = null;

        target.title = null;

        // Removing the listeners drops the anonymous classes, which hold references to the
        // activity.
        viewBackImg.setOnClickListener(null);
        viewBackImg = null;
        viewStatementLayout.setOnClickListener(null);
        viewStatementLayout = null;
        viewProtocolLayout.setOnClickListener(null);
        viewProtocolLayout = null;
    }
}
