package com.evrotia.ggheart.plugin.mediamanagement.inf;

import java.util.List;

import com.evrotia.core.message.IMessageHandler;

/**
 * The host's message bus as the plug-in sees it.
 */
public interface IMediaMessageManager {
	/**
	 * Delivers a message to the handler registered under handlerId; the handler gets object and
	 * the list as its objects.
	 */
	public boolean sendMessage(Object who, int handlerId, int msgId, int param, Object object,
			List objects);

	/**
	 * Handlers are keyed by getMsgHandlerId, so sendMessage reaches this handler through that id
	 * as handlerId.
	 */
	public boolean registMsgHandler(IMessageHandler handler);
}
