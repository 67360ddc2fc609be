/*
 * Chat message content holding two strings that are fixed in the constructor and read through
 * getters; it has no setters.
 */
package com.example.myesteward.bean;

import io.rong.imlib.model.MessageContent;

/**
 * 自定义聊天消息：内容和附加字段（extra 以逗号分隔），由 CustomizeMessageItemProvider 显示
 */
public class CustomizeMessage extends MessageContent {
	private String content;
	private String extra;

	public CustomizeMessage(String content, String extra) {
		this.content = content;
		this.extra = extra;
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}
}
