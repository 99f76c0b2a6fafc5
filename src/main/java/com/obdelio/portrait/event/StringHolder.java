/*
 * EventBus message carrying a single piece of text.
 */
package com.obdelio.portrait.event;

/**
 * @desc: EventBus 事件：一段文字（签名标签）
 */
public class StringHolder {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
