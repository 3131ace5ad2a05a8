package com.zalrozo.app.zstyle.event;

/**
 * 新消息提醒
 */
public class NewMsgEvent {
}
