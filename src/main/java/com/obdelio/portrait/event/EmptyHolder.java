package com.obdelio.portrait.event;

/**
 * @desc: EventBus 事件：不带数据的通知（收藏有变化）
 */
public class EmptyHolder {
}
