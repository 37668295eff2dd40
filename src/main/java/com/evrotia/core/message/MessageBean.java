/*
 * Holds one queued dispatch: sender, target handlers, message id, parameter and extra objects,
 * plus a filter that only the broadcast senders set; handleBean reads it on the delivering thread.
 */
package com.evrotia.core.message;

import java.util.List;

/**
 * 发送队列中的bean,一个bean对应一次消息发送
 */
class MessageBean {
	List mHandlers;
	int mMsgId;
	int mParam;
	Varargs mObjects;
	Object mWho;
	IMessageFilter mFilter;
	
	public MessageBean(Object who, List handler, int msgId, int param,
			Object... objects) {
		mWho = who;
		mHandlers = handler;
		mMsgId = msgId;
		mParam = param;
		mObjects = new Varargs(objects);
	}
	
	public Object getObject(int index) {
		return mObjects == null ? null : mObjects.getObject(index);
	}
}
