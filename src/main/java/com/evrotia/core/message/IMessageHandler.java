package com.evrotia.core.message;

/**
 * 消息处理者
 */
public interface IMessageHandler {

	/**
	 * 处理者ID，作为消息处理者池中的键
	 */
	public int getMsgHandlerId();

	/**
	 * 处理一条消息，返回是否已处理
	 */
	public boolean handleMessage(Object who, int msgId, int param, Object... objects);
}
