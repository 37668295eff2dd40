/*
 * Takes the same arguments as IMessageHandler.handleMessage, so one message can pass through both.
 */
package com.evrotia.core.message;

/**
 * 消息过滤器，在消息分发给处理者之前调用，当前主要用于统计
 */
public interface IMessageFilter {

	public boolean handleMessage(Object who, int msgId, int param, Object... objects);
}
