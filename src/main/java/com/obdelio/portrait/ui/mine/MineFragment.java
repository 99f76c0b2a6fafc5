/*
 * Builds the "mine" tab. It inflates the tab layout, binds its views, shows the tab title with the
 * back arrow hidden, and shows the current cache size. Taps on five entries open a screen, the
 * app's store page or a cache-clearing dialog. The dialog's confirm handler clears the cache,
 * writes the new size into the same label and shows a toast. The context captured when the view is
 * created is used for every later intent, toast and cache call.
 */
package com.obdelio.portrait.ui.mine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseFragment;
import com.obdelio.portrait.ui.widget.CommonDialog;
import com.obdelio.portrait.util.CacheUtil;

public class MineFragment extends BaseFragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.cache)
    TextView cache;

    /**
     * This is the activity captured in createView and is null until then, so clicks and cache
     * calls depend on the view having been created.
     */
    private Context context;
    private CommonDialog.Builder dialogBuilder;
    /**
     * Holds the dialog from the latest showClearCacheDialog call; the confirm listener reads this
     * field at tap time to dismiss it.
     */
    private CommonDialog dialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment, container, false);
        context = getActivity();
        // Fills title, backImg and cache and attaches the click handlers; initViews reads those
        // fields, so binding has to happen first.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void initViews() {
        title.setText(getString(R.string.mine_tab_txt));
        backImg.setVisibility(View.GONE);
        // A failed size lookup is only logged, so the cache label keeps whatever text the layout
        // gave it.
        try {
            String cacheSize = CacheUtil.getTotalCacheSize(context);
            cache.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("portrait", "=====e======" + e.getMessage());
        }
    }

    /**
     * 通过butterknife设置button的点击监听
     *
     * @param view
     */
    @OnClick({R.id.mine_collect, R.id.drop_cache, R.id.feedback, R.id.give_praise, R.id.about})
    void onClick(View view) {

        // One intent object serves the three in-app destinations, and each case sets its target
        // class before starting it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.mine_collect://我的收藏
                intent.setClass(context, MineCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.drop_cache://清除缓存
                showClearCacheDialog();
                break;
            case R.id.give_praise://鼓励作者
                // Opens this app's own listing through the market scheme. If no installed app
                // handles that scheme, startActivity throws ActivityNotFoundException and a short
                // toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "未安装应用市场", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.feedback://意见反馈
                intent.setClass(context, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.about://关于作者
                intent.setClass(context, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 展示缓存清理的弹框
     */
    private void showClearCacheDialog() {
        dialogBuilder = new CommonDialog.Builder(context);
        dialogBuilder.setType(CommonDialog.TYPE_CONFIRM);
        dialogBuilder.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This runs at tap time, after create() below has assigned dialog. Clearing first
                // and then re-reading the size makes the label show what remains. Any failure is
                // only logged and the toast is skipped.
                dialog.dismiss();
                try {
                    CacheUtil.clearAllCache(context);
                    String cacheSize = CacheUtil.getTotalCacheSize(context);
                    cache.setText(cacheSize);
                    Toast.makeText(context, "缓存清理完成", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("portrait", "=====e======" + e.getMessage());
                }
            }
        });
        dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.show();
    }
}
