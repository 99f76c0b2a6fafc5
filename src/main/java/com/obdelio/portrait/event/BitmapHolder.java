/*
 * EventBus message carrying one Bitmap to its subscribers.
 */
package com.obdelio.portrait.event;

import android.graphics.Bitmap;

/**
 * @desc: EventBus 事件：处理后的图片
 */
public class BitmapHolder {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
