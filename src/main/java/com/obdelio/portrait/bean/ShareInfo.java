/*
 * Gson-filled, read-only holder for the sharing data of a picture set. It is Serializable so it
 * can travel inside a DataInfo extra.
 */
package com.obdelio.portrait.bean;

import java.io.Serializable;

/**
 * @desc: 分享信息
 */
public class ShareInfo implements Serializable {
    private String coverUrl;
    private String targetUrl;
    private String contentTitle;
    private String desc;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getDesc() {
        return desc;
    }
}
