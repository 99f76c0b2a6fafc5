/*
 * Shows a popup with a four-column grid of share targets. Tapping one shares a web link, described
 * by a ShareInfo, to the matching platform through the Umeng share SDK, and then closes the popup.
 * The constructor inflates the board, fills the grid through setupList, which builds the four
 * entries with initClassifies, and then configures the popup. Callers may pass the host activity
 * to dimWindow to darken it, and the dismiss listener restores full opacity on that same activity.
 * Share outcomes arrive at shareListener, which reports each one with a toast.
 */
package com.obdelio.portrait.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.Classify;
import com.obdelio.portrait.bean.ShareInfo;
import com.obdelio.portrait.ui.adapter.HomeClassifyAdapter;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow {


    /**
     * Shared by dimWindow and the dismiss listener. It holds the attributes of the activity window
     * that was last dimmed.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Set only by dimWindow. While it is null, dismissing leaves the window alpha alone.
     */
    private Activity activity;
    private Context context;
    private View contentView;
    /**
     * The grid entries. Their order must match the position cases in the item click listener in
     * setupList.
     */
    private List<Classify> classifies = new ArrayList<>();
    private RecyclerView classifyList;

    private CommonDialog.Builder builder;
    private CommonDialog loadingDialog;

    /**
     * context must be an Activity because shareTo casts it to one when starting a share. shareInfo
     * is captured by the click listener, and its getters are read at tap time, not here.
     */
    public SharePopupWindow(Context context, final ShareInfo shareInfo, int contentId, int classifyId) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.custom_share_board, null);

        classifyList = contentView.findViewById(R.id.grid_view);


        // setupList uses classifyList, so the findViewById above must run first.
        setupList(shareInfo, contentId, classifyId);

        builder = new CommonDialog.Builder(context);
        builder.setType(CommonDialog.TYPE_LOADING);
        builder.setMessage("加载中...");
        loadingDialog = builder.create();


        setContentView(contentView);
        // Focusable so the popup takes key input, which lets the back key dismiss it.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopAnim);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        setBackgroundDrawable(dw);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Covers popups shown without a dimWindow call, where no activity was recorded.
                if (activity != null) {
                    windowParams = activity.getWindow().getAttributes();
                    windowParams.alpha = 1f;
                    activity.getWindow().setAttributes(windowParams);
                }
            }
        });

    }

    /**
     * Builds the entries first and then a grid of four columns, so the four entries fill exactly
     * one row.
     */
    private void setupList(final ShareInfo shareInfo, int contentId, int classifyId) {

        initClassifies(contentId);

        classifyList.setLayoutManager(new GridLayoutManager(context, 4));
        classifyList.addItemDecoration(new GridSpacingItemDecoration.Builder(context).setHeight(DensityUtil.dp2px(context, 18)).setColors(R.color.white).build());
        classifyList.setHasFixedSize(true);
        classifyList.setNestedScrollingEnabled(false);
        HomeClassifyAdapter adapter = new HomeClassifyAdapter(context, R.layout.home_classify_item);
        classifyList.setAdapter(adapter);
        adapter.setNewData(classifies);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                // Positions follow the order in initClassifies: 0 WEIXIN, 1 WEIXIN_CIRCLE, 2 QQ, 3
                // QZONE. Any other position does nothing and leaves the popup open.
                switch (position) {
                    case 0:
                        shareTo(SHARE_MEDIA.WEIXIN, shareInfo);
                        // The popup closes right after the share starts. The outcome is reported
                        // by the shareListener toasts, not by the popup.
                        dismiss();
                        break;
                    case 1:
                        shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, shareInfo);
                        dismiss();
                        break;
                    case 2:
                        shareTo(SHARE_MEDIA.QQ, shareInfo);
                        dismiss();
                        break;
                    case 3:
                        shareTo(SHARE_MEDIA.QZONE, shareInfo);
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Builds a UMWeb card with title, thumbnail and description for targetUrl, and starts the
     * share on the given platform. A null or empty cover URL falls back to the launcher icon,
     * decoded as a bitmap. Sharing needs both targetUrl and contentTitle; if either is null, a
     * failure toast is shown and nothing is shared. An empty string that is not null still passes
     * this check.
     */
    private void shareTo(SHARE_MEDIA platform, ShareInfo shareInfo) {
        System.out.println("coverUrl===========" + shareInfo.getCoverUrl());
        UMImage thumb = null;
        if (shareInfo.getCoverUrl() != null && !"".equals(shareInfo.getCoverUrl())) {
            thumb = new UMImage(context, shareInfo.getCoverUrl());
        } else {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            thumb = new UMImage(context, bm);
        }


        if (shareInfo.getTargetUrl() != null && shareInfo.getContentTitle() != null) {
            UMWeb web = new UMWeb(shareInfo.getTargetUrl());
            web.setTitle(shareInfo.getContentTitle());//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(shareInfo.getDesc());//描述
            // This cast is why the popup's context must be an Activity. The result is delivered to
            // shareListener.
            new ShareAction((Activity) context).setPlatform(platform)
                    .setCallback(shareListener).withText(shareInfo.getContentTitle())
                    .withMedia(web)
                    .share();
        } else {
            Toast.makeText(context, "分享失败,请稍后再试", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This order sets grid positions 0 to 3 and must stay in step with the switch in setupList.
     */
    private void initClassifies(final int contentId) {
        Classify weChat = new Classify();
        addClassify(classifies, weChat, "微信", R.drawable.wechat_icon);

        Classify wechatCircle = new Classify();
        addClassify(classifies, wechatCircle, "朋友圈", R.drawable.circle_icon);

        Classify qq = new Classify();
        addClassify(classifies, qq, "QQ", R.drawable.qq_icon);

        Classify qqZone = new Classify();
        addClassify(classifies, qqZone, "QQ空间", R.drawable.zone_icon);
    }

    /**
     * Fills in the given entry and appends it to the list. It never replaces an entry, so repeated
     * calls add duplicates.
     */
    private void addClassify(List<Classify> classifies, Classify classify, String name, int id) {
        classify.setName(name);
        classify.setIconId(id);
        classifies.add(classify);

    }

    /**
     * Sets the activity window to 40% opacity and records the activity so the dismiss listener can
     * later restore alpha to 1. If the popup is never shown and dismissed, the activity stays
     * dimmed.
     */
    public void dimWindow(Activity context) {
        activity = context;
        windowParams = context.getWindow().getAttributes();
        windowParams.alpha = 0.4f;
        context.getWindow().setAttributes(windowParams);

    }

    /**
     * Callbacks for share results. onStart does nothing, and each of result, error and cancel
     * shows its own short toast using the popup's context.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

}
