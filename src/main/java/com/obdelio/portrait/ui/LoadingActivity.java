/*
 * Shows a splash layout that brightens from 80% to full opacity over one second, then opens
 * MainActivity and closes itself.
 */
package com.obdelio.portrait.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseActivity;

/**
 * @desc: 闪屏界面
 */
public class LoadingActivity extends BaseActivity {
    /**
     * Holds the activity itself, because inside the animation listener `this` is the listener, not
     * a Context.
     */
    private Context context;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, it closes at once instead of showing the
        // splash again.
        if (!isTaskRoot()) {
            finish();
            return;
        }
    }

    @Override
    protected void initViews() {
        contentView = LayoutInflater.from(this).inflate(R.layout.loading_activity, null);
        setContentView(contentView);
        this.context = this;
    }

    @Override
    protected void initData() {
        AlphaAnimation aa = new AlphaAnimation(0.8f, 1.0f);
        aa.setDuration(1000);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                // Finishing after starting MainActivity takes the splash off the back stack, so
                // Back from the main screen does not return here.
                finish();
            }
        });
        // The listener's onAnimationEnd fires only once this animation runs on the inflated
        // content view.
        contentView.startAnimation(aa);
    }

}
