/*
 * Holds an immutable chat message, its text plus an int type that MsgAdapter compares with
 * TYPE_SENT.
 */
package com.wellevel.ytk.entity;

/**
 * 客服聊天消息
 */
public class Msg {
    private final String content;
    private final int type;

    public Msg(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
