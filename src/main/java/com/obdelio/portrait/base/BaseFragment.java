/*
 * Base fragment that builds its view through createView once, runs initViews once, and returns the
 * same cached view on every later onCreateView.
 */
package com.obdelio.portrait.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @desc: Fragment 基类：createView 创建并绑定视图，随后 initViews
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set on the first onCreateView and kept for the whole life of the fragment instance.
     */
    private View rootView;

    /**
     * The view is made once per instance. A page that is detached and attached again (tabs, view
     * pager) gets the same view back, so initViews and EventBus registration do not run twice.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
            initViews();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // A cached view is first removed from its old parent, because Android refuses to add a
        // view that still has a parent.
        return rootView;
    }

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initViews();
}
