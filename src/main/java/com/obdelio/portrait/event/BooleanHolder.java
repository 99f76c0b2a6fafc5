package com.obdelio.portrait.event;

/**
 * @desc: EventBus 事件：两个开关。预览页中 loggedIn 表示小图模式，notified 表示圆形模式
 */
public class BooleanHolder {
    private boolean loggedIn;
    private boolean notified;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }
}
