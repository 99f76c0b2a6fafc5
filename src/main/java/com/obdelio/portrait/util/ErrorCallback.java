/*
 * Callback through which a failed request's Throwable reaches the caller.
 */
package com.obdelio.portrait.util;

/**
 * @desc: 请求失败的回调
 */
public interface ErrorCallback {
    void onError(Throwable t);
}
