/*
 * EventBus message carrying both preview switches together, so one post updates both; a switch
 * that was never set is false.
 */
package com.obdelio.portrait.event;

/**
 * @desc: EventBus 事件：预览页的两个开关，small 为小图模式，circle 为圆形模式
 */
public class BooleanHolder {
    private boolean small;
    private boolean circle;

    public boolean isSmall() {
        return small;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }
}
