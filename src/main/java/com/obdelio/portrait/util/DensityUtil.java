/*
 * Static helpers for converting sizes, checking the network, hiding the soft keyboard and checking
 * a phone number.
 */
package com.obdelio.portrait.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @desc: 尺寸换算、网络状态、软键盘和手机号校验
 */
public class DensityUtil {

    /**
     * dp 转 px：乘以屏幕密度后四舍五入
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5 is
        // 4.5, plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 当前网络是否已连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no window token, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 是否是 11 位手机号：1 开头，第二位 3 到 9
     */
    public static boolean isPhoneNumber(String number) {
        // matches tests the whole string, so any extra characters fail; a null number throws.
        return number.matches("1[3-9]\\d{9}");
    }
}
