/*
 * Hosts three tab pages (home, custom and mine) in one container and switches between them on tab
 * clicks. Each page is added once under its tag. After that it is shown again by detaching the
 * current page and attaching the stored one, so currentFragment must always hold the page on
 * screen. initData sets up the first page, or adopts one the fragment manager restored, before any
 * click is handled. Only the home and mine tabs have a selection highlight; the custom tab clears
 * both.
 */
package com.obdelio.portrait.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseActivity;
import com.obdelio.portrait.ui.custom.CustomFragment;
import com.obdelio.portrait.ui.home.HomeFragment;
import com.obdelio.portrait.ui.mine.MineFragment;

import java.util.List;

/**
 * @desc: APP主界面
 */
public class MainActivity extends BaseActivity {
    private static final String MINE_TAG = "MineFragment";
    private static final String HOME_TAG = "HomeFragment";
    private static final String CUSTOM_TAG = "CustomFragment";
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * The page shown in the container. onClick detaches and hides it, so it must be non-null once
     * initData has run.
     */
    private Fragment currentFragment = null;
    /**
     * Time of the last Back press that showed the exit hint; 0 until the first press.
     */
    private long lastBackPressTime;
    private Context context;
    /**
     * Holds only the home and mine tab layouts, in that order: index 0 is home and index 1 is
     * mine.
     */
    @BindViews({R.id.home_tab, R.id.mine_tab})
    public List<LinearLayout> tabList;

    @Override
    protected void initViews() {
        setContentView(R.layout.main_activity);
        this.context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Home is highlighted by default; the restore loop below may move the highlight.
        tabList.get(0).setSelected(true);
        fragmentManager = getSupportFragmentManager();
        // After a rotation or a restore the manager has brought the pages back itself: the one
        // still attached is the page shown, and no second Home page is added.
        for (String tag : new String[]{HOME_TAG, CUSTOM_TAG, MINE_TAG}) {
            Fragment restored = fragmentManager.findFragmentByTag(tag);
            // If more than one page is still attached, the last in the order home, custom, mine
            // wins. An adopted custom page leaves both tabs unhighlighted.
            if (restored != null && !restored.isDetached()) {
                currentFragment = restored;
                tabList.get(0).setSelected(HOME_TAG.equals(tag));
                tabList.get(1).setSelected(MINE_TAG.equals(tag));
            }
        }
        if (currentFragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HomeFragment fragment = new HomeFragment();
        fragmentTransaction.add(R.id.fragment, fragment, HOME_TAG);
        currentFragment = fragment;
        // commitAllowingStateLoss lets the commit run even after state has been saved, at the cost
        // of losing the change if the activity is then restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @OnClick({R.id.home_tab, R.id.custom_tab, R.id.mine_tab})
    void onClick(View view) {
        // Each click starts a fresh transaction, which is committed only when one of the three tab
        // ids matched.
        fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = null;
        boolean isAdded = false;
        switch (view.getId()) {
            case R.id.home_tab:
                clearTabSelection();
                tabList.get(0).setSelected(true);
                fragment = fragmentManager.findFragmentByTag(HOME_TAG);
                // On the first visit, the new page is added and the current one detached in the
                // same transaction, and isAdded skips the attach step below.
                if (fragment == null) {
                    fragment = new HomeFragment();
                    fragmentTransaction.detach(currentFragment);
                    fragmentTransaction.add(R.id.fragment, fragment, HOME_TAG);
                    isAdded = true;
                }
                break;
            case R.id.custom_tab:
                clearTabSelection();
                fragment = fragmentManager.findFragmentByTag(CUSTOM_TAG);
                if (fragment == null) {
                    fragment = new CustomFragment();
                    fragmentTransaction.detach(currentFragment);
                    fragmentTransaction.add(R.id.fragment, fragment, CUSTOM_TAG);
                    isAdded = true;
                }
                break;
            case R.id.mine_tab:
                clearTabSelection();
                tabList.get(1).setSelected(true);
                fragment = fragmentManager.findFragmentByTag(MINE_TAG);
                if (fragment == null) {
                    fragment = new MineFragment();
                    fragmentTransaction.detach(currentFragment);
                    fragmentTransaction.add(R.id.fragment, fragment, MINE_TAG);
                    isAdded = true;
                }
                break;
        }
        // Other ids leave fragment null, so nothing is committed.
        if (fragment != null) {
            // Clicking the tab already shown finds the same fragment, skips the visibility swap
            // and commits an empty transaction.
            if (currentFragment != fragment) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
                // 已存在的Fragment需要重新attach
                if (!isAdded) {
                    fragmentTransaction.detach(currentFragment);
                    fragmentTransaction.attach(fragment);
                }
            }
            currentFragment = fragment;
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void clearTabSelection() {
        tabList.get(0).setSelected(false);
        tabList.get(1).setSelected(false);

    }

    //返回监听事件
    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms. After a hint shown at 0 ms, a press at 10000 ms
        // shows the hint again. A press at 11500 ms (gap 1500) would then exit, while one at 12500
        // ms instead (gap 2500) shows the hint once more.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

}
