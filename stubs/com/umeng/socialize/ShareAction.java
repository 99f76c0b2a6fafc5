/*
 * A stand-in for Umeng share's ShareAction (com.umeng.socialize), in stubs/: the share service is
 * not available here, so share() hands the text and link to Android's own share sheet (an
 * ACTION_SEND chooser) and reports the outcome to the UMShareListener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /**
     * Sends EXTRA_SUBJECT = the link's title and EXTRA_TEXT = the text, the description and the
     * link, one a line. onStart comes first; onResult once the share sheet is started, onError
     * when there is nothing to share or nothing can take the share.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        StringBuilder body = new StringBuilder();
        String subject = null;
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (web != null) {
            subject = web.getTitle();
            appendLine(body, web.getDescription());
            appendLine(body, web.getUrl());
        }
        if (body.length() == 0) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException("nothing to share"));
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            activity.startActivity(Intent.createChooser(send, subject));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private static void appendLine(StringBuilder body, String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        if (body.length() > 0) {
            body.append('\n');
        }
        body.append(line);
    }
}
