/*
 * Keeps two registries of message handlers: one keyed by handler id for handlers that receive
 * every message, and one mapping each message id to a list of handlers for that message. The
 * lookup and registration methods are synchronized on the pool, and the maps are concurrent as
 * well. getHandler finds one handler, checking the global registry before the per-message list.
 * getAllHandlers builds a fresh merged list that callers may reorder or keep. cleanup clears both
 * maps and leaves them null, and MessageManager drops its reference right after calling it.
 */
package com.evrotia.core.message;

import com.evrotia.core.framework.ICleanable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MessageHandler的管理类具备以下功能：
 * 
 * 1.代表全局消息队列 
 * 2.提供注册/注销MessageHandler的能力，并能保存及删除MessageHandler
 * 3.目前支持对所有消息的监听及对特定消息的监听
 * 4.提供后去特定messageType的所有MessageHandler的方法
 * 
 */
class MessageHandlerPool implements ICleanable {

	/**
	 * Handler id to handler, for handlers that receive every message id; a second global
	 * registration with the same handler id replaces the first.
	 */
	private ConcurrentHashMap mAllMsgHandlers;
	/**
	 * Message id to a list of handlers; registration does not check for duplicates, so the same
	 * handler can appear twice in one list.
	 */
	private ConcurrentHashMap mSpecificMsgHandlers;

	MessageHandlerPool() {
		mAllMsgHandlers = new ConcurrentHashMap();
		mSpecificMsgHandlers = new ConcurrentHashMap();
	}

	/**
	 * 获取指定消息类型，指定handlerId的处理消息的handler,
	 * 二者只要有其一满足指定条件的某个handler，都会认为该handler能响应消息
	 * 
	 * @param msgId
	 * @param handlerId
	 * @return
	 */
	synchronized IMessageHandler getHandler(int msgId, int handlerId) {
		// 因为handlerId是唯一的所以先判断全局列表
		IMessageHandler handler = (IMessageHandler) mAllMsgHandlers
				.get(new Integer(handlerId));
		// Example: with handler 7 registered only for message 3, getHandler(3, 7) misses the
		// global map and finds it in the list for 3, while getHandler(4, 7) returns null.
		if (handler == null) {
				// 全局列表不存在的话再判断局部列表
			handler = getHandlerInList(handlerId, (List) mSpecificMsgHandlers
					.get(new Integer(msgId)));
		}
		return handler;
	}
	
	/**
	 * 在handler列表中查找符合id的handler
	 * 
	 * @param handlerId
	 * @param list
	 * @return
	 */
	private synchronized static IMessageHandler getHandlerInList(int handlerId, List list) {
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				IMessageHandler handler = (IMessageHandler) list.get(i);
				// The first entry whose id matches wins; null entries are skipped.
				if (handler != null && handler.getMsgHandlerId() == handlerId) {
					return handler;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 获取所有符合条件的handle,当前全局消息和指定消息的解析结果合并
	 * 
	 * @param msgId
	 * @return
	 */
	synchronized List getAllHandlers(int msgId) {

		return mergeHandlers(mAllMsgHandlers.values(),
				(List) mSpecificMsgHandlers.get(new Integer(msgId)));

	}

	/**
	 * 获取所有符合条件的handle,当前全局消息和指定消息的解析结果合并，并按照handlerIds给出的顺序排在前面返回
	 * @param msgId
	 * @param handlerIds
	 * @return
	 */
	synchronized List getAllHandlers(int msgId, int[] handlerIds) {
		// mergeHandlers returns a new list, so the reordering below never touches the registered
		// lists.
		List list = mergeHandlers(mAllMsgHandlers.values(),
				(List) mSpecificMsgHandlers.get(new Integer(msgId)));
		if (handlerIds != null && handlerIds.length >= 0) {
			int listSize = handlerIds.length;
			int order = 0;
			// Example: merged [A, B, C] with the ids of C then A: C moves to index 0, giving [C,
			// A, B], then A is moved to index 1; ids with no match are skipped and do not advance
			// order.
			for (int i = 0; i < listSize; i++) {
				int handlerId = handlerIds[i];
				int size = list.size();
				for (int j = 0; j < size; j++) {
					IMessageHandler handler = (IMessageHandler) list.get(j);
					if (handler.getMsgHandlerId() == handlerId) {
						list.remove(handler);
						list.add(order, handler);
						order++;
						break;
					}
				}
			}
		}
		return list;
	}

	/**
	 * 合并处理对象列表
	 * 
	 * @param globalHandlers
	 * @param specificHandlers
	 * @return
	 */
	private static List mergeHandlers(Collection globalHandlers, List specificHandlers) {
		List listRet = new ArrayList();

		if (specificHandlers != null) {
			// Per-message handlers come first, then global ones not already present by equals.
			// Example: specific [A, B] and global {B, C} give [A, B, C], so a handler registered
			// both ways is called once.
			listRet.addAll(specificHandlers);
		}

		if (globalHandlers != null) {
			for (Iterator it = globalHandlers.iterator(); it.hasNext();) {
				IMessageHandler handler = (IMessageHandler) it.next();
				if (!listRet.contains(handler)) {
					listRet.add(handler);
				}
			}

			return listRet;
		}
		return listRet;
	}
	
	/**
	 * 注册全局类型消息，将监听所有消息,不区分消息类型；
	 * 或者注册指定消息类型的处理器
	 * @param handler
	 * @param msgId  -1表示全局监听，其他为指定消息
	 * @return
	 */
	synchronized boolean registMsgHandler(IMessageHandler handler, int msgId) {
		boolean ret = false;
		if (handler != null) {
			// Any negative msgId means global registration, which always succeeds.
			if (msgId <= -1) {
				Integer id = new Integer(handler.getMsgHandlerId());
				mAllMsgHandlers.put(id, handler);
				ret = true;
			} else {
				Integer type = new Integer(msgId);
				if (mSpecificMsgHandlers.containsKey(type)) {
					List list = (List) mSpecificMsgHandlers.get(type);
					if (list == null) {
						list = new ArrayList();
					}
					ret = list.add(handler);
				} else {
					List list = new ArrayList();
					list.add(handler);
					// put returns the previous mapping, which is null for a new key.
					if (mSpecificMsgHandlers.put(type, list) == null) {
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 注销全局类型消息，不区分消息类型；
	 * 或者注销指定消息类型的处理器
	 * @param handler
	 * @param msgId -1表示全局监听，其他为指定的消息
	 * @return
	 */	
	synchronized boolean unRegistMsgHandler(IMessageHandler handler, int msgId) {
		boolean ret = false;

		if (handler != null) {
			if (msgId <= -1) {
				ret = true;
				Integer id = new Integer(handler.getMsgHandlerId());
				// remove returns null when nothing was stored under this handler id, which gives
				// false.
				if (mAllMsgHandlers.remove(id) == null) {
					ret = false;
				}

			} else {
				ret = false;
				Integer type = new Integer(msgId);
				List list = (List) mSpecificMsgHandlers.get(type);
				if (list != null) {
					ret = list.remove(handler);
					// An emptied list is removed from the map, so a later registration for that
					// message id starts a new list.
					if (list.size() == 0) {
						mSpecificMsgHandlers.remove(type);
					}
				}
			}
		}

		return ret;
	}
	
	synchronized boolean registMsgHandler(IMessageHandler handler) {
		return registMsgHandler(handler, -1);
	}
	
	synchronized boolean unRegistMsgHandler(IMessageHandler handler) {
		return unRegistMsgHandler(handler, -1);
	}

	@Override
	public void cleanup() {
		mAllMsgHandlers.clear();
		mSpecificMsgHandlers.clear();
		mAllMsgHandlers = null;
		mSpecificMsgHandlers = null;
	}
}
